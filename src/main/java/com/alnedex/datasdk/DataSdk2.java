package com.alnedex.datasdk;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state: product, device and user fields that go with every request
 * (getCommonParams), plus the uid, tokens and the network status.
 */
class DataSdk2 {

    static final String API_VERSION = "1";

    private static DataSdk2 instance;

    private String productId, platform, channel, channelId, userId, sdkVersion;
    private int screenWidth, screenHeight;
    private String upack, pushUpack, deviceId, androidId, brand, model, osVersion;
    private String lac, cellId, latitude, longitude, mac, language, mnc;
    private String loginToken, uid, extra;
    private int status;

    static synchronized DataSdk2 getInstance() {
        if (instance == null) {
            instance = new DataSdk2();
        }
        return instance;
    }

    /**
     * A fresh map per request. The keys are the names the JS bridges expose; "ltk" is the login
     * token, "request_time" (ms) is part of the tk signature.
     */
    Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        put(params, "productId", productId);
        put(params, "platform", platform);
        put(params, "promotion", channel);
        put(params, "channelId", channelId);
        put(params, "appLan", userId);
        put(params, "appVer", AppConfig.VERSION_NAME);
        put(params, "sdkVer", sdkVersion);
        put(params, "apiVer", API_VERSION);
        put(params, "ltk", loginToken);
        put(params, "imei", DeviceConfig.imei);
        put(params, "deviceId", deviceId);
        put(params, "aid", androidId);
        put(params, "brand", brand);
        put(params, "model", model);
        put(params, "osv", osVersion);
        put(params, "language", language);
        put(params, "mnc", mnc);
        put(params, "lac", lac);
        put(params, "cellId", cellId);
        put(params, "latitude", latitude);
        put(params, "longitude", longitude);
        put(params, "mac", mac);
        put(params, "upack", upack);
        put(params, "pushUpack", pushUpack);
        put(params, "extra", extra);
        params.put("sw", String.valueOf(screenWidth));
        params.put("sh", String.valueOf(screenHeight));
        params.put("status", String.valueOf(status));
        params.put("request_time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static void put(Map<String, Object> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    void setProductId(String productId) { this.productId = productId; }
    void setPlatform(String platform) { this.platform = platform; }
    void setChannel(String channel) { this.channel = channel; }
    void setChannelId(String channelId) { this.channelId = channelId; }
    void setUserId(String userId) { this.userId = userId; }
    void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }
    void setUpack(String upack) { this.upack = upack; }
    void setPushUpack(String pushUpack) { this.pushUpack = pushUpack; }
    void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    void setAndroidId(String androidId) { this.androidId = androidId; }
    void setBrand(String brand) { this.brand = brand; }
    void setModel(String model) { this.model = model; }
    void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    void setLac(String lac) { this.lac = lac; }
    void setCellId(String cellId) { this.cellId = cellId; }
    void setLatitude(String latitude) { this.latitude = latitude; }
    void setLongitude(String longitude) { this.longitude = longitude; }
    void setMac(String mac) { this.mac = mac; }
    void setLanguage(String language) { this.language = language; }
    void setMnc(String mnc) { this.mnc = mnc; }
    void setLoginToken(String loginToken) { this.loginToken = loginToken; }
    void setUid(String uid) { this.uid = uid; }
    void setStatus(int status) { this.status = status; }
    void setExtra(String extra) { this.extra = extra; }

    String getUserId() { return userId; }
    String getLanguage() { return language; }
    String getUid() { return uid; }
    int getStatus() { return status; }
}
