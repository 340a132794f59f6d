package com.vellavex.peepers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bitmap streamer: serves the frames handed to stream(Bitmap, Handler.Callback) as an MJPEG stream
 * (multipart/x-mixed-replace of JPEG images) over HTTP on the given port. Each client that connects
 * gets every frame published after it connected. start() starts, stop() stops, setQuality(int) sets
 * the JPEG quality.
 */
public class BitmapStreamer {
    static final String TAG = "MJpegStreamer";
    static final String BOUNDARY = "nioframe";

    final int mPort;
    volatile int mQuality;
    public volatile boolean mRunning = false;

    private ServerSocket mServer;
    private final Object mLock = new Object();
    private byte[] mFrame;
    private long mFrameNumber = 0;
    private FixedBufferOutputStream mJpegOutput;

    public BitmapStreamer(int port, int quality) {
        mPort = port;
        mQuality = quality;
    }

    /** Starts the server; a failure to open the port is logged and leaves it stopped. */
    public synchronized void start() {
        if (mRunning)
            return;
        try {
            mServer = new ServerSocket();
            mServer.setReuseAddress(true);
            mServer.bind(new InetSocketAddress(mPort));
        } catch (IOException e) {
            Log.e(TAG, "cannot open port " + mPort, e);
            return;
        }
        mRunning = true;
        final ServerSocket server = mServer;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        final Socket client = server.accept();
                        Thread serving = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "MJPEG client");
                        serving.setDaemon(true);
                        serving.start();
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "MJPEG server " + mPort);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops the server and ends every client's stream. */
    public synchronized void stop() {
        mRunning = false;
        try {
            if (mServer != null)
                mServer.close();
        } catch (IOException ignored) {
        }
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    /** Encodes the bitmap as JPEG, publishes it, then tells the caller through the callback. */
    public void stream(Bitmap bitmap, Handler.Callback callback) {
        try {
            if (bitmap != null) {
                FixedBufferOutputStream out = buffer(bitmap.getByteCount() + 4096);
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
                publish(out);
            }
        } catch (Exception e) {
            Log.e(TAG, "frame not sent", e);
        } finally {
            if (callback != null)
                callback.handleMessage(Message.obtain());
        }
    }

    FixedBufferOutputStream buffer(int size) {
        if (mJpegOutput == null || mJpegOutput.getBuffer().length < size)
            mJpegOutput = new FixedBufferOutputStream(size);
        mJpegOutput.setLength(0);
        return mJpegOutput;
    }

    void publish(FixedBufferOutputStream jpeg) {
        synchronized (mLock) {
            mFrame = Arrays.copyOf(jpeg.getBuffer(), jpeg.getLength());
            mFrameNumber++;
            mLock.notifyAll();
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // the request line and headers are read and ignored: every path gets the stream
            }
            long sent;
            synchronized (mLock) {
                sent = mFrameNumber;
            }
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\n"
                    + "Connection: close\r\n"
                    + "Cache-Control: no-cache, private\r\n"
                    + "Pragma: no-cache\r\n"
                    + "Content-Type: multipart/x-mixed-replace; boundary=" + BOUNDARY + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            while (mRunning) {
                byte[] frame;
                synchronized (mLock) {
                    while (mRunning && mFrameNumber == sent)
                        mLock.wait(1000);
                    if (!mRunning)
                        break;
                    frame = mFrame;
                    sent = mFrameNumber;
                }
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Type: image/jpeg\r\n"
                        + "Content-Length: " + frame.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(frame);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            Log.v(TAG, "client left: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }
}
