/*
 * Fills the CommonParams singleton once per process with identifiers, app data, device, locale and
 * location details, and keeps the context that AdRequester later reads. Every call after the first
 * returns at once, so values passed to a later call are ignored. It must run before
 * AdRequester.getInstance, whose constructor uses appContext.
 */
package com.misadex.ads;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.datasdk.ApiEndpoints;
import com.alnedex.datasdk.UidManager;
import com.alnedex.datasdk.location.LocationHelper;

import java.util.Locale;
import java.util.TimeZone;

public class AdSdk {

    private static boolean initialized;
    public static Context appContext;

    public static void init(@NonNull Context context,
                            @NonNull String appKey,
                            @NonNull String appSecret,
                            @NonNull String versionName,
                            @NonNull String lang,
                            @NonNull String channelId,
                            @NonNull String decryptKey) {
        // The flag is set before any field is filled, so an exception later in init still blocks a
        // second attempt.
        if (initialized) return;
        initialized = true;
        AdSdk.appContext = context;
        CommonParams cp = CommonParams.getInstance();

        cp.setApiVer("1.0.0");
        UidManager uidManager = UidManager.getInstance(context);
        cp.setUid(uidManager.getUid());
        // The bid hashes uid, package name and current time, so it changes on each process start.
        cp.setBid(MD5Util.getMD5(uidManager.getUid() + appContext.getPackageName() + System.currentTimeMillis()));

        LogFactory.createLog().i("uid : " + uidManager.getUid());
        LogFactory.createLog().i("packagename : " + appContext.getPackageName());

        cp.setProductId("1");
        cp.setAppVer(versionName);
        cp.setImei(DeviceConfig.deviceId);
        cp.setAid(android.provider.Settings.Secure.getString(AdSdk.appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

        cp.setAppLan(lang);
        cp.setOsv(Build.VERSION.RELEASE);
        cp.setBrand(Build.BRAND);
        cp.setModel(Build.MODEL);
        cp.setLatitude(LocationHelper.getInstance().getLatitude(AdSdk.appContext));
        cp.setLongitude(LocationHelper.getInstance().getLongitude(AdSdk.appContext));


        cp.setLanguage(lang);
        cp.setCountry(Locale.getDefault().getCountry());
        cp.setTz(TimeZone.getDefault().getDisplayName(false, 0));
        // getSubscriberId can throw, for instance without phone-state permission; the exception is
        // logged and carrier stays unset, which buildParams then leaves out.
        try {
            cp.setCarrier(((TelephonyManager) appContext.getSystemService(
                    Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (Exception e) {
            LogFactory.createLog().e(e.toString());
        }

        ApiEndpoints.getInstance();
        LogFactory.createLog().i("Ad CommonParams2 : " + CommonParams.getInstance().toString());
    }

}
