package com.alnedex.xiaozhi.detail;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.utils.ImageUtils;
import com.alnedex.datasdk.UidManager;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.common.WebAppInterface;
import com.alnedex.xiaozhi.debugMode.DebugActivity;
import com.alnedex.xiaozhi.detail.adapter.PhotoPagerAdapter;
import com.alnedex.xiaozhi.detail.subject.SubjectActivity;
import com.alnedex.xiaozhi.detail.subject.SubjectJsBridge;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailSmartActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailYoutubePlayerActivity;
import com.alnedex.xiaozhi.detail.ui.PhotoLargeActivity;
import com.alnedex.xiaozhi.detail.ui.PhotosViewActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MainTestBase;
import com.alnedex.xiaozhi.setting.UserSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other detail screens a feed row opens: smart, H5, YouTube, photo gallery and large photo; and the debug subject page. */
public class DetailScreensTest extends DetailTestBase {

    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void smartPageSwitchesBetweenWebAndNative() throws Exception {
        NewsDetailSmartActivity smart = follow(tap("1023"), NewsDetailSmartActivity.class);
        ViewPager pager = (ViewPager) smart.findViewById(R.id.news_detail_smart_viewpager);
        assertEquals(server.url() + "news/1023.html", shadowOf(web(smart.findViewById(R.id.smart_webView))).getLastLoadedUrl());
        assertEquals(0, pager.getCurrentItem());
        smart.findViewById(R.id.right_smart_view_switch).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor("the native article", () -> texts(pager).contains("Inside the quietest room on Earth|Tech Pulse|"));
        settle(600);
        smart.findViewById(R.id.right_smart_view_switch).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void h5PageLoadsUrlWithJsBridge() throws Exception {
        NewsDetailH5Activity h5 = follow(tap("1005"), NewsDetailH5Activity.class);
        WebView w = web(h5.findViewById(R.id.news_detail_webview_parent));
        assertEquals(server.url() + "news/1005.html", shadowOf(w).getLastLoadedUrl());
        ((WebAppInterface) shadowOf(w).getJavascriptInterface("Android")).getInfo(); // as the page's script asks
        settle(200);
        String js = shadowOf(w).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:getInfoResult("));
        assertEquals(UidManager.getInstance(h5).getUid(), new JSONObject(js.substring(25, js.length() - 1)).getString("uid"));
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://elsewhere.example/page.html"); // a link to another site
        assertNull(shadowOf(w).getJavascriptInterface("Android"));
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, server.url() + "news/1006.html"); // a link back to the same site
        assertNotNull(shadowOf(w).getJavascriptInterface("Android"));
    }

    @Test
    public void youtubePagePlaysAndReportsProgress() throws Exception {
        NewsDetailYoutubePlayerActivity yt = follow(tap("1071", R.id.tab_rb_b), NewsDetailYoutubePlayerActivity.class);
        waitFor("the player", yt::isPlaying);
        assertTrue(texts(yt.getWindow().getDecorView()).contains("How a glass bottle is made|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // 30 s of the stand-in's 5 min video
        int played = yt.getCurrentTimeMillis(); // 30 s and the time the player took to come up
        assertTrue(String.valueOf(played), played >= 30000);
        String proportion = String.valueOf(played * 100 / yt.getDurationMillis());
        controller(yt).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the batched events' flush
        waitFor("the read progress", () -> {
            synchronized (server) {
                for (JSONObject e : server.events)
                    if ("1071".equals(e.optString("content_id")) && proportion.equals(e.optString("proportion"))) return true;
                return false;
            }
        });
    }

    @Test
    public void galleryPagesThroughArticleImagesAndSavesOne() throws Exception {
        NewsDetailNativeActivity article = open("1014");
        View content = null;
        for (View v : views(article)) if (v.findViewById(R.id.content) != null) content = v.findViewById(R.id.content);
        ImageView first = null;
        for (int i = ((ViewGroup) content).getChildCount() - 1; i >= 0; i--)
            if (((ViewGroup) content).getChildAt(i) instanceof ImageView) first = (ImageView) ((ViewGroup) content).getChildAt(i);
        first.performClick();
        PhotosViewActivity photos = follow(article, PhotosViewActivity.class);
        TextView label = (TextView) photos.findViewById(R.id.photo_page);
        assertEquals("1/3", label.getText().toString());
        ViewPager pager = (ViewPager) photos.findViewById(R.id.photos_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", label.getText().toString());
        waitFor("the third picture", () -> ((PhotoPagerAdapter) pager.getAdapter()).isLoaded(2));
        shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos.findViewById(R.id.photos_down_iv).performClick();
        waitFor("the saved toast", () -> photos.getString(R.string.photo_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ImageUtils.checkFileIsExits(photos, "10142.png")); // item 1014, page 2
    }

    @Test
    public void galleryShowsAPictureWithoutItsSize() throws Exception {
        NewsDetailNativeActivity article = open("1004");
        FlowNewsinfo item = article.getIntent().getParcelableExtra("extra_info");
        item.list_images.get(0).width = 0; // the server gave no size
        NewsNavigator.openPhotosView(article, item, 0, true, false);
        PhotosViewActivity photos = follow(article, PhotosViewActivity.class);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.photos_viewpager);
        waitFor("the picture", () -> ((PhotoPagerAdapter) pager.getAdapter()).isLoaded(0));
    }

    @Test
    public void photoListOpensOverItemsWithoutPictures() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("the feed", () -> MainTestBase.items(home).size() > 2);
        settle(1000);
        NewsNavigator.openPhotosList(home, new ArrayList<>(MainTestBase.items(home)), 0, false); // 1002 next to 1001 is text only
        PhotosViewActivity photos = follow(home, PhotosViewActivity.class);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.photos_viewpager);
        waitFor("the first picture", () -> ((PhotoPagerAdapter) pager.getAdapter()).isLoaded(0));
        pager.setCurrentItem(1);
        shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos.findViewById(R.id.photos_down_iv).performClick(); // nothing to save there
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void largePhotoSavesEachPictureOfAnItem() throws Exception {
        NewsDetailNativeActivity article = open("1014");
        FlowNewsinfo item = article.getIntent().getParcelableExtra("extra_info");
        shadowOf(article.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 2; i++) {
            settle(600); // the screen drops a second start within 500 ms
            NewsNavigator.openLargePhoto(article, item, item.list_images.get(i));
            PhotoLargeActivity large = follow(article, PhotoLargeActivity.class);
            waitFor("the picture", () -> large.findViewById(R.id.downLoadProgress).getVisibility() == View.GONE);
            ShadowToast.reset();
            large.findViewById(R.id.photos_down_iv).performClick();
            waitFor("the saved toast", () -> large.getString(R.string.photo_save_success).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void largePhotoOpensAndCollects() throws Exception {
        NewsDetailNativeActivity article = open("1004");
        FlowNewsinfo item = article.getIntent().getParcelableExtra("extra_info");
        NewsNavigator.openLargePhoto(article, item, item.list_images.get(0)); // no screen calls it
        PhotoLargeActivity large = follow(article, PhotoLargeActivity.class);
        waitFor("the picture", () -> large.findViewById(R.id.downLoadProgress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) large.findViewById(R.id.pv_large)).getDrawable());
        large.findViewById(R.id.photos_collection_iv).performClick();
        waitFor("collect", () -> collected("1004"));
    }

    @Test
    public void subjectPageFromDebugScreen() throws Exception {
        MainHomeActivity home = startHome();
        home.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        settle(1000);
        home.findViewById(R.id.tab_rb_d).performClick();
        home.findViewById(R.id.user_setting_rel).performClick();
        UserSettingActivity settings = follow(home, UserSettingActivity.class);
        settings.findViewById(R.id.about_layout).performClick();
        settings.findViewById(R.id.about_layout).performClick(); // a double tap in a debuggable build
        DebugActivity debug = follow(settings, DebugActivity.class);
        debug.findViewById(R.id.h5_button).performClick();
        WebView w = web(follow(debug, SubjectActivity.class).getWindow().getDecorView());
        assertEquals(SubjectActivity.userAgent, w.getSettings().getUserAgentString());
        String uid = ((SubjectJsBridge) shadowOf(w).getJavascriptInterface("Android")).getUid();
        synchronized (server) {
            assertTrue(uid, server.uids.containsValue(uid));
        }
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("https://"));
    }
}
