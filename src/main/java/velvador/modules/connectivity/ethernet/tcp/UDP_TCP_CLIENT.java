/*
 * Sends packets over TCP or UDP from a fixed-size thread pool, throttled by the pool's waiting
 * queue and limited per target. SEND builds a key from protocol, host and port, then checks two
 * static LRU caches shared by every instance. One cache holds the last Future per key and the
 * other the result of the last send per key. SEND then submits a Runnable made by Foo, which calls
 * the static send to do the TCP exchange or UDP datagram and stores its Boolean result back under
 * the key. Que_List must stay the queue of the current executor, which newFixedThreadPool keeps
 * true by replacing both together.
 */
package velvador.modules.connectivity.ethernet.tcp;

import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.util.LruCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UDP_TCP_CLIENT {
    /**
     * Static, so every instance shares these caches. Each keeps at most 1000 keys and drops the
     * least recently used beyond that, independent of max_catch_size.
     */
    static LruCache<String, java.util.concurrent.Future> LRUCatchClientRunable = new LruCache<String, java.util.concurrent.Future>(1000);
    static LruCache<String, Boolean> LRUCatchClientWithBlackList = new LruCache<String, Boolean>(1000);
    /**
     * Replaced in newFixedThreadPool. It holds only tasks waiting for a thread, not ones already
     * running, and that is the count the size checks in SEND compare.
     */
    BlockingQueue<Runnable> Que_List = new LinkedBlockingQueue<Runnable>();

    ExecutorService executor;
    int max_catch_size = 1000;
    int number_parallel_thread = 20;

    /**
     * The pool size is fixed for this executor, and max_catch_size caps how many tasks may wait in
     * the queue before SEND drops packets.
     */
    public UDP_TCP_CLIENT(int number_parallel_thread, int max_catch_size) {
        this.number_parallel_thread = number_parallel_thread;
        this.max_catch_size = max_catch_size;
        executor = newFixedThreadPool(this.number_parallel_thread);
    }

    public ExecutorService newFixedThreadPool(int nThreads) {
        Que_List = new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal and the queue is unbounded, so at most nThreads sends
        // run at once and the rest wait in Que_List.
        return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, Que_List);
    }

    public void SEND(Packet packet) {
        // Drops the packet without notice when more than max_catch_size tasks are waiting. With
        // 1000, packets are dropped while 1001 or more are queued.
        if (Que_List.size() > max_catch_size) return;
        // Runs on the same executor, so it counts against the same queue, but this overload skips
        // the per-target caches.
        new SendPacketsTask().executeOnExecutor(executor, packet);
    }

    public void SEND(Packet packet, SendPacketsTask.Response_Callback RC) {
        Log.v("------------>", "size:" + Que_List.size());

        if (Que_List.size() > max_catch_size) return;
        // For a TCP packet to host h on port 80 the key is "tcp" + h + ":80", so the same host and
        // port over UDP gets a separate entry.
        String key = packet.tcpOrUdp + packet.toIP + ":" + packet.port;

        Boolean blacklisted = LRUCatchClientWithBlackList.get(key);
        // a still running task for the same target is only awaited unless the last send succeeded
        if (blacklisted == null || !blacklisted) {
            Future running_task = LRUCatchClientRunable.get(key);
            if (running_task != null) {
                if (!running_task.isDone()) return;
                else
                    LRUCatchClientRunable.remove(key);
            }
        }

        // Storing the new Future overwrites any earlier one, so later calls for this key see this
        // task until it completes.
        Future task = executor.submit(Foo(key, packet, RC));
        LRUCatchClientRunable.put(key, task);

    }

    public void Reset_ExecutorService_Send() {
        // shutdownNow interrupts running sends and discards queued ones. The new pool has five
        // threads whatever number_parallel_thread was, and newFixedThreadPool also swaps in a
        // fresh, empty Que_List.
        executor.shutdownNow();
        executor = newFixedThreadPool(5);
    }


    /**
     * Captures the key, packet and callback in fields of the Runnable, so the task records its
     * result under the key it was submitted with.
     */
    static Runnable Foo(final String taskKey, final Packet packetToSend, final SendPacketsTask.Response_Callback responseCallback) {

        return new Runnable() {
            SendPacketsTask.Response_Callback callback;
            Packet fetchedPacket;
            String KEY;

            {
                this.callback = responseCallback;
                this.fetchedPacket = packetToSend;
                this.KEY = taskKey;
            }

            @Override
            public void run() {
                Boolean blacklisted = send(fetchedPacket, callback);
                // Stores send's result: true after a TCP exchange without exception, or after any
                // UDP attempt. SEND reads this value to decide whether to wait for a running task.
                LRUCatchClientWithBlackList.put(KEY, blacklisted);
            }
        };
    }


    //-----------------------------------------------------------------------------------------------------
    public static Boolean send(Packet packet, SendPacketsTask.Response_Callback callback) {
        // Any protocol string other than "tcp", in any letter case, takes the UDP branch.
        if (packet.tcpOrUdp.equalsIgnoreCase("tcp")) {
//---------------------------TCP-------------------------------------
            try (Socket socket = new Socket(packet.toIP, packet.port)) {
                socket.setReuseAddress(true);
                // A one-second read timeout: a peer that takes the data but answers later ends in
                // SocketTimeoutException, and send returns false even though the data was written.
                socket.setSoTimeout(1000);
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());

                dataOutputStream.write(packet.data);

                Packet DubPack = packet.duplicate();
                DubPack.fromIP = "You";
                DubPack.nowMe();

                byte[] buffer = new byte[1024];
                // A single read of at most 1024 bytes, so any longer reply is cut to what this one
                // read returns. End of stream gives -1, so there is no callback but the result is
                // still true.
                int bytesRead = dataInputStream.read(buffer);
                if (bytesRead > 0) {
                    // Copies only the bytes read, so a 10-byte reply yields a 10-byte data array
                    // rather than the whole 1024-byte buffer.
                    byte[] receivedData = new byte[bytesRead];
                    System.arraycopy(buffer, 0, receivedData, 0, bytesRead);
                    // The reply packet swaps direction: its source becomes the target host and
                    // port, and its destination becomes "You" with the original fromPort.
                    Packet packet_feedback = packet.duplicate();
                    packet_feedback.nowMe();
                    packet_feedback.data = receivedData;
                    packet_feedback.fromIP = packet.toIP;
                    packet_feedback.fromPort = packet.port;
                    packet_feedback.toIP = "You";
                    packet_feedback.port = packet.fromPort;
                    packet.nowMe();
                    if (callback != null)
                        callback.Response(packet_feedback);
                }


                dataOutputStream.close();
                dataInputStream.close();
                socket.close();

            } catch (SocketTimeoutException e) {
                e.printStackTrace(new PrintWriter(new StringWriter()));
                return false;
            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace(new PrintWriter(new StringWriter()));
                return false;
            } catch (UnknownHostException e) {
                e.printStackTrace(new PrintWriter(new StringWriter()));
                // Only the unknown-host and I/O branches set errorString on the caller's packet;
                // the other failures just return false.
                packet.errorString = "Unknown host";
                packet.nowMe();
                return false;
            } catch (IOException e) {
                e.printStackTrace(new PrintWriter(new StringWriter()));
                packet.errorString = "Connection error";
                packet.nowMe();
                return false;
            } catch (Exception e) {
                e.printStackTrace(new PrintWriter(new StringWriter()));
                return false;
            }
            return true;
//---------------------------------------------------------------------
        } else {

//-------------------------------UDP---------------------------------
            try {
                // The buffer is sized exactly to the data, so the array handed to DatagramPacket
                // has the same length: 3 data bytes give a 3-byte datagram.
                ByteBuffer bb = ByteBuffer.allocate(packet.data.length);
                ((Buffer) bb).clear();
                bb.put(packet.data);
                ((Buffer) bb).flip();
                DatagramPacket datagramPacket = new DatagramPacket(bb.array(), bb.array().length);
                // Created unbound so the reuse option is set before any bind. Try-with-resources
                // closes it even if connect or send throws.
                try (DatagramSocket socket = new DatagramSocket(null)) {
                socket.setReuseAddress(true);
                socket.setSoTimeout(500);
                InetSocketAddress address = new InetSocketAddress(packet.toIP, packet.port);
                socket.connect(address);
                socket.send(datagramPacket);
                socket.close();
                }
                packet.fromIP = "You";
                packet.nowMe();

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The UDP branch returns true even when sending threw, so a UDP key never holds false
            // in the result cache.
            return true;
        }

    }
//==================================================================================================

}
