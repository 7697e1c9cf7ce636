// Stand-in for an unknown outside SDK configuration (com.thirdparty.sdk.config.SdkConfig); keeps the key and secret it is given.
package com.thirdparty.sdk.config;

public class SdkConfig {
    public static String appKey;
    public static String appSecret;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }
}
