package com.daldatec.music.common.pool;

import java.util.HashMap;

public class ThreadPoolFactory {
    public enum PoolType {
        SINGLE, MULTI,
    }

    private static HashMap<Enum<PoolType>, IThreadPool> mPools = new HashMap<Enum<PoolType>, IThreadPool>();

    /**
     * Always builds a new pool that is not cached, unlike findThreadPool.
     */
    public static IThreadPool newThreadPool(PoolType poolType) {
        MultiThreadPool mPool = null;

        switch (poolType) {
            case SINGLE:
                mPool = new SingleThreadPool();
                break;
            case MULTI:
                mPool = new MultiThreadPool();
                break;
            default:
                break;
        }

        return mPool;
    }

    public static IThreadPool findThreadPool(PoolType poolType) {
        IThreadPool mPool = mPools.get(poolType);

        // One missing or shut-down pool causes both cached pools to be replaced, including the one
        // still running.
        if (mPool == null || mPool.isShutdown()) {
            resetDefaultPool();
            mPool = mPools.get(poolType);
        }

        return mPool;
    }

    public synchronized static void resetDefaultPool() {
        mPools.put(PoolType.SINGLE, new SingleThreadPool());
        mPools.put(PoolType.MULTI, new MultiThreadPool());
    }
}
