/*
 * Bounded, synchronized key-to-model store used as a response cache; once it is full, each new key
 * pushes out the entry inserted earliest.
 */
package com.daldatec.music.netcontrol.net;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheHashMap<T extends BaseObject> {

    /**
     * Uses LinkedHashMap's one-argument constructor, which keeps insertion order: a get does not
     * move an entry, and re-putting an existing key keeps its old position.
     */
    public static class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        private static final long serialVersionUID = -6586347135410605789L;
        private final int mMaxCapacity;

        public LRULinkedHashMap(int maxCapacity) {
            super(maxCapacity);
            mMaxCapacity = maxCapacity;
        }

        // drops the eldest entry once the capacity is exceeded
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > mMaxCapacity;
        }
    }

    private int mMaxNumber = 20;
    private LRULinkedHashMap<String, T> mStoreMap;

    public CacheHashMap(int mMaxValue) {
        this.mMaxNumber = mMaxValue;
        mStoreMap = new LRULinkedHashMap<String, T>(mMaxNumber);
    }

    /**
     * Returns null for an empty key or an empty map; otherwise it returns whatever the map holds,
     * which is also null on a miss.
     */
    public synchronized T getByKey(String key) {
        if (TextUtil.isEmpty(key)) {
            return null;
        }
        if (null == mStoreMap || mStoreMap.size() <= 0) {
            return null;
        }
        return mStoreMap.get(key);
    }

    public synchronized void putValue(String key, T value) {
        mStoreMap.put(key, value);
    }

    public synchronized void clear() {
        mStoreMap.clear();
    }
}
