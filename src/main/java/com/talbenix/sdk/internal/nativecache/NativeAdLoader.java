package com.talbenix.sdk.internal.nativecache;

import com.talbenix.sdk.internal.deviceinfo.DeviceInfoSource;
import com.talbenix.sdk.internal.ad.cache.FanCacheLoader;
import com.talbenix.sdk.internal.ad.cache.FanNetworkLoader;
import com.talbenix.sdk.internal.task.ConfigFetcher;
import com.talbenix.sdk.internal.util.SdkConfig;

import io.reactivex.Observable;

public final class NativeAdLoader implements DeviceInfoSource {
    private final String placementId;
    private FanCacheLoader localSource;
    private FanNetworkLoader remoteSource;
    private final int cacheTtl;
    private String cacheKey;

    /**
     * @param placementId id
     * @param cacheTtl    cache time
     */
    public NativeAdLoader(String placementId, int cacheTtl) {
        this.placementId = placementId;
        this.cacheTtl = cacheTtl;
    }

    /**
     * make sure initialize the sdk first
     *
     * @return true if a key is stored for the placement, false on error
     */
    public final boolean isCached() {
        // Any failure, including one from fetchConfig, yields false. As a side effect this sets
        // cacheKey, which getInfo() reads.
        boolean result = false;
        try {
            new ConfigFetcher(placementId).fetchConfig();
            cacheKey = SdkConfig.cacheKeys.get(placementId);
            result = SdkConfig.cacheKeys.containsKey(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final Observable getInfo() {
        // Both loaders are rebuilt on each call with cacheKey, so call isCached() first; otherwise
        // they get a null key.
        localSource = new FanCacheLoader(cacheKey, cacheTtl);
        remoteSource = new FanNetworkLoader(cacheKey, cacheTtl);
        return Observable.concat(localSource, remoteSource).map(new AdListMapper(this));
    }

    /**
     * @return the key stored for the placement
     */
    public String getCachedAd() {
        // Reads the map afresh, so the result can differ from the cacheKey captured by isCached().
        return SdkConfig.cacheKeys.get(placementId);
    }

}
