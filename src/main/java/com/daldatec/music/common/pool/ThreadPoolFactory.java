/*
 * Creates and caches pools keyed by PoolType. findThreadPool returns the cached pool for a type
 * and builds a new one through newThreadPool when none is cached or the cached one is shut down.
 * resetDefaultPool replaces both entries with new pools.
 */
package com.daldatec.music.common.pool;

import java.util.HashMap;

public class ThreadPoolFactory {
    public enum PoolType {
        SINGLE, MULTI,
    }

    private static HashMap<Enum<PoolType>, IThreadPool> mPools = new HashMap<Enum<PoolType>, IThreadPool>();

    /**
     * Returns a new pool on every call and never touches the cache; the result is null only if a
     * new enum constant is added without a case.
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

        // A missing or shut-down pool is replaced on its own; the other cached pool is kept.
        if (mPool == null || mPool.isShutdown()) {
            mPool = newThreadPool(poolType);
            mPools.put(poolType, mPool);
        }

        return mPool;
    }

    public synchronized static void resetDefaultPool() {
        // The pools being replaced are dropped from the map without being shut down, so their
        // threads keep running until whoever holds them shuts them down.
        mPools.put(PoolType.SINGLE, new SingleThreadPool());
        mPools.put(PoolType.MULTI, new MultiThreadPool());
    }
}
