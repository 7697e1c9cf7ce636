/*
 * A source that exposes its data as an Observable; AdServerLoader subscribes to one to load
 * ad-server ads.
 */
package com.talbenix.sdk.internal.deviceinfo;

import io.reactivex.Observable;

public interface DeviceInfoSource {
    public Observable getInfo();
}
