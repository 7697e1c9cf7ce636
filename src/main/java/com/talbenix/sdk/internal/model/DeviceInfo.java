package com.talbenix.sdk.internal.model;

/**
 * Device identity sent with the SDK's requests.
 */
public class DeviceInfo {
    private final String androidId;

    public DeviceInfo(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }
}
