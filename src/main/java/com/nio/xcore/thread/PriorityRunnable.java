package com.nio.xcore.thread;

/**
 * A task that {@link PriorityThreadPoolExecutor} can order by its {@link Priority}.
 */
@Deprecated
public interface PriorityRunnable extends Runnable {

    Priority getPriority();
}
