package com.alnedex.xiaozhi.setting;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.alnedex.base.db.PushNewsDao;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailContent;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.offline.OfflineFileStore;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.search.SearchActivity;
import com.alnedex.xiaozhi.setting.ui.FontSelectView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each row of the settings screen, reached from the Me tab, does its job. */
public class SettingsTest extends ScreenTestBase {

    @Test
    public void fontSizeChangesTheArticleText() throws Exception {
        MainHomeActivity home = startHome();
        UserSettingActivity settings = openSettings(home);
        tap(settings.findViewById(R.id.font_size_layout));
        SettingFontActivity font = follow(settings, SettingFontActivity.class);
        FontSelectView slider = (FontSelectView) font.findViewById(R.id.setting_font_select_view);
        float x = slider.getWidth() - slider.getPaddingLeft(), y = slider.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            slider.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        assertEquals(3, AppPreferences.getFontSizeType(font));
        float px = 22 * font.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(px, ((TextView) font.findViewById(R.id.setting_font_news_content_tv)).getTextSize(), 0.5);

        SearchActivity search = search(home, "lantern");
        pick(search, R.id.search_result_listView);
        NewsDetailNativeActivity article = follow(search, NewsDetailNativeActivity.class);
        TextView[] text = new TextView[1];
        waitFor("article text", () -> {
            NewsDetailContent c = find(article.getWindow().getDecorView(), NewsDetailContent.class, null);
            return c != null && (text[0] = find(c, TextView.class, "")) != null;
        });
        assertEquals(px, text[0].getTextSize(), 0.5);
    }

    @Test
    public void pushSwitchesPersistAndReachTheServer() throws Exception {
        MainHomeActivity home = startHome();
        UserSettingActivity settings = openSettings(home);
        runServices();
        tap(settings.findViewById(R.id.push_msg_layout));
        tap(settings.findViewById(R.id.push_comment_layout));
        tap(settings.findViewById(R.id.push_ongoing_layout));
        runServices();
        waitFor("the switches at the server", () -> {
            synchronized (server) {
                return server.tokens.containsKey(uid()) && "0".equals(server.tokens.get(uid()).get("newSwitch"))
                        && "0".equals(server.tokens.get(uid()).get("mesgSwitch"));
            }
        });
        settings.finish();
        UserSettingActivity again = openSettings(home);
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_msg_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_comment_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.push_ongoing_switch)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        // a new process: Glide's disk cache in this app's cache dir
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        MainHomeActivity home = startHome();
        PushNotifier.handlePushMessage(app(), "{\"content_id\":\"1001\",\"push_title\":\"Floating park\",\"link_type\":\"0x02\"}", 1);
        PushNewsDao pushes = new PushNewsDao(app());
        assertEquals(1, pushes.queryData(10, 1).size());
        Files.write(new File(Glide.getPhotoCacheDir(app()), "picture").toPath(), new byte[100]);
        OfflineFileStore.writeFile("0x010100", new ArrayList<>());
        assertTrue(GlideImageLoader.getImgCacheSize(app()) > 0 && OfflineManager.getOfflineSize() > 0);
        UserSettingActivity settings = openSettings(home);
        tap(settings.findViewById(R.id.clear_cache_layout));
        confirm();
        waitFor("empty caches", () -> pushes.queryData(10, 1) == null && GlideImageLoader.getImgCacheSize(app()) == 0
                && OfflineManager.getOfflineSize() == 0);
    }

    @Test
    public void updateCheckAsksTheServer() throws Exception {
        UserSettingActivity settings = openSettings(startHome());
        int asked = upgradeRequests();
        tap(settings.findViewById(R.id.update_layout));
        waitFor("the update answer", () -> settings.getString(R.string.version_newest).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asked + 1, upgradeRequests());
    }

    private static int upgradeRequests() {
        synchronized (server) {
            return Collections.frequency(server.hits, "gateweb/profile/upgrade");
        }
    }
}
