/*
 * Callback contract for FacebookNativeLoader: loaded ad, load error, show after registerView, and
 * click.
 */
package com.misadex.sdk;

import com.facebook.ads.NativeAd;

public abstract class FacebookNativeListener {
    /*Load原生广告*/
    abstract public void onAdLoaded(final NativeAd nativeAd);

    /*Load原生广告出错*/
    abstract public void onAdError();

    /*原生广告展示的回调，(广告key，展示时间，广告位key)*/
    abstract public void onAdShowed(String adKey,String showTime,String adslotKey);

    /*原生点击回调*/
    abstract public void onAdClicked();
}
