/*
 * Process-wide in-memory cache of objects keyed by string, each stored with its creation time and
 * a keep time. Entries expire lazily: get discards an expired entry when it reads one. Otherwise
 * an entry stays until it is removed or the cache is cleared. Only getInstance is synchronized;
 * the map operations are not.
 */
package com.mw.health.util;

import java.util.HashMap;

public final class GlobalCache {
    private HashMap<String, CachableObject> data;
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms. This fits in int arithmetic before it is widened to
     * long.
     */
    private static final long DEFAULT_KEEP_TIME = 4 * 60 * 60 * 1000;
    private static long keepTime = DEFAULT_KEEP_TIME;
    private static GlobalCache instance;

    public static synchronized GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }


    private GlobalCache() {
        data = new HashMap<String, CachableObject>();
    }

    public boolean put(String key, Object obj) {
        return put(key, obj, keepTime);
    }

    /**
     * Returns false without storing when the key or value is null, or when the key already exists.
     * This holds even if that entry has expired but has not yet been read by get, so callers must
     * remove an entry before replacing it.
     */
    public boolean put(String key, Object obj, long keeptime) {
        if (key == null || obj == null) {
            return false;
        }
        if (data.containsKey(key)) {
            return false;
        }
        CachableObject co = new CachableObject(obj, System.currentTimeMillis(),
                keeptime);
        data.put(key, co);

        return true;
    }

    public Object get(String key) {
        CachableObject co = (key == null) ? null : (CachableObject) data.get(key);
        if (co == null) {
            return null;
        } else {
            // An expired entry is removed on read, so a later put with the same key succeeds.
            if (!co.isExpired()) {
                return co.obj;
            }
            data.remove(key);
            return null;
        }
    }

    public boolean remove(String key) {
        return (data.remove(key) != null);
    }

    public void clear() {
        data.clear();
    }

    /**
     * 修改超期时间
     *
     * @param millis 毫秒
     */
    public static void setKeepTime(long millis) {
        // Affects only entries stored later through put(key, obj); existing entries keep the time
        // they were created with.
        keepTime = millis;
    }

    private class CachableObject {
        private Object obj;
        private long keeptime;
        private long createTime;

        private CachableObject(Object obj, long createTime, long keeptime) {
            this.obj = obj;
            this.createTime = createTime;
            this.keeptime = keeptime;
        }

        private boolean isExpired() {
            // A keep time of zero or less means the entry never expires.
            if (keeptime > 0) {
                return (System.currentTimeMillis() > (createTime + keeptime));
            } else {
                return false;
            }
        }
    }
}
