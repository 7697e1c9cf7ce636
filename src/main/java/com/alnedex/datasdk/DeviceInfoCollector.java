package com.alnedex.datasdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alnedex.datasdk.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen size and the device-info value event sent when the app goes to the background.
 */
class DeviceInfoCollector {

    static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    static void reportDeviceInfo(Context context, String language) {
        JSONObject info = new JSONObject();
        try {
            info.put("language", language);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osv", Build.VERSION.RELEASE);
            info.put("sw", getScreenWidth(context));
            info.put("sh", getScreenHeight(context));
            info.put("network", NetworkUtils.getNetworkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.reportValueEvent(info.toString(), null);
    }
}
