package com.alnedex.xiaozhi.detail;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.detail.model.NewsDetailPollModel;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.CaptureActivity;
import com.alnedex.xiaozhi.detail.adapter.FeedbackAdapter;
import com.alnedex.xiaozhi.detail.ui.NewsDetailFeedbackActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailPollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native article page opened from a feed row: body, related news, comments, mood poll, collect, report, night mode. */
public class NativeDetailTest extends DetailTestBase {

    static Dialog submit(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.comment_edit)).setText(text);
        d.findViewById(R.id.comment_dialog_submit).performClick();
        return d;
    }

    @Test
    public void articleShowsBodyRelatedAndComments() throws Exception {
        String rows = rows(open("1001"));
        assertTrue(rows, rows.startsWith("Harbour city opens its first floating park|Daily Planet|"));
        assertTrue(rows, rows.contains("|The park rises and falls with the tide and has room for two thousand visitors.|"));
        assertTrue(rows, rows.contains("Related news||\nNight trains return to the northern line|"));
        assertTrue(rows, rows.contains("Hot comments||\n5|Mara|Just now|Can't wait to visit!|\n2|Theo|"));
        assertTrue(rows, rows.contains("All comments||\n5|Mara|Just now|Can't wait to visit!|\n2|Theo|Just now|What happens in a storm?|\n0|Ines|"));
        synchronized (server) {
            assertTrue(server.hits.containsAll(java.util.Arrays.asList("gate/info/relevant", "gateweb/comment/queryHotComment", "gateweb/comment/queryCommentByPage")));
        }
    }

    @Test
    public void commentAndReplyReachServerAndShow() throws Exception {
        NewsDetailNativeActivity detail = open("1021");
        detail.findViewById(R.id.detail_footer_comment_edittext).performClick();
        submit("Looks great from here");
        waitFor("the comment row", () -> rows(detail).contains("All comments||\n0|Guest"));
        String parent;
        synchronized (server) {
            assertEquals("Looks great from here", server.comments.get("1021").get(0).getString("commContent"));
            parent = server.comments.get("1021").get(1).getString("commId");
        }
        List<View> views = views(detail);
        views.get(views.size() - 1).findViewById(R.id.comment_reply_img).performClick(); // Ada's comment
        submit("Thanks, me too");
        waitFor("the reply row", () -> rows(detail).contains("|Thanks, me too|"));
        assertTrue(rows(detail), rows(detail).contains("|Guest 10000001|Just now|Thanks, me too|@Ada: How hot does it get?|"));
        synchronized (server) {
            JSONObject reply = server.comments.get("1021").get(0);
            assertEquals("Thanks, me too", reply.getString("commContent"));
            assertEquals(parent, reply.getString("parentId"));
        }
    }

    @Test
    public void moodVoteIsCountedWhenLeaving() throws Exception {
        NewsDetailNativeActivity detail = open("1004");
        NewsDetailPollView poll = null;
        for (View v : views(detail)) if (v instanceof NewsDetailPollView) poll = (NewsDetailPollView) v;
        ((ViewGroup) poll).getChildAt(2).performClick(); // Sad
        assertTrue(texts(poll), texts(poll).contains("1|Sad|"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller(detail).pause().stop().destroy(); // the vote goes out when the article closes
        waitFor("the vote", () -> {
            synchronized (server) {
                return server.votes.containsKey("1004") && server.votes.get("1004").containsValue("3");
            }
        });
        ArrayList<NewsDetailPollModel> two = new ArrayList<>();
        two.add(new NewsDetailPollModel());
        two.add(new NewsDetailPollModel());
        poll.setPollData(two); // fewer options than the five shown
        assertEquals(2, poll.getChildCount());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        NewsDetailNativeActivity detail = open("1012");
        detail.findViewById(R.id.detail_footer_collect).performClick();
        waitFor("collect", () -> collected("1012"));
        NewsDetailNativeActivity again = open("1012"); // its state comes with the feed's item
        assertEquals(true, again.findViewById(R.id.detail_footer_collect).getTag());
        settle(1000);
        again.findViewById(R.id.detail_footer_collect).performClick();
        waitFor("uncollect", () -> !collected("1012"));
    }

    @Test
    public void reportArticleSendsChosenReasons() throws Exception {
        NewsDetailNativeActivity detail = open("1011");
        detail.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_news_detail_feedback_layout).performClick();
        NewsDetailFeedbackActivity report = follow(detail, NewsDetailFeedbackActivity.class);
        ListView list = (ListView) report.findViewById(R.id.lv_feedback_content);
        FeedbackAdapter a = (FeedbackAdapter) list.getAdapter();
        Set<String> chosen = new HashSet<>();
        for (int i : new int[]{0, a.getCount() - 1}) {
            a.getView(i, null, list).performClick();
            chosen.add(String.valueOf(a.items.get(i).getConfig().id));
        }
        report.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor("the report", report::isFinishing);
        Set<String> sent = new HashSet<>();
        synchronized (server) {
            for (JSONObject f : server.noInterest) if ("1011".equals(f.getString("contentId"))) sent.add(f.getString("feedbackId"));
        }
        assertEquals(chosen, sent);
    }

    @Test
    public void nightModeFromDetailMenu() throws Exception {
        NewsDetailNativeActivity detail = open("1001");
        boolean night = XZAplication.getInstance().nightMode;
        detail.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_news_detail_night_layout).performClick();
        assertEquals(!night, XZAplication.getInstance().nightMode);
        follow(detail, CaptureActivity.class);
    }
}
