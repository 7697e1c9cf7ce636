package com.talbenix;

import android.content.Context;

import com.alnedex.xiaozhi.AppTestBase;
import com.facebook.ads.NativeAd;
import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.TalbenixNatived;
import com.talbenix.sdk.internal.ad.cache.AdCache;
import com.talbenix.sdk.internal.model.AdSourceType;
import com.talbenix.sdk.internal.nativecache.CacheConfig;
import com.talbenix.sdk.internal.nativecache.NativeAdLoader;
import com.talbenix.sdk.internal.upload2.LogUploader;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Talbenix SDK as the app initialised it: FAN (stand-in, no fill) and its own ad server (stand-in server) in parallel. */
public class TalbenixSdkTest extends AppTestBase {

    final List<Object> results = new ArrayList<>();
    final TalbenixAdListener listener = new TalbenixAdListener() {
        public void onLoaded(List<AD> ads, String placementId) { results.add(new ArrayList<>(ads)); results.add(placementId); }
        public void onError(TalbenixError error, String placementId) { results.add(error); }
        public void onClick(AD ad, String placementId) { }
        public void onShowed(AD ad, String placementId) { }
    };

    @Test
    public void loadsAdsFromItsServerThroughTheRxChain() throws Exception {
        new TalbenixNatived(RuntimeEnvironment.getApplication(), "talbenix_home", 1).loadAd(listener);
        waitFor("the ads", () -> !results.isEmpty());
        @SuppressWarnings("unchecked") List<AD> ads = (List<AD>) results.get(0);
        assertEquals(1, ads.size());
        assertEquals("Star Gardener", ads.get(0).getTitle());
        assertEquals(501, ads.get(0).getApp_info_id());
        assertEquals(AdSourceType.ADSERVER, ads.get(0).getAdSource());
        assertEquals("talbenix_home", results.get(1));
        synchronized (server) {
            assertTrue(server.hits.toString(), server.hits.contains("v4/cfg/config.php") && server.hits.contains("v4/ad/ads.php"));
        }
    }

    @Test
    public void noAdsEndInNoAdErrorAfterTheTimeout() throws Exception {
        JSONArray given;
        synchronized (server) {
            given = server.ads.getJSONObject("talbenix").getJSONArray("ads");
            server.ads.getJSONObject("talbenix").put("ads", new JSONArray());
        }
        try {
            new TalbenixNatived(RuntimeEnvironment.getApplication(), "talbenix_home", 1).loadAd(listener);
            waitFor("the answer", () -> !results.isEmpty()); // fan_timeout 3 s
        } finally {
            synchronized (server) {
                server.ads.getJSONObject("talbenix").put("ads", given);
            }
        }
        assertEquals(TalbenixError.NO_AD_ERROR, results.get(0));
    }

    @Test
    public void aFullCacheHitEndsTheFanChainWithoutARequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NativeAdLoader loader = new NativeAdLoader("talbenix_home", 1);
        assertTrue(loader.isCached());
        LogUploader.putInt2(context, "fan_cache_switch", 1);
        CacheConfig config = new CacheConfig();
        config.setCacheTime(60);
        AdCache.getInstance(config).putAds(loader.getCachedAd(), Collections.singletonList(new NativeAd(context, loader.getCachedAd())));
        // Nothing is left for the network to fetch, so the chain ends, during a no-fill pause too.
        for (boolean paused : new boolean[]{false, true}) {
            LogUploader.putBoolean2(context, "talbenix_fan_request_error", paused);
            LogUploader.putLong2(context, "talbenix_fan_request_error_time", System.currentTimeMillis());
            loader.getInfo().test().awaitDone(5, TimeUnit.SECONDS).assertValueCount(1).assertComplete();
        }
    }
}
