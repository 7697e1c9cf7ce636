package com.alnedex.xiaozhi.ads;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.datasdk.UidManager;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.view.NewsAdView;
import com.alnedex.xiaozhi.main.LoadingActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.service.InitiateService;
import com.alnedex.xiaozhi.widget.IListView;
import com.misadex.AdProxy;
import com.misadex.alnedex.flash.FlashAdManager;
import com.misadex.alnedex.view.AdFlashView;
import com.misadex.config.AdConfigManager;
import com.talbenix.sdk.internal.adloader.AdLoader;

import org.json.JSONArray;
import org.json.JSONObject;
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
import static org.robolectric.Shadows.shadowOf;

/** The ads as a user meets them: feed row, detail slots, splash, app wall; served by the stand-in server (stubs/data/ads.json). */
public class AdScreensTest extends AppTestBase {

    @Before
    @After
    public void freshAds() {
        AdProxy.reset(); // static ad queues and config outlive a test in the sandbox
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** First start: home, then the start-up batch the app asked for fetches the ad config and the splash ad. */
    static MainHomeActivity firstStart() throws Exception {
        MainHomeActivity home = startHome();
        startupBatch();
        return home;
    }

    static void startupBatch() throws Exception {
        waitFor("the start-up service", () -> {
            Intent i = shadowOf(app()).getNextStartedService();
            if (i == null || !InitiateService.class.getName().equals(i.getComponent().getClassName())) return false;
            Robolectric.buildService(InitiateService.class, i).create().startCommand(0, 1);
            return true;
        });
        waitFor("ad config and splash ad", () -> AdConfigManager.getInstance(app()).hasPosition("1") && FlashAdManager.hasFlashAd(app()));
    }

    /** A later start from the launcher (the location permission is granted by now). */
    static LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
    }

    @Test
    public void homeFeedShowsAdRowAtOffsetAndReportsShowAndClick() throws Exception {
        int shows = tracks("ad=m101&ev=show"), clicks = tracks("ad=m101&ev=click");
        firstStart();
        MainHomeActivity home = follow(launch(), MainHomeActivity.class);
        ListView[] lv = new ListView[1];
        waitFor("an ad row", () -> (lv[0] = feed(home.getWindow().getDecorView())) != null && !ads(lv[0]).isEmpty());
        assertEquals("[3]", ads(lv[0]).toString()); // offset 3 of position "1"

        HeaderViewListAdapter a = (HeaderViewListAdapter) lv[0].getAdapter();
        View row = a.getView(a.getHeadersCount() + 3, null, lv[0]);
        assertEquals("Learn a language in ten minutes a day", ((TextView) row.findViewById(R.id.ad_title)).getText().toString());
        waitFor("the show report", () -> tracks("ad=m101&ev=show") > shows);
        row.findViewById(R.id.channel_list_item_ad5_container).performClick();
        waitFor("the click report", () -> tracks("ad=m101&ev=click") == clicks + 1);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailH5Activity.class.getName(), app().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(server.url() + "ad/m101.html", ((FlowNewsinfo) open.getParcelableExtra("extra_info")).url);
    }

    @Test
    public void adConfigFromTheServerDecidesTheProvidersOfTheFeed() throws Exception {
        JSONObject home = server.ads.getJSONObject("adconfig").getJSONArray("adPositionList").getJSONObject(0);
        JSONArray given = home.getJSONArray("adProviderList");
        int from;
        synchronized (server) {
            from = server.hits.size();
            home.put("adProviderList", new JSONArray("[{adProviderName:Facebook,adUnitId:fb_home,adType:1,display:2},{adProviderName:AltaMobile,adUnitId:talbenix_home,adType:1,display:1}]"));
        }
        try {
            firstStart();
        } finally {
            synchronized (server) {
                home.put("adProviderList", given);
            }
        }
        MainHomeActivity second = follow(launch(), MainHomeActivity.class);
        ListView[] lv = new ListView[1];
        waitFor("the feed and the Talbenix ad", () -> (lv[0] = feed(second.getWindow().getDecorView())) != null && AdProxy.getAdListSize() > 0);
        ((IListView) lv[0]).startRefresh(); // the ad came after the feed: the next pull-down shows it
        waitFor("an ad row", () -> !ads(lv[0]).isEmpty());
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv[0].getAdapter();
        View row = a.getView(a.getHeadersCount() + ads(lv[0]).get(0), null, lv[0]);
        assertEquals("Star Gardener", ((TextView) row.findViewById(R.id.ad_title)).getText().toString()); // Facebook: no fill; Talbenix fills
        assertEquals("AltaMobile", AdConfigManager.getInstance(app()).getFirstProvider("1").providerName);
        synchronized (server) {
            List<String> asked = server.hits.subList(from, server.hits.size());
            assertTrue(asked.toString(), asked.contains("v4/ad/ads.php") && !asked.contains("gate/getad"));
        }
    }

