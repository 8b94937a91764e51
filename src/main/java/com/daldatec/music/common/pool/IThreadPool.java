/*
 * Small executor contract: run tasks now or after a delay, shut down gracefully or at once, and
 * query shutdown state.
 */
package com.daldatec.music.common.pool;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface IThreadPool {
    public void schedule(Runnable mTask, long delay, TimeUnit useSeconds);

    public void execute(Runnable mTask);

    public void shutdown();

    public List<Runnable> shutdownNow();

    public boolean isShutdown();

    public boolean isTerminated();
}
