package velvador.modules.basic.buffer;

import java.util.LinkedList;

/**
 * A FIFO queue that keeps a fixed number of entries. It starts filled with nulls, and an offer to
 * a full queue first drops the head. Polled once and offered once per call, as Chatch_Preivuse_Data
 * does, it gives back the value offered length calls earlier (null until then).
 */
public class NumberFixedLengthFifoQueue<E> extends LinkedList<E> {

    private final int length;

    public NumberFixedLengthFifoQueue(int length) {
        this.length = length;
        for (int i = 0; i < length; i++) add(null);
    }

    @Override
    public boolean offer(E e) {
        while (!isEmpty() && size() >= length) removeFirst();
        return super.offer(e);
    }
}
