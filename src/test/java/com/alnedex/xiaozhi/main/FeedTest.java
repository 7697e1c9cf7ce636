package com.alnedex.xiaozhi.main;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.datasdk.UidManager;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.widget.IListView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel feed: pulling, liking, negative feedback, text-only mode and the analytics batch. */
public class FeedTest extends MainTestBase {

    private static String uid() {
        return UidManager.getInstance(XZAplication.getInstance()).getUid();
    }

    private static MainHomeActivity home() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        settle(1000);
        return home;
    }

    @Test
    public void pullDownPutsTheServersNextItemsOnTopAndReachingTheEndAppendsMore() throws Exception {
        MainHomeActivity home = home();
        List<String> before = ids(home);
        pullDown(list(home));
        waitFor("new items", () -> ids(home).size() > before.size());
        List<String> afterDown = ids(home), top = new ArrayList<>(afterDown.subList(0, 8));
        assertTrue(afterDown.containsAll(before));
        top.removeAll(before); // the unread items go first, then the new ones
        assertFalse(top.isEmpty());

        IListView l = list(home);
        l.smoothScrollToPosition(l.getCount() - 1); // a fling to the end
        waitFor("more items at the end", () -> ids(home).size() > afterDown.size());
        assertEquals(afterDown, ids(home).subList(0, afterDown.size()));
    }

    @Test
    public void likeAndUnlikeReachTheServer() throws Exception {
        MainHomeActivity home = home();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.main_channel_viewpager)).setCurrentItem(5); // Fotos
        waitFor("photos", () -> items(home).size() > 0 && "0x010125".equals(items(home).get(0).scenario));
        settle(500);
        FlowNewsinfo photo = items(home).get(0);
        TextView praise = row(home, photo.content_id).findViewById(R.id.news_praise);
        assertTrue(praise.isShown());
        praise.performClick();
        waitFor("like stored", () -> liked(photo.content_id));
        settle(700);
        praise = row(home, photo.content_id).findViewById(R.id.news_praise);
        praise.performClick();
        waitFor("like removed", () -> !liked(photo.content_id));
    }

    private static boolean liked(String id) {
        synchronized (server) {
            Set<String> s = server.likes.get(id);
            return s != null && s.contains(uid());
        }
    }

    @Test
    public void negativeFeedbackRemovesTheItemAndTheServerKeepsTheReason() throws Exception {
        MainHomeActivity home = home();
        runStartup(); // brings the server's list of reasons
        FlowNewsinfo first = items(home).get(0), target = items(home).get(1);
        row(home, target.content_id).findViewById(R.id.news_delete).performClick();
        DialogFragment dialog = (DialogFragment) fragment(home.getSupportFragmentManager(), "FeedBackDialogFragment");
        View content = dialog.getView();
        GridView reasons = content.findViewById(R.id.feedback_reasons);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        content.findViewById(R.id.feedback_submit).performClick();
        JSONObject[] stored = new JSONObject[1];
        waitFor("reason stored", () -> (stored[0] = noInterest(target.content_id)) != null);
        assertEquals("3", stored[0].optString("feedbackId")); // the second reason of the server's list
        waitFor("item removed", () -> !ids(home).contains(target.content_id));
        assertTrue(ids(home).contains(first.content_id));
        synchronized (server) { // the uid is the same in every test: show the item again to the others
            server.noInterest.removeIf(f -> target.content_id.equals(f.optString("contentId")));
        }
    }

    private static JSONObject noInterest(String contentId) {
        synchronized (server) {
            for (JSONObject f : server.noInterest)
                if (contentId.equals(f.optString("contentId")) && uid().equals(f.optString("uid"))) return f;
        }
        return null;
    }

    @Test
    public void textOnlySwitchStopsListImages() throws Exception {
        MainHomeActivity home = home();
        waitFor("list pictures", () -> pictures(home, true) > 0);
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(300);
        home.findViewById(R.id.user_text_only_layout).performClick();
        home.findViewById(R.id.tab_rb_a).performClick();
        settle(300);
        pullDown(list(home));
        settle(3000);
        assertTrue(pictures(home, false) > 0);
        assertEquals(0, pictures(home, true));
    }

    /** The picture views of the feed rows on screen (banner excluded): all, or those showing a loaded picture. */
    private static int pictures(MainHomeActivity home, boolean loaded) {
        IListView l = list(home);
        int n = 0;
        for (int i = Math.max(0, l.getHeaderViewsCount() - l.getFirstVisiblePosition()); i < l.getChildCount(); i++)
            n += pictures(l.getChildAt(i), loaded);
        return n;
    }

    private static int pictures(View v, boolean loaded) {
        int n = v instanceof ImageView && v.isShown() && v.getId() != R.id.news_delete
                && (!loaded || ((ImageView) v).getDrawable() instanceof GlideDrawable) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += pictures(((ViewGroup) v).getChildAt(i), loaded);
        return n;
    }

    @Test
    public void listAndReadingEventsAreBatchedThenReachTheServer() throws Exception {
        MainHomeActivity home = home();
        FlowNewsinfo item = items(home).get(0);
        int exposed = events(item.content_id, "2"), read = events(item.content_id, "4");
        row(home, item.content_id).performClick();
        NewsDetailNativeActivity detail = follow(home, NewsDetailNativeActivity.class);
        settle(2000);
        controller(detail).pause().stop().destroy();
        settle(1000);
        assertEquals("sent before the batch was due", read, events(item.content_id, "4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the ten-minute flush
        waitFor("reading at gate/report", () -> events(item.content_id, "4") > read);
        assertTrue("list exposure", events(item.content_id, "2") > exposed);
    }

    private static int events(String contentId, String eventId) {
        int n = 0;
        synchronized (server) {
            for (JSONObject e : server.events)
                if (uid().equals(e.optString("uid")) && contentId.equals(e.optString("content_id")) && eventId.equals(e.optString("event_id"))) n++;
        }
        return n;
    }
}
