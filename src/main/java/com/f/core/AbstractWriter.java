package com.f.core;

import java.io.IOException;

/**
 * Writes text, {@link Writable}s and other objects to an {@link Appendable}, and lets IOException
 * propagate. Iterables are written element by element with a delimiter between them.<br/>
 * <br/>
 * See {@link QuietWriter}
 */
public abstract class AbstractWriter implements Appendable {

    private final Appendable _writer;
    private final Object _delimiter;

    /**
     * The delimiter (may be null: none) goes between the elements of an Iterable written with
     * {@link #write(Object)}.
     */
    protected AbstractWriter(Appendable writer, Object delimiter) {
        _writer = writer;
        _delimiter = delimiter;
    }

    /*
     * The write methods go straight to the Appendable (through the private helpers), never
     * through an overridable method, because subclasses route their overrides back to these.
     */
    public AbstractWriter write(char character) throws IOException {
        _writer.append(character);
        return this;
    }

    public AbstractWriter write(Writable writable) throws IOException {
        writable.writeTo(this);
        return this;
    }

    public AbstractWriter write(CharSequence chars) throws IOException {
        _writer.append(chars);
        return this;
    }

    public AbstractWriter write(CharSequence chars, int start, int end) throws IOException {
        _writer.append(chars, start, end);
        return this;
    }

    /**
     * Writes each element with {@link #write(Object)}'s rules, with delimiter between elements.
     */
    public AbstractWriter write(Iterable<?> iterable, Object delimiter) throws IOException {
        boolean first = true;
        for (Object element : iterable) {
            if (!first && delimiter != null) {
                writeObject(delimiter);
            }
            writeObject(element);
            first = false;
        }
        return this;
    }

    /**
     * A Writable writes itself, an Iterable is written with this writer's delimiter, anything
     * else as String.valueOf.
     */
    public AbstractWriter write(Object obj) throws IOException {
        writeObject(obj);
        return this;
    }

    private void writeObject(Object obj) throws IOException {
        if (obj instanceof Writable) {
            ((Writable) obj).writeTo(this);
        } else if (obj instanceof Iterable) {
            write((Iterable<?>) obj, _delimiter);
        } else {
            _writer.append(String.valueOf(obj));
        }
    }

    @Override
    public Appendable append(char character) throws IOException {
        return write(character);
    }

    @Override
    public Appendable append(CharSequence chars) throws IOException {
        return write(chars);
    }

    @Override
    public Appendable append(CharSequence chars, int start, int end) throws IOException {
        return write(chars, start, end);
    }

    /**
     * What the Appendable holds (for a StringBuilder, the text written so far).
     */
    @Override
    public String toString() {
        return _writer.toString();
    }
}
