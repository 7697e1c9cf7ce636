package com.alnedex.se;

import android.content.Context;
import android.os.Parcel;

import com.alnedex.core.utils.SDCardUtils;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.model.detail.NewsDetailCommentParser;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.model.detail.NewsDetailInfoParser;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.config.Result;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsDetail;
import com.alnedex.se.model.flownew.FlowNewsType;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.rss.RssInfoDao;
import com.alnedex.se.model.weather.WeatherInfo;
import com.alnedex.smartengine.R;
import com.misadex.config.AdConfigResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The se/model parsers on the JSON shapes the stand-in server sends, MustParam and the RSS DB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataParsersTest {

    private static final String IMG = "{\"format\":\"jpg\",\"img_url\":\"http://img.example/a.jpg\",\"width\":640,\"height\":360}";

    @Test
    public void feedItem() throws Exception {
        FlowNews news = new FlowNews();
        news.parse(new JSONObject("{\"code\":200,\"server_time\":1700000000,\"data\":[{\"content_id\":\"123\","
                + "\"content_type\":\"0x01\",\"title\":\"Hello\",\"display\":\"0x08\",\"link_type\":\"0x01\","
                + "\"publish_time\":1699990000,\"source\":\"Daily\",\"comment_count\":4,\"cpack\":\"c1\","
                + "\"list_images\":[" + IMG + "],\"favorite\":1}]}"));
        assertEquals("200", news.code);
        assertEquals(1, news.newsBlocks.size());
        FlowNewsinfo item = news.newsBlocks.get(0);
        assertEquals("123", item.content_id);
        assertEquals(123L, item.id);
        assertEquals(8, item.display);
        assertEquals("Hello", item.title);
        assertEquals(1, item.list_images.size());
        assertTrue(item.getIsCollected());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        FlowNewsinfo copy = parcel.readParcelable(FlowNewsinfo.class.getClassLoader());
        assertEquals("Hello", copy.title);
        assertEquals(1, copy.newsDetailInfo.collectStatus);

        news = new FlowNews(); // a content id that is not a number still gets its type and link
        news.parse(new JSONObject("{\"code\":200,\"data\":[{\"content_id\":\"n-7\",\"title\":\"Hi\",\"display\":\"0x08\","
                + "\"link_type\":\"0x01\",\"url\":\"http://s.example/7\"}]}"));
        assertEquals(1, news.newsBlocks.get(0).type);
        assertEquals("http://s.example/7", news.newsBlocks.get(0).html);
    }

    @Test
    public void detail() throws Exception {
        NewsDetailInfo info = NewsDetailInfoParser.parseNewsDetailInfo(null, new JSONObject("{\"code\":200,"
                + "\"title\":\"T\",\"source\":\"S\",\"share_url\":\"http://s.example/1\",\"favorite\":1,"
                + "\"allow_comment\":1,\"headimage\":" + IMG + ",\"paragraphs\":[{\"paragraph\":\"p1\"},"
                + "{\"paragraph_image\":" + IMG + "}]}"));
        assertEquals("T", info.title);
        assertEquals(1, info.collectStatus);
        assertEquals(1, info.commentDisabled);
        assertEquals("http://img.example/a.jpg", new JSONObject(info.imgJson).getString("img_url"));
        assertEquals(2, info.paragraphs.size());
        assertEquals("p1", info.paragraphs.get(0).text);
        assertNull(NewsDetailInfoParser.parseNewsDetailInfo(null, new JSONObject("{\"code\":500}")));

        FlowNewsDetail flowDetail = new FlowNewsDetail();
        flowDetail.newsTypeList.add(new FlowNewsType());
        Parcel parcel = Parcel.obtain();
        flowDetail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(1, FlowNewsDetail.CREATOR.createFromParcel(parcel).newsTypeList.size());
    }

    @Test
    public void comments() throws Exception {
        ArrayList<NewsDetailComment> list = NewsDetailCommentParser.parseCommentList(null, new JSONObject(
                "{\"code\":200,\"totalCnt\":1,\"commentList\":[{\"commId\":\"c1\",\"commContent\":\"hi\","
                        + "\"commInsertTime\":1700000000000,\"userName\":\"Ann\",\"subCommentList\":[{\"commId\":\"c2\"}]}]}"));
        assertEquals(1, list.size());
        assertEquals("hi", list.get(0).content);
        assertEquals("c1", list.get(0).nickname);
        assertEquals(1, list.get(0).subComments.size());
        assertEquals(8, list.get(0).item_type);
    }

    @Test
    public void weather() throws Exception {
        WeatherInfo info = WeatherInfo.Parser.parse(new JSONObject("{\"code\":200,\"data\":{\"city\":\"Delhi\","
                + "\"text\":\"Sunny\",\"temp\":\"31\",\"high\":\"35\",\"low\":\"24\",\"icon\":\"http://i.example/s.png\","
                + "\"link_weather\":\"http://w.example\",\"offset\":3}}"));
        assertEquals("Delhi", info.city);
        assertEquals(3, info.offset);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        WeatherInfo copy = parcel.readParcelable(WeatherInfo.class.getClassLoader());
        assertEquals("31", copy.temp);
        assertEquals("http://w.example", copy.link_weather);
        assertNull(WeatherInfo.Parser.parse(new JSONObject("{\"code\":200}")));
    }

    @Test
    public void adConfigAndResult() throws Exception {
        AdConfigResponse config = AdConfigResponse.AdConfigParser.parse(new JSONObject("{\"code\":200,\"msg\":\"ok\",\"ver\":\"5\"}"));
        assertEquals("5", config.ver);
        assertEquals(200, Result.parse(new JSONObject("{\"code\":200}")).code);
        assertNull(Result.parse(new JSONObject("{}")));
        assertNull(Result.parse(null));
    }

    @Test
    public void mustParamSignsAndPersists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MustParam.getInstance(context).setUid("u1");
        Map<String, Object> params = new HashMap<>();
        MustParam.getInstance(context).mappingParams(params);
        assertEquals("u1", params.get("uid"));
        String app = MustParam.getInstance(context).getAppName();
        assertEquals(md5(app + ":u1:" + params.get("tm")), params.get("tk"));
        assertEquals("u1", context.getSharedPreferences("must_param", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void rssDbFromRawResource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File db = new File(SDCardUtils.getAppCacheDir(context, "database"), "rss.db");
        assertTrue(SDCardUtils.saveInputstream(db, context.getResources().openRawResource(R.raw.rss)));
        List<?> types = RssInfoDao.getInstance(context).findAllRssType();
        assertFalse(types.isEmpty());
        assertNotNull(RssInfoDao.getInstance(context).findAllRssType().get(0));
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
