/*
 * Keeps loaded ad objects in memory, grouped by placement id, each wrapped in a CacheEntry that
 * records when it was loaded and when it was last shown. putAds adds entries to a placement's set.
 * getCachedAds walks that set, deletes entries that are too old by the config limits and returns
 * the rest, optionally capped in size. markShown stamps a show time, or drops the whole placement
 * for an interstitial, and removeAd deletes one matching entry. A single process-wide instance
 * holds all of this, and its config is fixed by the first getInstance call.
 */
package com.talbenix.sdk.internal.ad.cache;

import android.content.Context;
import android.util.Log;

import com.talbenix.sdk.internal.nativecache.CacheConfig;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FAN广告的内存缓存
 * 缓存的key为placementid
 */

public class AdCache {

    /**
     * The config kept here is the one passed to the first getInstance call; configs passed to
     * later calls are ignored.
     */
    private AdCache(CacheConfig config) {
        this.config = config;
    }

    /**
     * Double-checked locking on the class object means only the first caller builds the instance,
     * so later callers get it back with whatever config it already has.
     */
    public static AdCache getInstance(CacheConfig config) {
        if (instance == null) {
            synchronized(AdCache.class) {
                if (instance == null) {
                    instance = new AdCache(config);
                }
            }
        }
        return instance;
    }

    /**
     * 将外部请求的广告列表使用placementid作为key，放置到缓存中。
     */
    public final synchronized <T> void putAds(String placementId, List<T> ads) {

        // A null list is a no-op, but an empty list still stores an empty set under the placement
        // id.
        if (ads == null) return;

        Log.e("cache","放入缓存 -- pid: " + placementId);

        if (cache == null) {
            cache = new HashMap<String,Set<CacheEntry>>();
        }

        // New entries join any existing set; because CacheEntry equality follows the wrapped
        // value, adding an ad already present leaves the older entry and its load time in place.
        Set<CacheEntry> caches = cache.get(placementId);

        if(caches == null) {
            caches = new HashSet<CacheEntry>();
        }

        for(T ad : ads) {
            CacheEntry<T> entry = new CacheEntry<T>();
            entry.setValue(ad);
            entry.setLoadTime(System.currentTimeMillis());
            caches.add(entry);
        }
        cache.put(placementId, caches);
    }

    /**
     * 返回有效缓存广告列表
     * @param placementId 广告位ID
     * @return 广告列表
     */
    public final synchronized <T> List<T> getCachedAds(String placementId, int size) {
        if (cache == null) {
            Log.e("cache","没有可用缓存 -- pid: " + placementId);
            return null;
        }

        Set<CacheEntry> caches = cache.get(placementId);

        if (caches == null) {
            Log.e("cache","没有可用缓存 -- pid: " + placementId);
            return null;
        }

        List<T> ads = new ArrayList<T>();

        for(Iterator<CacheEntry> itor = caches.iterator(); itor.hasNext();) {

            CacheEntry<T> entry = itor.next();

            if (entry == null) continue;

            // Without a config no expiry can be judged, so existing entries are withheld and null
            // is returned.
            if(config == null) {
                Log.e("cache","有可用缓存，但是没有config，所以不提供 -- pid: " + placementId);
                return null;
            }

            // Both limits are in minutes and are converted to milliseconds below; for example, a
            // cache time of 60 gives 3,600,000 ms, so an entry loaded 61 minutes ago is dropped.
            int cacheDuration = config.getCacheTime();
            int showIntervalDuration = config.getShowTimeMin();

            long loadTime = entry.getLoadTime();
            long showTime = entry.getShowTime();
            long loadDuration = System.currentTimeMillis() - loadTime;
            long showDuration = System.currentTimeMillis() - showTime;

            // A show time of 0 is the untouched field default, meaning markShown never matched
            // this entry.
            if (0 == showTime) {
                //该缓存未展示过
                if(loadDuration > cacheDuration * 60 * 1000) {
                    Log.e("cache","该缓存从未被展示过，但已经超过了fan失效周期，所以不提供 -- pid: " + placementId);
                    // Removing through the iterator changes the stored set itself, so expired
                    // entries are gone for every later caller too.
                    itor.remove();//缓存超过了FAN失效周期，所以不提供
                } else {
                    Log.e("cache","该缓存从未被展示过，且没有超过fan失效周期，提供缓存 -- pid: " + placementId + "--id=" + ((NativeAd)entry.getValue()).getId());
                    ads.add(entry.getValue());
                }
            } else {
                //该缓存之前展示过
                if (showDuration > showIntervalDuration * 60 * 1000) {
                    Log.e("cache","该缓存曾被展示过，已经超过了fan展现时间周期，所以不提供 -- pid: " + placementId);
                    itor.remove();//缓存超过了FAN展现时间周期，所以不提供
                } else {
                    if (loadDuration > cacheDuration * 60 * 1000) {
                        Log.e("cache","该缓存曾被展示过，已经超过了fan展现失效周期，所以不提供 -- pid: " + placementId);
                        itor.remove();//缓存超过了FAN展现失效周期，所以不提供
                    } else {
                        Log.e("cache","该缓存曾被展示过，且没有超过fan展现时间周期，提供缓存 -- pid: " + placementId + "--id=" + ((NativeAd)entry.getValue()).getId());
                        ads.add(entry.getValue());
                    }
                }
            }
        }

        cache.put(placementId, caches);

        // A size of 0 or less means no cap; with size 3 and 5 surviving ads the first 3 are
        // returned, in the set's iteration order rather than the order they were added.
        if(size > 0 && ads.size() > 0) {
            return ads.subList(0, ads.size() < size ? ads.size() : size);
        } else {
            return ads;
        }
    }

