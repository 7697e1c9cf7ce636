package com.alnedex.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** Device facts gathered once by DataSdk.init; empty/0 until then. */
public class DeviceConfig {

    public static String deviceId = "";
    public static String imei = "";
    public static String mac = "";
    /** brand */
    public static String mb = "";
    /** total RAM in MB */
    public static String ram = "";
    public static String operator = "";
    /** "wifi", "mobile" or "" */
    public static String net = "";

    private static int deviceWidth;
    private static int deviceHeight;

    public static int getDeviceWidth() {
        return deviceWidth;
    }

    public static int getDeviceHeight() {
        return deviceHeight;
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static void initDeviceData(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = nonNull(tm.getDeviceId());
        } catch (Exception e) { // no READ_PHONE_STATE
            imei = "";
        }
        deviceId = imei.length() > 0 ? imei
                : nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        operator = nonNull(tm.getNetworkOperatorName());
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) { // no ACCESS_WIFI_STATE
            mac = "";
        }
        mb = nonNull(Build.BRAND);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        ram = String.valueOf(mi.totalMem / (1024 * 1024));
        net = NetWorkUtil.isWifiConnected(context) ? "wifi" : NetWorkUtil.isMobileConnected(context) ? "mobile" : "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
