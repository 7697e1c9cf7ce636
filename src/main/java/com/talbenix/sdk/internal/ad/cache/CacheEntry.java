/*
 * Wraps one cached ad with its load and show timestamps in milliseconds. equals and hashCode
 * delegate to the wrapped value, so a HashSet of entries keeps at most one entry per ad.
 */
package com.talbenix.sdk.internal.ad.cache;

/**
 * 带有加载时间与展示时间的缓存实体
 */

public final class CacheEntry<T> {
    private T value;
    private long loadTime;
    /**
     * This stays 0 until setShowTime is called, and AdCache reads 0 as "never shown".
     */
    private long showTime;

    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }

    public final long getLoadTime() {
        return loadTime;
    }

    public final void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public final long getShowTime() {
        return showTime;
    }

    @Override
    public final boolean equals(Object obj) {
        CacheEntry entry = (CacheEntry) obj;
        return value.equals(entry.value);
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }
}
