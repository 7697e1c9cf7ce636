package com.alnedex.xiaozhi.main;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.channel.ChannelActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.main.fragment.TopPageFragment;
import com.alnedex.xiaozhi.main.fragment.UserFragment;
import com.alnedex.xiaozhi.main.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launcher to home, the bottom tabs, the channel bar, deep links and leaving the app. */
public class HomeTest extends MainTestBase {

    @Test
    public void splashLeadsToTheFirstChannelsFeedAndStartsTheStartupBatch() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        List<FlowNewsinfo> items = items(home);
        for (FlowNewsinfo it : items) assertEquals("0x010100", it.scenario);
        assertTrue(titles(home).contains(items.get(0).title));
        assertTrue(runStartup());
        synchronized (server) {
            assertTrue(server.hits.toString(), server.hits.containsAll(Arrays.asList("gate/getuid", "gate/info/list",
                    "gateweb/profile/getUserChannel", "gateweb/profile/adconfig", "gateweb/profile/weather")));
        }
        controller(home).pause().stop(); // the feed is cached, banner items first, for the next start
        settle(1000);
        Intent launch = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
        MainHomeActivity next = follow(Robolectric.buildActivity(LoadingActivity.class, launch).setup().get(), MainHomeActivity.class);
        waitFor("the cached feed", () -> ids(next).size() > 0);
        assertEquals(ids(next).toString(), new HashSet<>(ids(next)).size(), ids(next).size());
    }

    @Test
    public void bottomTabsSwitchBetweenNewsVideoAndMe() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        home.findViewById(R.id.tab_rb_b).performClick();
        waitFor("video feed", () -> visible(home, VideoFragment.class) && items(home).size() > 0);
        for (FlowNewsinfo it : items(home)) assertEquals("0x01010b", it.scenario);
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(300);
        assertTrue(visible(home, UserFragment.class));
        assertTrue(home.findViewById(R.id.user_setting_rel).isShown());
        home.findViewById(R.id.tab_rb_a).performClick();
        settle(300);
        assertTrue(visible(home, TopPageFragment.class));
        assertFalse(visible(home, UserFragment.class));
    }

    @Test
    public void channelBarOpensItsChannelsAndTheChannelEditor() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        View tab = find(home.findViewById(R.id.main_channel_tabs), "Deportes");
        tab.performClick();
        waitFor("sports feed", () -> items(home).size() > 0 && "0x010103".equals(items(home).get(0).scenario));
        assertTrue(items(home).get(0).title, titles(home).contains(items(home).get(0).title));
        settle(1000);
        home.findViewById(R.id.main_channel_add).performClick();
        assertEquals(ChannelActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsArticle() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hotoday://open?page=news&contentid=1002&linktype=2"));
        assertEquals(LoadingActivity.class.getName(), XZAplication.getInstance().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, view).setup().get();
        loading.onRequestPermissionsResult(10000, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        Intent[] next = new Intent[1];
        waitFor("home", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null && next[0].getComponent() != null);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next[0]).setup().get();
        NewsDetailNativeActivity detail = follow(home, NewsDetailNativeActivity.class);
        waitFor("the article", () -> texts(detail.getWindow().getDecorView()).contains("Night trains return to the northern line"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainHomeActivity home = startHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.click_two_exit_app), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // too late: only the hint again
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    private static boolean visible(MainHomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isVisible()) return true;
        return false;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
