package com.talbenix.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.talbenix.sdk.internal.util.SdkConfig;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the config of one placement, synchronously: the FAN placement id behind it (into
 * SdkConfig.cacheKeys) and the FAN tuning values (into the SDK prefs).
 */
public class ConfigFetcher {
    private static final String CONFIG_URL = "http://sdk.api.adnetwork.example/v4/cfg/config.php";
    private static final String[] TUNING_KEYS = {"fan_timeout", "fan_cache_switch", "fan_max_ads_daily",
            "fan_show_time_min", "fan_cache_time", "fan_error_freq"};

    private final String placementId;

    public ConfigFetcher(String placementId) {
        this.placementId = placementId;
    }

    public void fetchConfig() throws Exception {
        Context context = TalbenixAdSDK.getInstance().getContext();
        Request request = new Request.Builder().url(DeviceUtils.resolve(CONFIG_URL))
                .post(DeviceUtils.form().add("placement_id", String.valueOf(placementId)).build()).build();
        JSONObject json;
        try (Response response = SdkConfig.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw TalbenixError.SERVER_ERROR;
            }
            json = new JSONObject(response.body().string());
        }
        if (json.optInt("code") != 0) {
            throw TalbenixError.SERVER_ERROR;
        }
        String fanPlacementId = json.optString("fan_placement_id");
        if (TextUtils.isEmpty(fanPlacementId)) {
            SdkConfig.cacheKeys.remove(placementId);
        } else {
            SdkConfig.cacheKeys.put(placementId, fanPlacementId);
        }
        for (String key : TUNING_KEYS) {
            if (json.has(key)) {
                LogUploader.putInt2(context, key, json.optInt(key));
            }
        }
    }
}
