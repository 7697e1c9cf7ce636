package com.alnedex.xiaozhi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.core.db.DBUtilFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.widget.IListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's message centre and feedback screens against the stand-in server. */
public class MessageFeedbackTest extends AppTestBase {

    /** The app's database handle is process-wide: each test starts on a fresh database, as after an install. */
    @Before
    @After
    public void freshDatabase() {
        DBUtilFactory.release();
    }

    /** Clicks a row of the Me tab and follows it to the screen it opens. */
    public static <T extends Activity> T openFromMe(MainHomeActivity home, int row, Class<T> screen) throws Exception {
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(1000);
        home.findViewById(row).performClick();
        return follow(home, screen);
    }

    /** A comment-reply push (cmd 501) as the push service hands it to PushNotifier. */
    static void pushReply(String commId, String text) throws Exception {
        JSONObject push = new JSONObject()
                .put("content", new JSONObject().put("contentId", "1001").put("display", "0x02").put("link", "")
                        .put("link_type", "0x02").put("title", "Harbour city opens its first floating park"))
                .put("comment", new JSONObject().put("commId", "r" + commId).put("commContent", text).put("userName", "Theo")
                        .put("replyComment", new JSONObject().put("commId", commId).put("commContent", "Can't wait to visit!").put("userName", "Mara")))
                .put("report", new JSONObject().put("cpack", "cp1").put("upack", "up1"));
        PushNotifier.handlePushMessage(RuntimeEnvironment.getApplication(), push.toString(), 501);
    }

    @Test
    public void replyToAStoredCommentReplyAndOpenAPushedItem() throws Exception {
        MainHomeActivity home = startHome();
        pushReply("1", "It floats on forty pontoons.");
        PushNotifier.handlePushMessage(home, new JSONObject().put("content_id", "1002").put("push_title", "Night trains are back")
                .put("link_type", "0x02").put("push_time", System.currentTimeMillis() / 1000).toString(), 302);
        assertTrue(PushNotifier.hasUnreadMessages(home));
        UserMessageActivity messages = openFromMe(home, R.id.user_msg_rel, UserMessageActivity.class);
        assertFalse("opening clears the unread count", PushNotifier.hasUnreadMessages(home));
        ListView list = (ListView) messages.findViewById(R.id.comment_listView);
        waitFor("the stored reply", () -> rows(list) == 1);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++)
            if (list.getChildAt(i).findViewById(R.id.comment_reply_img) != null) row = list.getChildAt(i);
        assertEquals("Harbour city opens its first floating park", ((TextView) row.findViewById(R.id.comment_article)).getText().toString());
        row.findViewById(R.id.comment_reply_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("In a storm it rides the waves.");
        dialog.findViewById(R.id.comment_dialog_submit).performClick();
        waitFor("the reply on the server", () -> {
            synchronized (server) {
                for (JSONObject c : server.comments.get("1001"))
                    if ("In a storm it rides the waves.".equals(c.optString("commContent")) && "1".equals(c.optString("parentId")))
                        return server.comments.get("1001").remove(c); // the server outlives the test
                return false;
            }
        });
        // The notifications tab: the pushed item opens its article.
        ListView pushes = (ListView) messages.findViewById(R.id.notification_listView);
        waitFor("the pushed item", () -> rows(pushes) == 1);
        int at = pushes.getHeaderViewsCount();
        settle(600);
        pushes.performItemClick(pushes.getChildAt(at), at, at);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("1002", ((FlowNewsinfo) open.getParcelableExtra("extra_info")).content_id);
    }

    @Test
    public void commentRepliesComeInPagesOfTen() throws Exception {
        MainHomeActivity home = startHome();
        for (int i = 0; i < 11; i++) pushReply("p" + i, "Reply " + i);
        IListView list = (IListView) openFromMe(home, R.id.user_msg_rel, UserMessageActivity.class).findViewById(R.id.comment_listView);
        waitFor("the first page", () -> rows(list) == 10);
        list.startLoadMore();
        waitFor("the second page", () -> rows(list) == 11);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void sendFeedbackKeepsTheAddress() throws Exception {
        MainHomeActivity home = startHome();
        UserFeedbackNewActivity screen = openFromMe(home, R.id.user_feedback_rel, UserFeedbackNewActivity.class);
        ((EditText) screen.findViewById(R.id.msg_et)).setText("reader@mail.example");
        // Messages are cut to 1000 characters.
        String message = "Please add a dark mode for the widget." + "!".repeat(1000);
        ((EditText) screen.findViewById(R.id.fb_send_content)).setText(message);
        screen.findViewById(R.id.fb_send_btn).performClick();
        waitFor("the feedback on the server", () -> {
            synchronized (server) {
                for (Map<String, String> f : server.feedback)
                    if (message.substring(0, 1000).equals(f.get("message"))) return "reader@mail.example".equals(f.get("email"));
                return false;
            }
        });
        ListView list = (ListView) screen.findViewById(R.id.fb_reply_list);
        waitFor("the sent message listed", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
        // The address is kept for the next visit.
        screen.finish();
        UserFeedbackNewActivity again = openFromMe(home, R.id.user_feedback_rel, UserFeedbackNewActivity.class);
        assertEquals("reader@mail.example", ((EditText) again.findViewById(R.id.msg_et)).getText().toString());
        assertFalse(again.findViewById(R.id.msg_et).isEnabled());
    }
}
