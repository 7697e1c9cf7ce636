package com.alnedex.xiaozhi.push;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.push.gcm.MyGcmListenerService;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.service.PushHandleService;
import com.alnedex.xiaozhi.service.ServiceTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes delivered as GCM does: the app's listener service started with "from" and "message". */
public class PushTest extends ServiceTestBase {

    @Test
    public void newsPushShowsItsNotificationAndTapOpensTheArticle() throws Exception {
        deliver(302, news("1001", 3600).put("image", new JSONObject().put("img_url", server.url() + "img/1001a.png").put("surl", ""))
                .put("notification_style", new JSONObject().put("priority", 1).put("layout", 1).put("bg_color", "#E63A3A3A")));
        waitFor("news notification", () -> notification(1001) != null);
        assertTrue(text(notification(1001)).contains("Breaking 1001"));

        notification(1001).contentIntent.send();
        run(started(PushHandleService.class));
        Intent[] open = new Intent[1];
        waitFor("the article", () -> (open[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(NewsDetailNativeActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals(3, open[0].getIntExtra("extra_news_push_flag", 0));
        assertEquals("1001", ((FlowNewsinfo) open[0].getParcelableExtra("extra_info")).content_id);
        ActivityController<NewsDetailNativeActivity> article = Robolectric.buildActivity(NewsDetailNativeActivity.class, open[0]).setup();
        Activity detail = article.get();
        waitFor("the article text", () -> texts(detail.getWindow().getDecorView(), new StringBuilder()).toString().contains("forty pontoons"));
        article.recreate(); // the device turned: the app is not started, yet the article stays on top
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue(next == null || !MainHomeActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void pushWithoutImageStillShows() throws Exception {
        deliver(302, news("1002", 3600).put("notification_style", new JSONObject().put("priority", 0).put("layout", 3).put("bg_color", "#FF2196F3")));
        waitFor("news notification", () -> notification(1002) != null);
    }

    @Test
    public void commentReplyIsStoredAndShown() throws Exception {
        JSONObject reply = new JSONObject().put("commId", "7").put("commContent", "What happens in a storm?").put("userName", "Theo");
        deliver(501, new JSONObject().put("content", new JSONObject().put("contentId", "1001").put("display", "0x02").put("link", "")
                        .put("link_type", "0x02").put("title", "Harbour city opens its first floating park"))
                .put("comment", new JSONObject().put("commId", "9").put("commContent", "It floats.").put("userName", "Mara").put("replyComment", reply))
                .put("report", new JSONObject().put("cpack", "c").put("upack", "u")));
        waitFor("reply notification", () -> notification("7".hashCode()) != null);
        assertTrue(text(notification("7".hashCode())).contains("What happens in a storm?"));
        assertTrue(PushNotifier.hasUnreadMessages(app()));
    }

    @Test
    public void updatePushShowsUpdateNotification() throws Exception {
        deliver(2001, new JSONObject().put("target_version", "2.0").put("target_vercode", 2).put("target_promotion", "spring")
                .put("title", "Version 2.0 is out").put("desc", "Faster pages").put("url", server.url() + "news/app.html")
                .put("notification_style", new JSONObject().put("priority", 1).put("layout", 4).put("bg_color", "#FF2196F3")));
        waitFor("update notification", () -> notification(2) != null);
        assertTrue(text(notification(2)).contains("Version 2.0 is out"));
    }

    /** A news push shows once per item a day, never after its offline time, never with news push off. */
    @Test
    public void newsPushRules() throws Exception {
        deliver(302, news("1003", -60));
        settle(1000);
        AppPreferences.setPushEnabled(app(), false);
        deliver(302, news("1011", 3600));
        settle(1000);
        assertEquals(0, shadowOf(notifications()).size());
        AppPreferences.setPushEnabled(app(), true);
        deliver(302, news("1011", 3600));
        waitFor("news notification", () -> notification(1011) != null);
        notifications().cancelAll();
        deliver(302, news("1011", 3600));
        settle(1500);
        assertNull(notification(1011));
    }

    private static JSONObject news(String id, long validFor) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("content_id", id).put("link_type", "0x02").put("content_type", "0x01").put("push_title", "Breaking " + id)
                .put("push_desc", "Read it now").put("publisher", "Daily Planet").put("offline_time", now + validFor).put("push_time", now);
    }

    private static void deliver(int cmd, JSONObject data) throws Exception {
        run(new Intent(app(), MyGcmListenerService.class).putExtra("from", "/topics/noticiasboom_Spanish")
                .putExtra("message", new JSONObject().put("cmd", cmd).put("ver", 1).put("data", data.toString()).toString()));
    }
}