    @Test
    public void detailPageAdSlotShowsAnAd() throws Exception {
        int shows = tracks("ad=m301&ev=show");
        MainHomeActivity home = firstStart();
        ListView[] lv = new ListView[1];
        int[] at = {-1};
        waitFor("an article's row", () -> { // a plain text article (display 0x01 or 0x02, link type 0x02)
            for (int i = 0; (lv[0] = feed(home.getWindow().getDecorView())) != null && i < lv[0].getCount() && at[0] < 0; i++)
                if (lv[0].getItemAtPosition(i) instanceof FlowNewsinfo && ((FlowNewsinfo) lv[0].getItemAtPosition(i)).display <= 2
                        && ((FlowNewsinfo) lv[0].getItemAtPosition(i)).link_type == 2) at[0] = i;
            return at[0] >= 0;
        });
        settle(1000);
        lv[0].getAdapter().getView(at[0], null, lv[0]).performClick();
        NewsDetailNativeActivity detail = follow(home, NewsDetailNativeActivity.class);
        List<String> shown = new ArrayList<>();
        RecyclerView[] rv = new RecyclerView[1];
        waitFor("an ad in the slot under the article", () -> {
            for (int i = 0; (rv[0] = find(detail.getWindow().getDecorView(), RecyclerView.class, 0)) != null && i < rv[0].getAdapter().getItemCount(); i++)
                if (rv[0].getAdapter().getItemViewType(i) == 2) rv[0].scrollToPosition(i); // the user scrolls to it
            shown.clear();
            slots(detail.getWindow().getDecorView(), shown);
            return !shown.isEmpty();
        });
        assertTrue(shown.toString(), shown.contains("Notebook with a week-long battery")); // position "3", slot detail_bottom
        waitFor("the show report", () -> tracks("ad=m301&ev=show") > shows);
    }

    @Test
    public void adLoaderIsBuiltOffTheMainThread() throws Exception {
        Thread builder = new Thread(() -> new AdLoader(RuntimeEnvironment.getApplication(), "p1", 1));
        builder.start();
        builder.join(10000);
        assertFalse(builder.isAlive());
    }

    /** The ad titles the detail page's ad slots show. */
    static void slots(View v, List<String> titles) {
        if (v instanceof NewsAdView && v.isShown() && v.findViewById(R.id.ad_title) != null)
            titles.add(((TextView) v.findViewById(R.id.ad_title)).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) slots(((ViewGroup) v).getChildAt(i), titles);
    }

    @Test
    public void splashAdFetchedOnOneStartShowsOnTheNextWithCountdownSkipAndClick() throws Exception {
        firstStart();
        LoadingActivity second = launch();
        TextView[] t = new TextView[1];
        String word = second.getString(R.string.ad_flash_skip);
        waitFor("the splash ad", () -> (t[0] = second.findViewById(R.id.tv_skip)) != null && t[0].getText().length() > 0);
        assertEquals(word + " 3", t[0].getText().toString());
        assertTrue(find(second.getWindow().getDecorView(), AdFlashView.class, 0).isShown());
        waitFor("the countdown", () -> (word + " 2").equals(t[0].getText().toString()));
        t[0].performClick();
        follow(second, MainHomeActivity.class);

        LoadingActivity third = launch();
        AdFlashView[] ad = new AdFlashView[1];
        waitFor("the splash ad", () -> (ad[0] = find(third.getWindow().getDecorView(), AdFlashView.class, 0)) != null);
        ad[0].performClick();
        Intent open = shadowOf(third).getNextStartedActivity();
        assertEquals(NewsDetailH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.url() + "ad/flash1.html", open.getStringExtra("url"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void appWallChannelAndMeTabFeaturedWallRunOnTheMobvistaStandIn() throws Exception {
        MainHomeActivity home = startHome();
        String uid = UidManager.getInstance(app()).getUid();
        JSONArray mine = new JSONArray(server.channels.getJSONArray("user").toString()).put(new JSONObject("{id:11,name:Apps,scenario:'0x010185',seq:8,flag:0}"));
        JSONArray given;
        synchronized (server) {
            given = server.userChannels.put(uid, mine); // the user added the Apps channel earlier
        }
        try {
            startupBatch();
            ViewPager pager = home.findViewById(R.id.main_channel_viewpager);
            waitFor("the Apps channel", () -> title(pager.getAdapter(), "Apps") >= 0);
            pager.setCurrentItem(title(pager.getAdapter(), "Apps"));
        } finally {
            synchronized (server) {
                if (given == null) server.userChannels.remove(uid);
                else server.userChannels.put(uid, given);
            }
        }
        String empty = home.getString(R.string.rss_data_empty_detail); // the stand-in SDK has no campaigns
        TextView[] t = new TextView[1];
        waitFor("the empty app wall", () -> (t[0] = find(home.getWindow().getDecorView(), TextView.class, R.id.listview_empty_txt)) != null
                && empty.equals(t[0].getText().toString()));

        settle(1000);
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(300);
        home.findViewById(R.id.user_featured_rel).performClick(); // the stand-in wall opens nothing
        settle(300);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.findViewById(R.id.user_featured_rel).isShown());
    }

    static int title(PagerAdapter a, String name) {
        for (int i = 0; i < a.getCount(); i++) if (name.contentEquals(a.getPageTitle(i))) return i;
        return -1;
    }

    /** How often the server was sent the tracking URL with this query. */
    public static int tracks(String query) {
        synchronized (server) {
            return server.tracks.getOrDefault(query, 0);
        }
    }

    /** The list positions of the feed's ad rows. */
    static List<Integer> ads(ListView v) {
        ListAdapter a = ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            if (((FlowNewsinfo) a.getItem(i)).isAd()) at.add(i);
        return at;
    }

    /** The feed list of the For You channel. */
    static ListView feed(View v) {
        if (v instanceof ListView && v.getId() == R.id.channel_listView)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                if (((ListView) v).getItemAtPosition(i) instanceof FlowNewsinfo && "0x010100".equals(((FlowNewsinfo) ((ListView) v).getItemAtPosition(i)).scenario)) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView r = feed(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The first shown view of the type (with the id, unless 0) under v. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, int id) {
        if (type.isInstance(v) && (id == 0 || v.getId() == id) && v.isShown()) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type, id);
            if (r != null) return r;
        }
        return null;
    }
}
