/*
 * MultiThreadPool with a single core thread, so tasks run one at a time, plus a shared instance
 * that is lazily created.
 */
package com.daldatec.music.common.pool;

public class SingleThreadPool extends MultiThreadPool {

    private static final int mDefaultSize = 1;
    private static SingleThreadPool mSingleThreadPoolInstance = null;

    /**
     * Creates the shared instance on first use, and a new one whenever the previous instance has
     * been shut down.
     */
    public static IThreadPool getInstance() {
        if (mSingleThreadPoolInstance == null
                || mSingleThreadPoolInstance.isShutdown()) {
            mSingleThreadPoolInstance = new SingleThreadPool();
        }

        return mSingleThreadPoolInstance;
    }

    public SingleThreadPool() {
        super(mDefaultSize);
    }
}