    /**
     * 返回有效缓存广告列表
     * @param placementId 广告位ID
     * @return 广告列表
     */
    public final synchronized <T> List<T> getAllCachedAds(String placementId, Context context) {
        // The context is not used; this is getCachedAds with no size cap.
        return getCachedAds(placementId,-1);
    }

    /**
     * 将该placementId下的所有缓存置为无效
     */
    public final void removeCache(String placementId) {
        if(cache != null) {
            if(cache.containsKey(placementId)) {
                cache.remove(placementId);
            }
        }
    }

    /**
     * Stamping the show time starts the show-interval countdown that getCachedAds checks, so an ad
     * stays available only for that interval after it is shown.
     */
    public final synchronized <T> void markShown(String placementId, T ad) {

        if (cache == null) return;

        Set<CacheEntry> caches = cache.get(placementId);

        if (caches == null) return;

        // An interstitial being shown discards every cached entry for that placement.
        if (ad instanceof InterstitialAd) {
            cache.remove(placementId);
        } else {
            for (Iterator<CacheEntry> itor = caches.iterator(); itor.hasNext() ;) {
                CacheEntry entry = itor.next();
                Object value = entry.getValue();
                // Native ads are matched by equal string ids and AdViews by equal int ids; only
                // the first match is stamped, and an ad of any other type stamps nothing.
                if (ad instanceof NativeAd) {
                    if(((NativeAd)ad).getId().equals(((NativeAd)value).getId())) {
                        entry.setShowTime(System.currentTimeMillis());
                        break;
                    }
                } else if (ad instanceof AdView) {
                    if(((AdView)ad).getId() == ((AdView)value).getId()) {
                        entry.setShowTime(System.currentTimeMillis());
                        break;
                    }
                }
            }
            cache.put(placementId, caches);
        }
    }

    /**
     * Matching follows the same rules as markShown, and only the first matching entry is deleted.
     */
    public final synchronized <T> void removeAd(String placementId, T ad) {
        if (cache == null) return;

        Set<CacheEntry> caches = cache.get(placementId);
        if (caches == null) return;

        for (Iterator<CacheEntry> itor = caches.iterator(); itor.hasNext() ;) {
            Object value = itor.next().getValue();
            if (ad instanceof NativeAd) {
                if(((NativeAd)ad).getId().equals(((NativeAd)value).getId())) {
                    itor.remove();
                    break;
                }
            } else if (ad instanceof AdView) {
                if(((AdView)ad).getId() == ((AdView)value).getId()) {
                    itor.remove();
                    break;
                }
            }
        }
        cache.put(placementId, caches);
    }

    private static AdCache instance = null;

    private CacheConfig config;

    /**
     * Maps a placement id to the set of entries cached for it.
     */
    private Map<String,Set<CacheEntry>> cache = new HashMap<String,Set<CacheEntry>>();
}
