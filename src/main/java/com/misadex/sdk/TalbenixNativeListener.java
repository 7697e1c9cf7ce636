package com.misadex.sdk;

import com.talbenix.sdk.AD;

/**
 * Callbacks for TalbenixNativeLoader; onAdShowed comes from its registerView call.
 */
public abstract class TalbenixNativeListener {
    /*Load新原生的回调*/
    abstract public void onAdLoaded(final AD adData);

    /*Load新原生出错*/
    abstract public void onAdError();

    /*新原生展示的回调，(广告key，展示时间，广告位key)*/
    abstract public void onAdShowed(String adKey,String showTime,String adslotKey);

    /*新原生点击回调*/
    abstract public void onAdClicked();
}
