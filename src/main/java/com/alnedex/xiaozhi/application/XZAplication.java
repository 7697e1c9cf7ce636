package com.alnedex.xiaozhi.application;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.config.AppConfig;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.service.InitiateService;
import com.misadex.ads.AdSdk;
import com.talbenix.sdk.TalbenixAdSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: sets the global config and SDKs up before any screen runs, and holds the
 * process-wide flags (night mode, page keys, cold-open state, debug switches).
 */
public class XZAplication extends Application {

    /** System property with one base URL for all four hosts (e.g. a local stand-in server). */
    public static final String HOST_PROPERTY = "hotoday.host";
    private static final String PREF_NIGHT_MODE = "night_mode";
    private static final String CHANNEL = "default";

    private static XZAplication instance;

    public boolean nightMode;
    public boolean firstLaunch;
    public boolean firstListPage;
    public boolean needsRefresh;

    // Debug switches, toggled by DebugActivity.
    public boolean debugNewsId;
    public boolean debugDetailId;
    public boolean debugCpack;
    public boolean debugDetailCpack;
    public boolean debugDetailFeedback;
    public boolean debugTranslator;
    public boolean debugNlp;

    private boolean sdkReady;
    private boolean openStyle = true;
    private boolean initiateServiceStarted;
    private final Map<String, Boolean> pageKeys = new HashMap<String, Boolean>();
    private int keyCounter;
    private Handler handler;

    public static XZAplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());

        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            // Production preset (first row of ServerSwitcherActivity).
            AppConfig.switchServer("https://api.example/", "https://api.example/",
                    "https://h5.api.example/topicer/", "http://sandbox.example/");
        } else {
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            AppConfig.switchServer(host, host, host, host);
        }
        // The product (build flavour, see AppHelper): MustParam.getProduct, and so the product
        // language "es", come from it.
        AppConfig.APP_NAME = "noticiasboom";
        AppConfig.CONTEXT_PK_NAME = getPackageName();
        try {
            AppConfig.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppConfig.VERSION_NAME = "";
        }
        AppConfig.context = this;

        nightMode = SharedPreferenceStorage.getBooleanCommonPreference(this, PREF_NIGHT_MODE);

        String lang = LanguageHelper.getProductLanguage(this);
        // Keys are not part of the code (SdkConstants holds the same placeholders).
        DataSdk.init(this, "1", "android", CHANNEL, "", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        AdSdk.init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET", AppConfig.VERSION_NAME, lang, CHANNEL, "");
        TalbenixAdSDK.getInstance().init(this);
        LanguageHelper.initLanguage(this);
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        SharedPreferenceStorage.saveBooleanCommonPreference(this, PREF_NIGHT_MODE, night);
        // Every live screen recreates itself on its next onResume.
        for (String key : pageKeys.keySet()) {
            pageKeys.put(key, true);
        }
    }

    /** A new page key, registered with state false. */
    public String nextRequestId() {
        String key = "page_" + (++keyCounter);
        pageKeys.put(key, false);
        return key;
    }

    /** True means the page must recreate itself now. */
    public boolean getKeyState(String key) {
        Boolean state = pageKeys.get(key);
        return state != null && state;
    }

    public void registerKey(String key) {
        pageKeys.put(key, false);
    }

    public void unregisterKey(String key) {
        pageKeys.remove(key);
    }

    public boolean getSdkReady() {
        return sdkReady;
    }

    public void setSdkReady(boolean ready) {
        sdkReady = ready;
    }

    public boolean getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(boolean open) {
        openStyle = open;
    }

    /** Runs InitiateService's full start-up batch, once per process. */
    public void startInitiateService() {
        if (initiateServiceStarted) {
            return;
        }
        initiateServiceStarted = true;
        startService(new Intent(this, InitiateService.class));
    }

    public void runDelayed(Runnable runnable) {
        handler.post(runnable);
    }
}
