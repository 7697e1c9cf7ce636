package com.alnedex.xiaozhi.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailSmartActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailYoutubePlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the detail jobs rest on: comment pages and the reply shape as the server lists them; routing by link_type. */
public class DetailRulesTest extends DetailTestBase {

    /** Posts a comment to the stand-in server as another client would; returns its id. */
    static String comment(String contentId, String text, String parent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "gateweb/comment/addComment").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("contentId=" + contentId + "&commContent=" + URLEncoder.encode(text, "UTF-8") + "&commParentId=" + parent).getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getString("commId");
    }

    @Test
    public void commentsComeInPagesOfTenAndRepliesQuoteTheirParent() throws Exception {
        String first = comment("1013", "Comment 1", "");
        for (int i = 2; i <= 11; i++) comment("1013", "Comment " + i, "");
        comment("1013", "Reply to the first", first);
        NewsDetailNativeActivity detail = open("1013");
        String rows = rows(detail);
        assertTrue(rows, rows.contains("All comments||\n0|Guest |Just now|Reply to the first|@Guest : Comment 1|\n0|Guest |Just now|Comment 11|"));
        assertTrue(rows, rows.endsWith("|Comment 3|\nLoad more|\n")); // ten rows, then the load-more row
        assertFalse(rows, rows.contains("|Comment 2|"));
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.news_detail_native_recyclerView);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> rows(detail).endsWith("|Comment 2|\n0|Guest |Just now|Comment 1|\n"));
    }

    static FlowNewsinfo news(int linkType, String contentId, String url) {
        FlowNewsinfo n = new FlowNewsinfo();
        n.link_type = linkType;
        n.content_id = contentId;
        n.url = url;
        return n;
    }

    static String route(int linkType, String contentId, String url) {
        Intent i = NewsNavigator.createNewsDetailIntent(RuntimeEnvironment.getApplication(), news(linkType, contentId, url), null, 0);
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void newsNavigatorRoutesByLinkType() throws Exception {
        String nat = NewsDetailNativeActivity.class.getName(), h5 = NewsDetailH5Activity.class.getName(), u = "http://127.0.0.1/a";
        for (int t : new int[]{1, 2, 4, 256, 8192}) assertEquals(nat, route(t, "9", u));
        assertNull(route(2, "", u));
        assertEquals(Intent.ACTION_VIEW, route(8, "9", u));
        assertEquals(h5, route(16, "9", u));
        assertNull(route(16, "9", ""));
        assertNull(route(32, "9", u));
        assertEquals(NewsDetailYoutubePlayerActivity.class.getName(), route(64, "9", u));
        assertEquals(NewsDetailSmartActivity.class.getName(), route(4096, "9", u));
        assertNull(route(4096, "9", ""));
        assertEquals(h5, route(16384, "", u));
        assertEquals(nat, route(3, "9", ""));
        assertEquals(h5, route(3, "", u));
        assertNull(route(3, "", ""));
        FlowNewsinfo from = news(2, "8", u);
        Intent i = NewsNavigator.createNewsDetailIntent(RuntimeEnvironment.getApplication(), news(16384, "9", u), from, 0);
        assertEquals(u, i.getStringExtra("url"));
        assertEquals("8", ((FlowNewsinfo) i.getParcelableExtra("extra_info_from")).content_id);
    }
}
