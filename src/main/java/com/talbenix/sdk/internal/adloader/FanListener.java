/*
 * Receives fan results from FanLoadObserver and records them on AdLoader, then posts a code for
 * AdLoadHandler; it never calls the app listener's onLoaded or onError itself.
 */
package com.talbenix.sdk.internal.adloader;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;

import java.util.List;

/**
 * Records fanStatus and posts code 1 or 2 to loader.mainHandler. Clicks and shows reach the app
 * listener through the weak reference.
 */
final class FanListener implements TalbenixAdListener {
    private AdLoader loader;

    FanListener(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(AD v, String placementId) {
        TalbenixAdListener listener = loader.listenerRef.get();
        if (listener != null) {
            // The loader's placementId replaces the one passed in.
            listener.onClick(v, loader.placementId);
        }
    }

    @Override
    public final void onError(TalbenixError talbenixError, String placementId) {
        Logger.debug("----fan------onAdLoadFail--------" + placementId + "::::" + (talbenixError == null ? "" : talbenixError
                .errorCode));
        // The status is set before the post so code 2 sees fanStatus 0.
        loader.fanStatus = 0;
        loader.mainHandler.sendEmptyMessage(2);
    }

    @Override
    public final void onLoaded(List<AD> v, String placementId) {
        Logger.debug("----fan------onAdLoaded--------" + (v != null ? v.size() : ""));
        // A null or empty list posts nothing, so fanStatus stays -1 and the timeout decides.
        if (v != null && !v.isEmpty()) {
            loader.fanAds = v;
            if (loader.fanAds.isEmpty()) {
                return;
            }
            // With limit 3, three ads give fanStatus 1 and two give 2. Only 1 counts as a full fan
            // result at timeout and in the code 4 check.
            if (loader.fanAds.size() >= loader.limit) {
                loader.fanStatus = 1;
            } else {
                loader.fanStatus = 2;
            }
            loader.mainHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onShowed(AD v, String placementId) {
        // Null ads are not forwarded.
        if (v != null) {
            TalbenixAdListener listener = loader.listenerRef.get();
            if (listener != null) {
                listener.onShowed(v, placementId);
            }
        }

    }
}
