/*
 * Implements IThreadPool by forwarding every call to one ScheduledExecutorService made in the
 * constructor, with two core threads by default. A pool is unusable for new work once shut down,
 * and no method here recreates it.
 */
package com.daldatec.music.common.pool;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MultiThreadPool implements IThreadPool {

    private static final int mDefaultSize = 2;
    private ScheduledExecutorService mPool = null;

    public MultiThreadPool(int corePoolSize) {
        mPool = Executors.newScheduledThreadPool(corePoolSize);
    }

    public MultiThreadPool() {
        this(mDefaultSize);
    }

    @Override
    public void schedule(Runnable mTask, long delay, TimeUnit useSeconds) {
        // The delay is counted in the given unit whatever it is; the returned ScheduledFuture is
        // discarded, so the task cannot be cancelled through this class.
        mPool.schedule(mTask, delay, useSeconds);
    }

    @Override
    public void execute(Runnable mTask) {
        // After shutdown the executor rejects new tasks with RejectedExecutionException.
        mPool.execute(mTask);
    }

    @Override
    public void shutdown() {
        mPool.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return mPool.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return mPool.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mPool.isTerminated();
    }
}
