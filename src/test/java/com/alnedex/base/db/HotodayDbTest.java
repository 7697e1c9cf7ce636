package com.alnedex.base.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.alnedex.core.db.DBUtil;
import com.alnedex.core.db.DBUtilFactory;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** hotoday.db as the app opens it, and the message-centre DAOs written the way PushNotifier writes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotodayDbTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis() / 1000;

    @Test
    public void helperCreatesTheFiveTables() {
        DBUtil db = DBUtilFactory.getDBUtil(ctx, XiaoZhiDatabaseFactory.class);
        Set<String> tables = new HashSet<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                "POST_FAIL_DATA", "UPLOAD_IMG_DATA", "GET_XB_ID", "COMMENT_DATA", "PUSH_NEWS_DATA")));
    }

    @Test
    public void commentsArePagedNewestFirstForThisUserAndExpireAfterSevenDays() {
        CommentDao dao = new CommentDao(ctx);
        dao.clearAllData();
        insertComment(dao, "c0", "", now - 6 * 86400);
        insertComment(dao, "c1", "", now - 100);
        insertComment(dao, "c2", "", now - 50);
        insertComment(dao, "c3", "", now);
        insertComment(dao, "old", "", now - 8 * 86400);
        insertComment(dao, "other", "someone-else", now);
        dao.clearExpiredData();

        List<NewsDetailComment> page1 = dao.queryData(2, 1);
        assertEquals("c3 c2", ids(page1));
        assertEquals("ref-c3", page1.get(0).parentComment.nickname);
        assertEquals("title-c3", page1.get(0).newsInfo.title);
        assertEquals(0x0f, page1.get(0).newsInfo.display);
        assertEquals(0x12, page1.get(0).newsInfo.link_type);
        assertEquals(now * 1000, (long) page1.get(0).createTime);
        assertEquals("c1 c0", ids(dao.queryData(2, 2)));
        assertNull(dao.queryData(2, 3));

        dao.clearAllData();
        assertNull(dao.queryData(10, 1));
    }

    @Test
    public void pushedNewsRoundTrip() {
        PushNewsDao dao = new PushNewsDao(ctx);
        dao.clearAllData();
        assertTrue(insertPush(dao, "n1", now - 60) > 0);
        assertTrue(insertPush(dao, "n2", now) > 0);
        assertTrue(insertPush(dao, "n0", now - 8 * 86400) > 0);
        assertEquals(-1, insertPush(dao, "n2", now)); // content_id is unique

        dao.clearExpiredData();
        ArrayList<FlowNewsinfo> list = dao.queryData(10, 1);
        assertEquals(2, list.size());
        FlowNewsinfo first = list.get(0);
        assertEquals("n2", first.content_id);
        assertEquals("push n2", first.title);
        assertEquals("src", first.source);
        assertEquals("s-n2", first.list_images.get(0).surl);
        assertEquals("http://example.invalid/n2", first.url);
        assertEquals(3, first.link_type);
        assertEquals("n1", dao.queryData(1, 2).get(0).content_id);

        dao.clearAllData();
        assertNull(dao.queryData(10, 1));
    }

    private static void insertComment(CommentDao dao, String id, String userId, long time) {
        ContentValues v = new ContentValues();
        for (String col : new String[]{"comm_content", "uid", "username", "user_photo", "comm_content_ref",
                "uid_ref", "user_id_ref", "username_ref", "user_photo_ref", "content_id", "link",
                "cpack", "upack"}) {
            v.put(col, col + "-" + id);
        }
        v.put("comm_id", id);
        v.put("user_id", userId);
        v.put("comm_id_ref", "ref-" + id);
        v.put("title", "title-" + id);
        v.put("display", "0x0000000f");
        v.put("link_type", "0x12");
        v.put("time", time);
        assertTrue(dao.mDbUtil.insert("COMMENT_DATA", null, v) > 0);
    }

    private static long insertPush(PushNewsDao dao, String id, long time) {
        ContentValues v = new ContentValues();
        v.put("content_id", id);
        v.put("push_title", "push " + id);
        v.put("source", "src");
        v.put("img_surl", "s-" + id);
        v.put("img_url", "");
        v.put("link", "http://example.invalid/" + id);
        v.put("link_type", "3");
        v.put("time", time);
        return dao.mDbUtil.insert("PUSH_NEWS_DATA", null, v);
    }

    private static String ids(List<NewsDetailComment> list) {
        StringBuilder sb = new StringBuilder();
        for (NewsDetailComment c : list) sb.append(sb.length() > 0 ? " " : "").append(c.nickname);
        return sb.toString();
    }
}
