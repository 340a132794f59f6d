/*
 * Runs submitted tasks on a pool whose waiting queue is a PriorityBlockingQueue, so queued work
 * leaves in priority order rather than arrival order. submit wraps each PriorityRunnable in a
 * PriorityFutureTask, and the queue sorts those through compareTo. Ordering only affects tasks
 * that have to wait; a task that finds a free core thread starts at once.
 */
package com.nio.xcore.thread;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose queued requests are ordered by priority.
 */
@Deprecated
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // submit requires a PriorityRunnable; any other Runnable fails this cast with
        // ClassCastException.
        PriorityFutureTask futureTask = new PriorityFutureTask((PriorityRunnable) task);
        execute(futureTask);
        return futureTask;
    }

    private static final class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable<PriorityFutureTask> {
        private final PriorityRunnable priorityRunnable;

        public PriorityFutureTask(PriorityRunnable priorityRunnable) {
            // The result value is null, so get() on the returned future yields null once the task
            // finishes.
            super(priorityRunnable, null);
            this.priorityRunnable = priorityRunnable;
        }

        /**
         * Compares the {@link PriorityFutureTask} task based on {@link Priority}
         */
        @Override
        public int compareTo(PriorityFutureTask other) {
            Priority left = this.priorityRunnable.getPriority();
            Priority right = other.priorityRunnable.getPriority();
            // Subtracting in reverse puts higher ordinals first: HIGH (2) against LOW (0) gives 0
            // - 2 = -2, so HIGH is the smaller element and the queue takes it first.
            return right.ordinal() - left.ordinal();
        }
    }

}
