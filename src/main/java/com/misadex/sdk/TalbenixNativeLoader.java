/*
 * Requests native ads through TalbenixNatived and passes the first returned AD, errors and clicks
 * to a TalbenixNativeListener. loadAd keeps the request object and the listener in fields.
 * registerView uses both fields to bind a container view to an AD and then reports the show
 * itself.
 */
package com.misadex.sdk;

import android.content.Context;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.TalbenixNatived;
import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one TalbenixNatived request; registerView must follow loadAd on the same instance, or it
 * only logs.
 */
public class TalbenixNativeLoader {
    private TalbenixNatived nativeAd = null;
    private TalbenixNativeListener listener = null;

    public void loadAd(Context context, String placementToken, final TalbenixNativeListener listener){
        final TalbenixNativeLoader that = this;
        // registerView uses this field copy, while the SDK callbacks use the captured parameter.
        that.listener = listener;
        // Each call replaces the previous TalbenixNatived and listener.
        nativeAd = new TalbenixNatived(context,
                placementToken, 1);
        nativeAd.loadAd(new TalbenixAdListener() {
            @Override
            public void onLoaded(List<AD> list, String s) {
                LogFactory.createLog().i("AdViewTalbenixNative, onAdLoaded()");
                // Only the first AD is passed on. A null or empty list produces no listener call,
                // neither loaded nor error.
                if (list != null && list.size() > 0) {
                    if (listener != null){
                        listener.onAdLoaded(list.get(0));
                    }
                }
            }

            @Override
            public void onError(TalbenixError talbenixError, String s) {
                // The listener is told before the log, and talbenixError may be null.
                if (listener != null){
                    listener.onAdError();
                }
                if (talbenixError != null) {
                    LogFactory.createLog().i("AdViewTalbenixNative onError : " + talbenixError.toString());
                }
            }

            @Override
            public void onClick(AD ad, String s) {
                LogFactory.createLog().i("AdViewTalbenixNative onClick : " + s);
                if (listener != null){
                    listener.onAdClicked();
                }
            }

            @Override
            public void onShowed(AD ad, String s) {
                // The SDK's own show event is only logged; the listener's onAdShowed comes from
                // registerView instead.
                LogFactory.createLog().i("AdViewTalbenixNative onShowed : " + s);
            }
        });
    }

    /**
     * The container is the only clickable view registered. Nothing checks that ad came from the
     * current request, and onAdShowed fires right after registration.
     */
    public void registerView(AD ad, final View mraidNVContainer,String adKey,String timeStamp,String slotKey) {
        if (nativeAd != null){
            if(mraidNVContainer != null){
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(mraidNVContainer);
                nativeAd.registerViewForInteraction(ad, clickableViews);
                listener.onAdShowed(adKey,timeStamp,slotKey);
                LogFactory.createLog().i("register view onShowed");
            }else {
                LogFactory.createLog().i("register view for action fail, the View is null!");
            }
        } else {
            LogFactory.createLog().i("register view for action fail, the NativeAd is null!");
        }
    }
}
