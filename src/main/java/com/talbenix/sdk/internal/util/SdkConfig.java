package com.talbenix.sdk.internal.util;

import com.talbenix.sdk.internal.model.DeviceInfo;

import java.util.Map;

import okhttp3.OkHttpClient;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide SDK state. cacheKeys maps a Talbenix placement id to its FAN placement id, as
 * delivered by the placement config.
 */
public class SdkConfig {
    public static String appKey;
    public static DeviceInfo deviceInfo;
    public static String packageName;
    public static Map<String, String> cacheKeys = new ConcurrentHashMap<>();
    public static final OkHttpClient client = new OkHttpClient();
}
