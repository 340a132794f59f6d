package com.lib.download;

import com.download.core.DownloadTask;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs download requests on a few threads; a waiting request of higher priority starts first,
 * requests of the same priority start in the order they were added.
 */
public class DownloadManager {
    private final AtomicInteger counter = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    public DownloadManager(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request and returns its download id.
     */
    public int add(DownloadRequest request) {
        int id = counter.incrementAndGet();
        String destination = request.getDestinationUri().getPath();
        DownloadTask task = new DownloadTask(id, request.getUri().toString(), new File(destination),
                request.getRetryPolicy().getTimeout(), request.getRetryPolicy().getMaxRetries(), request.getTag(), request.getStatusListener());
        executor.execute(new Queued(task, request.getPriority()));
        return id;
    }

    private static class Queued implements Runnable, Comparable<Queued> {
        final DownloadTask task;
        final DownloadRequest.Priority priority;

        Queued(DownloadTask task, DownloadRequest.Priority priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Queued other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Integer.compare(task.getId(), other.task.getId());
        }
    }
}
