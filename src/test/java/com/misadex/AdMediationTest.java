package com.misadex;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alnedex.xiaozhi.AppTestBase;
import com.misadex.config.AdConfigManager;
import com.mobvista.msdk.out.Campaign;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the ad mediation: the stored ad config, provider rotation, odd answers of the own ad server (stand-in server). */
public class AdMediationTest extends AppTestBase {

    final List<String> calls = new ArrayList<>();
    final List<List<Object>> loaded = new ArrayList<>();
    final AdListener2 listener = new AdListener2() {
        public void onAdLoadFailure(String message) { calls.add("failure"); }
        public void onAdLoadFinish() { calls.add("finish"); }
        public void onAdLoaded(List<Object> ad) { calls.add("loaded"); loaded.add(ad); }
        public void onCampaignsLoaded(List<Campaign> campaigns) { calls.add("campaigns"); }
        public void onAdShow(String scenario, String serverTime, String adId, String adType) { calls.add("show " + adId); }
        public void onAdClick(String scenario) { calls.add("click"); }
    };

    @Before
    @After
    public void fresh() {
        AdProxy.reset(); // static ad queues and config outlive a test in the sandbox
    }

    /** Stores the ad config as the app does with the server's answer, and loads it. */
    static AdConfigManager config(String positions) {
        Application app = RuntimeEnvironment.getApplication();
        AdConfigManager m = AdConfigManager.getInstance(app);
        m.saveConfig(app, "{code:200,ver:'2',adPositionList:" + positions + "}");
        m.loadConfig(app);
        return m;
    }

    static int shows(String ad) {
        synchronized (server) {
            return server.tracks.getOrDefault("ad=" + ad + "&ev=show", 0);
        }
    }

    @Test
    public void adConfigReadsStringNumbersDefaultsAndProviderOrder() {
        AdConfigManager m = config("[{position:'1',freq:'4',offset:'-2',adProviderList:[{adProviderName:facebook,adUnitId:f1,adType:'1',display:'2'},"
                + "{adProviderName:Malacca,adUnitId:home_feed,adType:1}]},{position:'2',offset:0,adProviderList:[]}]");
        assertEquals(4, m.getFreq("1"));
        assertEquals(5, m.getOffset("1")); // a negative offset falls back to 5
        assertEquals(0, m.getOffset("2"));
        assertEquals(0, m.getFreq("2")); // no freq: insertion off
        assertFalse(m.hasPosition("3"));
        assertEquals(Integer.MAX_VALUE, m.getFreq("3"));
        assertEquals(5, m.getOffset("3"));
        assertNull(m.getFirstProvider("2"));
        assertEquals("facebook f1 1 2", m.getFirstProvider("1").providerName + " " + m.getFirstProvider("1").unitId + " "
                + m.getFirstProvider("1").adType + " " + m.getFirstProvider("1").display);
        m.removeFirstProvider("1");
        assertEquals("Malacca", m.getFirstProvider("1").providerName);
        m.removeFirstProvider("1");
        assertNull(m.getFirstProvider("1"));
        m.loadConfig(RuntimeEnvironment.getApplication()); // dropped providers come back from storage
        assertEquals("facebook", m.getFirstProvider("1").providerName);
    }

    @Test
    public void detailSlotRotatesToTheNextProviderOnNoFill() throws Exception {
        AdConfigManager m = config("[{position:'2',freq:1,adProviderList:[{adProviderName:Malacca,adUnitId:no_such_slot,adType:1},"
                + "{adProviderName:Malacca,adUnitId:detail_recommend,adType:1}]}]");
        int shows = shows("m201");
        assertEquals(0, AdProxy.dispatchAd(Robolectric.buildActivity(Activity.class).setup().get(), "2", -1, listener)); // as NewsAdView asks
        waitFor("an ad", () -> !loaded.isEmpty());
        assertEquals("[failure, show m201, loaded, finish]", calls.toString());
        assertEquals(1, loaded.get(0).get(0));
        assertEquals("Weekend trips by train", ((TextView) ((View) loaded.get(0).get(1)).findViewById(R.id.ad_title)).getText().toString());
        assertEquals("detail_recommend", m.getFirstProvider("2").unitId);
        waitFor("the show report", () -> shows("m201") > shows);
    }

    @Test
    public void emptyAnswerOfTheOwnAdServerGivesNoAd() throws Exception {
        AdConfigManager m = config("[{position:'1',freq:5,adProviderList:[{adProviderName:Malacca,adUnitId:empty_slot,adType:1}]}]");
        int asked;
        synchronized (server) {
            server.ads.getJSONObject("malacca").put("empty_slot", new JSONArray()); // answered {code:0, ads:[]}
            asked = server.hits.size();
        }
        try {
            AdProxy.prepareAds(RuntimeEnvironment.getApplication());
            waitFor("the ad request", () -> { synchronized (server) { return server.hits.subList(asked, server.hits.size()).contains("gate/getad"); } });
            settle(1000);
        } finally {
            synchronized (server) {
                server.ads.getJSONObject("malacca").remove("empty_slot");
            }
        }
        assertEquals(0, AdProxy.getAdListSize());
        assertTrue(m.hasPosition("1"));
    }
}
