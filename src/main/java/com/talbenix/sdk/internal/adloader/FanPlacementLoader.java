/*
 * Middle stage of the fan chain, run on the new thread. A true config check creates loader.fanAd
 * for the cached placement id, gives it FanListener and switches to adConfig.getInfo() as the ad
 * stream. A false check throws CONFIG_ERROR, which FanLoadObserver forwards to
 * FanListener.onError.
 */
package com.talbenix.sdk.internal.adloader;

import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.nativecache.FanNativeAdManager;

import io.reactivex.functions.Function;

final class FanPlacementLoader implements Function {
    private TalbenixAdListener listener;

    private AdLoader loader;

    FanPlacementLoader(AdLoader loader, TalbenixAdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final Object apply(Object configOk) throws TalbenixError {
        if ((boolean) configOk) {
            Logger.info("---------fanPlacementID-------- is" + loader.adConfig.getCachedAd());
            // 通过placementID 获取广告
            loader.fanAd = new FanNativeAdManager(loader.appContext, loader.adConfig.getCachedAd());
            loader.fanAd.setAdListener(listener);
            // flatMap flattens the returned Observable, so its emissions reach FanLoadObserver.
            return loader.adConfig.getInfo();

        } else {
            throw TalbenixError.CONFIG_ERROR;
        }

    }
}
