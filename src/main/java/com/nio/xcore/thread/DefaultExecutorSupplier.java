package com.nio.xcore.thread;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that modules use for work that must not block the thread that triggered them
 * (file and database access, scripts, signal processing, streaming), and a second one for downloads,
 * so that slow network transfers don't hold the background threads.
 */
public class DefaultExecutorSupplier {

    private static final int NUMBER_OF_CORES = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final int NUMBER_OF_DOWNLOADS = 2;
    private static DefaultExecutorSupplier sInstance;

    private final ThreadPoolExecutor mForBackgroundTasks;
    private final ThreadPoolExecutor mForDownloadBackgroundTasks;

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultExecutorSupplier();
        }
        return sInstance;
    }

    private DefaultExecutorSupplier() {
        mForBackgroundTasks = newPool(NUMBER_OF_CORES, "nio-background-");
        mForDownloadBackgroundTasks = newPool(NUMBER_OF_DOWNLOADS, "nio-download-");
    }

    private static ThreadPoolExecutor newPool(int threads, final String name) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        runnable.run();
                    }
                }, name + count.incrementAndGet());
                // Daemon threads: a pool that is never shut down must not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        };
        // The queue is unbounded, so at most `threads` tasks run at a time and the rest wait.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    public ThreadPoolExecutor forDownloadBackgroundTasks() {
        return mForDownloadBackgroundTasks;
    }
}
