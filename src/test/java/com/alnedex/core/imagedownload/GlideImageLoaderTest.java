package com.alnedex.core.imagedownload;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.alnedex.libcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "load images" setting (key_load_img: 0 auto, 1 wifi only, 2 none) decides whether Glide is asked at all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideImageLoaderTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void settingAndNetworkDecideWhetherAnImageLoads() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(GlideImageLoader.SETTING_IMG_LOAD_AUTO, GlideImageLoader.getLoadImgSetting(ctx));
        assertEquals("auto, mobile", "+", loads());

        GlideImageLoader.setLoadImgSetting(ctx, GlideImageLoader.SETTING_IMG_LOAD_WIFI);
        assertEquals("wifi only, mobile", "-", loads());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi only, wifi", "+", loads());
        setNetwork(-1);
        assertEquals("wifi only, offline", "-", loads());

        GlideImageLoader.setLoadImgSetting(ctx, GlideImageLoader.SETTING_IMG_LOAD_NO);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("none, wifi", "-", loads());

        // loadImageNoLimit ignores the setting
        ImageView view = new ImageView(ctx);
        GlideImageLoader.getInstance().loadImageNoLimit(ctx, view, "http://127.0.0.1:9/a.jpg", R.drawable.common_img_default0, false);
        assertNotNull(view.getTag());
    }

    /** "+" when Glide took the request, "-" when only the placeholder was set. */
    private String loads() {
        boolean can = GlideImageLoader.canLoadImg(ctx);
        ImageView view = new ImageView(ctx);
        GlideImageLoader.getInstance().loadImage(ctx, view, "http://127.0.0.1:9/a.jpg", R.drawable.common_img_default0, false);
        if (can) {
            assertNotNull(view.getTag()); // Glide keeps its request on the view
            return "+";
        }
        assertNull(view.getTag());
        assertEquals(R.drawable.common_img_default0, shadowOf(view.getDrawable()).getCreatedFromResId());
        return "-";
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
