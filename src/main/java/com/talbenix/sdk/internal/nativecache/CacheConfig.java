/*
 * Plain holder of one placement's cache settings. FanNativeAdManager fills it from stored
 * integers, with defaults of 30 for show time min, 60 for cache time and 30 for error freq, and
 * passes it to AdCache.getInstance.
 */
package com.talbenix.sdk.internal.nativecache;

/**
 * cache settings for a placement
 */
public final class CacheConfig {
    private String placementId;
    private int showTimeMin;
    private int cacheTime;
    private int errorFreq;

    public final int getCacheTime() {
        return cacheTime;
    }

    public final void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final int getShowTimeMin() {
        return showTimeMin;
    }

    public final void setShowTimeMin(int showTimeMin) {
        this.showTimeMin = showTimeMin;
    }

    public final int getErrorFreq() {
        return errorFreq;
    }

    public final void setErrorFreq(int errorFreq) {
        this.errorFreq = errorFreq;
    }

    public final String getPlacementId() {
        return placementId;
    }

}
