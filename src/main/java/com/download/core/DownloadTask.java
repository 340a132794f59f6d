package com.download.core;

import android.os.Handler;
import android.os.Looper;

import com.SERVER.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file fetched over HTTP into its destination. The bytes go to "name.part" first and the file
 * takes its name only when it is whole, so a failed download never leaves a broken file in place.
 * A failed attempt is tried again up to maxRetries times.
 */
public class DownloadTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int id;
    private final String url;
    private final File destination;
    private final int timeoutMs;
    private final int maxRetries;
    private final DownloadTaskListener listener;
    private final Object tag;

    public DownloadTask(int id, String url, File destination, int timeoutMs, int maxRetries, Object tag, DownloadTaskListener listener) {
        this.id = id;
        this.url = url;
        this.destination = destination;
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.tag = tag;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public File getDestination() {
        return destination;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void run() {
        int status = -1;
        String message = "";
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    message = read(connection.getErrorStream());
                    if (status < 500) break;
                    continue;
                }
                save(connection.getInputStream(), connection.getContentLength());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCompleted(DownloadTask.this);
                    }
                });
                return;
            } catch (IOException e) {
                status = -1;
                message = String.valueOf(e.getMessage());
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        final int code = status;
        final String text = message;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(DownloadTask.this, code, text);
            }
        });
    }

    private void save(InputStream in, final long length) throws IOException {
        File folder = destination.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs())
            throw new IOException("Cannot create " + folder);
        File part = new File(destination.getPath() + ".part");
        long done = 0;
        int lastProgress = -1;
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                final long offset = done;
                done += n;
                final long total = done;
                final int progress = length > 0 ? (int) (done * 100 / length) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onProgress(DownloadTask.this, offset, total, progress);
                        }
                    });
                }
            }
        }
        if (destination.exists() && !destination.delete() || !part.renameTo(destination))
            throw new IOException("Cannot write " + destination);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
