package com.alnedex.xiaozhi.main;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the home screen that can break on their own. */
public class HomeRulesTest extends MainTestBase {

    @Test
    public void declinedLocationPromptStillLeadsHome() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.onRequestPermissionsResult(10000, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        Intent[] next = new Intent[1];
        waitFor("home", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(MainHomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void onlyATapOnTheSelectedNewsTabRefreshesTheChannel() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        settle(1000);
        home.findViewById(R.id.tab_rb_b).performClick();
        settle(500);
        home.findViewById(R.id.tab_rb_a).performClick(); // back to News: no refresh
        settle(2000);
        List<String> before = ids(home);
        home.findViewById(R.id.tab_rb_a).performClick(); // News again: refresh
        waitFor("refreshed feed", () -> ids(home).size() > before.size());
    }

    @Test
    public void slowMobileNetworkOffersTextOnlyModeOnTheThirdLoadOnly() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) XZAplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        MainHomeActivity home = startHome(); // load 1
        waitFor("feed", () -> titles(home).size() > 0);
        settle(1000);
        pullDown(list(home)); // load 2
        settle(1500);
        assertEquals(0, offers(home).size());
        pullDown(list(home)); // load 3
        waitFor("text-only offer", () -> offers(home).size() == 1);
        AlertDialog offer = (AlertDialog) offers(home).get(0);
        offer.getButton(Dialog.BUTTON_NEGATIVE).performClick(); // no thanks
        assertEquals(GlideImageLoader.SETTING_IMG_LOAD_AUTO, GlideImageLoader.getLoadImgSetting(home));
        settle(1500);
        pullDown(list(home)); // load 4: asked once only
        settle(1500);
        assertEquals(0, offers(home).size()); // none on screen
    }

    private static List<Dialog> offers(MainHomeActivity home) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (texts(d.getWindow().getDecorView()).contains(home.getString(R.string.home_no_img_content))) out.add(d);
        return out;
    }
}
