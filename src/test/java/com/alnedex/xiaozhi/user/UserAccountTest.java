package com.alnedex.xiaozhi.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.datasdk.ClientInfo;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.common.ShareToMoreActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.setting.UserSettingActivity;
import com.alnedex.xiaozhi.user.biz.ui.UserCollectActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static com.alnedex.xiaozhi.setting.MessageFeedbackTest.openFromMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's favourites, sign-in and share rows against the stand-in server. */
public class UserAccountTest extends AppTestBase {

    private static String uid() {
        return ClientInfo.getInstance().getUid();
    }

    @Test
    public void listOpenAndDeleteFavourites() throws Exception {
        MainHomeActivity home = startHome();
        synchronized (server) {
            server.collects.put(uid(), new LinkedHashSet<>(Arrays.asList("1001", "1002", "1011")));
        }
        UserCollectActivity screen = openFromMe(home, R.id.user_collect_rel, UserCollectActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.user_collect_list);
        waitFor("three favourites", () -> list.getAdapter().getCount() == 3);
        assertEquals("newest first", "Underdogs reach the cup final", ((TextView) list.getChildAt(0).findViewById(R.id.user_center_collect_content)).getText().toString());
        // Open one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailNativeActivity.class.getName(), detail.getComponent().getClassName());
        // Edit mode: tick the first and delete it.
        screen.findViewById(R.id.right_btn).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_center_botton_menu).getVisibility());
        screen.findViewById(R.id.user_center_delete_btn).performClick();
        waitFor("the deleted row gone", () -> list.getAdapter().getCount() == 2);
        synchronized (server) {
            assertEquals(new LinkedHashSet<>(Arrays.asList("1001", "1002")), server.collects.remove(uid()));
        }
    }

    private static String nickname(MainHomeActivity home) {
        View v = home.findViewById(R.id.nickname_tv);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private static void logOut(MainHomeActivity home) throws Exception {
        UserSettingActivity settings = openFromMe(home, R.id.user_setting_rel, UserSettingActivity.class);
        settings.findViewById(R.id.log_out_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the Me tab signed out", () -> nickname(home) == null);
        synchronized (server) {
            assertFalse(server.users.containsKey(uid()));
        }
        settings.finish();
    }

    @Test
    public void signInWithFacebookAndGoogleThenLogOut() throws Exception {
        MainHomeActivity home = startHome();
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(1000);
        assertNull(nickname(home));
        home.findViewById(R.id.fb_login_btn).performClick();
        waitFor("the Facebook user on the Me tab", () -> nickname(home) != null && nickname(home).startsWith("Facebook "));
        synchronized (server) {
            JSONObject u = server.users.get(uid());
            assertEquals("1", u.getString("opentype"));
            assertTrue(u.getString("userid").startsWith("fb"));
        }
        assertEquals(View.GONE, home.findViewById(R.id.google_login_btn).getVisibility());
        logOut(home);

        settle(600); // past the home screen's 500 ms start throttle
        home.findViewById(R.id.google_login_btn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        Activity account = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        shadowOf(home).receiveResult(signIn.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        waitFor("the Google user on the Me tab", () -> nickname(home) != null && nickname(home).startsWith("Google "));
        synchronized (server) {
            assertEquals("2", server.users.get(uid()).getString("opentype"));
        }
        logOut(home);
    }

    @Test
    public void cancelledGoogleSignInStaysSignedOut() throws Exception {
        MainHomeActivity home = startHome();
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(1000);
        home.findViewById(R.id.google_login_btn).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        settle(500);
        assertNull(nickname(home));
        synchronized (server) {
            assertFalse(server.users.containsKey(uid()));
        }
    }

    @Test
    public void shareThroughEachShareType() throws Exception {
        MainHomeActivity home = startHome();
        // WhatsApp is installed; the Facebook and Google apps are not.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(whatsapp, send);

        UserSettingActivity settings = openFromMe(home, R.id.user_setting_rel, UserSettingActivity.class);
        settings.findViewById(R.id.share_layout).performClick();
        GridView grid = (GridView) settings.findViewById(R.id.share_grid);
        for (int type = 0; type < 3; type++) {
            settle(600);
            grid.performItemClick(grid.getChildAt(type), type, type);
            Intent sent = shadowOf(settings).getNextStartedActivity();
            // The app's own ACTION_SEND when it is installed, else the system chooser over ACTION_SEND.
            assertEquals(type == 2 ? Intent.ACTION_SEND : Intent.ACTION_CHOOSER, sent.getAction());
            Intent text = type == 2 ? sent : (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(type == 2 ? "com.whatsapp" : null, text.getPackage());
            assertEquals(Intent.ACTION_SEND, text.getAction());
            assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        }
        // More: a sheet of the apps that take text; a tap sends it there.
        settle(600);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ShareToMoreActivity more = follow(settings, ShareToMoreActivity.class);
        RecyclerView apps = (RecyclerView) more.findViewById(R.id.appsRV);
        waitFor("the app list", () -> apps.getChildCount() == 1);
        settle(1000);
        apps.getChildAt(0).findViewById(R.id.appTV).performClick();
        Intent sent = shadowOf(more).getNextStartedActivity();
        assertEquals(whatsapp, sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        assertTrue(more.isFinishing());
    }
}
