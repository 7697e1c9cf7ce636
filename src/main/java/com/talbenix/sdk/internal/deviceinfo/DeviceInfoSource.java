package com.talbenix.sdk.internal.deviceinfo;

import b.a.c_2;

public interface DeviceInfoSource {
    /**
     * AdServerLoader calls this once per loadAds and passes its observer to the result.
     */
    public c_2 getInfo();
}
