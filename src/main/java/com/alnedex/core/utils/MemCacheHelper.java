package com.alnedex.core.utils;

import java.util.HashMap;
import java.util.Map;

/** Hands objects (e.g. a screenshot Bitmap) from one screen to the next in memory. */
public class MemCacheHelper {

    private static final MemCacheHelper instance = new MemCacheHelper();
    private final Map<String, Object> cache = new HashMap<>();

    public static MemCacheHelper getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }
}
