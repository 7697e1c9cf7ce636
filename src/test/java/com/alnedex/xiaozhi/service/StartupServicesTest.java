package com.alnedex.xiaozhi.service;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.FrameLayout;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.hotoday.R;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigSet;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.push.gcm.RegistrationIntentService;
import com.alnedex.xiaozhi.setting.UserSettingActivity;
import com.misadex.config.AdConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupServicesTest extends ServiceTestBase {

    @Test
    public void startupBatchFillsChannelsConfigAndWeatherThenBindsPush() throws Exception {
        String uid = unbound();
        AdConfigManager.getInstance(app()).config = null; // as on a fresh install (these holders outlive a test)
        ConfigMgr.getInstance(app()).mConfigSet = null;
        app().startInitiateService();
        run(started(InitiateService.class));
        waitFor("weather", () -> pref("request_weather_cache").contains("Harbour City"));
        waitFor("user channels", () -> pref(InterestTools.getCurrentUserDataName(app())).contains("Sports"));
        waitFor("all channels", () -> pref(InterestTools.getCurrentAllDataName(app())).contains("Business"));
        waitFor("ad config", () -> AdConfigManager.getInstance(app()).config != null);
        assertEquals("1", AdConfigManager.getInstance(app()).config.ver);
        assertFalse(AdConfigManager.getInstance(app()).config.adPositions.isEmpty());
        waitFor("switch config", () -> ConfigMgr.getInstance(app()).getNotificationBarConfig() != null);
        // the batch starts keep-alive and GCM registration, which binds the token with the push switches
        started(KeepAliveService.class);
        run(started(RegistrationIntentService.class));
        waitFor("token bind", () -> token(uid) != null);
        assertEquals("1", token(uid).get("newSwitch"));
    }

    @Test
    public void turningNewsPushOffRebindsTheToken() throws Exception {
        String uid = unbound();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.push_msg_switch)).setChecked(false);
        Intent cmd = started(InitiateService.class);
        assertEquals(1, cmd.getIntExtra("cmd", 0));
        run(cmd);
        run(started(RegistrationIntentService.class));
        waitFor("token bind", () -> token(uid) != null && "0".equals(token(uid).get("newSwitch")));
        assertEquals("1", token(uid).get("mesgSwitch"));
    }

    @Test
    public void quickReadShowsAnItemAndRefreshShowsTheNext() throws Exception {
        uid();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.push_ongoing_switch)).setChecked(true);
        waitFor("quick-read notification", () -> notification(1024) != null);
        String first = text(notification(1024));
        notification(1024).contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.refresh_btn).performClick();
        run(started(KeepAliveService.class));
        waitFor("the next item", () -> !text(notification(1024)).equals(first));
    }

    /** Boot starts keep-alive: quick read shows and refreshes every notificationBar.intervalTime, the alive report goes every reportalive.alivetime. */
    @Test
    public void bootStartsKeepAliveWhichRefreshesQuickReadAndReportsAlive() throws Exception {
        uid();
        ConfigMgr config = ConfigMgr.getInstance(app());
        config.mConfigSet = ConfigSet.Parser.parse(server.config.getJSONObject("switches"));
        config.getNotificationBarConfig().intervalTime = 600;
        config.getReportAliveConfig().alivetime = 1800;
        AppPreferences.setPushOngoingEnabled(app(), true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(started(KeepAliveService.class));
        waitFor("quick-read notification", () -> notification(1024) != null);
        int loads = hits("gate/info/list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        waitFor("the refresh", () -> hits("gate/info/list") > loads);
        while (shadowOf(app()).getNextStartedService() != null) ; // passes over the starts so far
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1200));
        assertEquals(1, started(InitiateService.class).getIntExtra("cmd", 0)); // the background-alive report
        settle(2000);
        AppPreferences.setPushOngoingEnabled(app(), false);
        notifications().cancelAll();
        run(KeepAliveService.createKeepAliveIntent(app()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        settle(2000);
        assertNull(notification(1024));
    }

    private static int hits(String path) {
        synchronized (server) {
            return Collections.frequency(server.hits, path);
        }
    }

    /** The app's uid, with no token bound to it yet. */
    private static String unbound() throws Exception {
        String uid = uid();
        synchronized (server) {
            server.tokens.remove(uid);
        }
        return uid;
    }

    private static String pref(String key) {
        return String.valueOf(SharedPreferenceStorage.getStringCommonPreference(app(), key));
    }

    private static Map<String, String> token(String uid) {
        synchronized (server) {
            return server.tokens.get(uid);
        }
    }
}
