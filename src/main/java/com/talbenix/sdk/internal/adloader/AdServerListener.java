/*
 * Bridges AdServerLoader's results into AdLoader. A non-empty load stores the list, sets
 * adServerStatus to 1 and posts code 3. An error sets adServerStatus to 0 and posts code 4 with
 * the error attached, and AdLoadHandler then chooses what the app sees. Clicks and shows bypass
 * the handler and go straight to the app listener through listenerRef.
 */
package com.talbenix.sdk.internal.adloader;

import android.os.Message;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;

import java.util.List;

final class AdServerListener implements TalbenixAdListener {
    private AdLoader loader;

    AdServerListener(AdLoader loader) {
        this.loader = loader;
    }


    @Override
    public final void onClick(AD v, String placementId) {
        // listenerRef.get() returns null once the app listener has been collected; the event is
        // then only logged.
        TalbenixAdListener listener = loader.listenerRef.get();
        Logger.debug("----ad------onAdClick--------" + (v != null ? v.getTitle() : "") + ":::::" + listener);
        if (listener != null) {
            listener.onClick(v, placementId);
        }
    }

    @Override
    public final void onError(TalbenixError talbenixError, String placementId) {
        Logger.debug("----ad------onAdLoadFail--------" + placementId + "::::" + (talbenixError == null ? "" : talbenixError
                .errorCode));
        // The status is written before posting so the handler sees it when code 4 runs.
        loader.adServerStatus = 0;
        // The error travels as msg.obj, and the handler casts it back to TalbenixError.
        Message message = Message.obtain(loader.mainHandler, 4, talbenixError);
        loader.mainHandler.sendMessage(message);
    }

    @Override
    public final void onLoaded(List<AD> v, String placementId) {
        Logger.debug("----ad------onAdLoaded--------" + (v != null ? v.size() : ""));
        // A null or empty list sets no status and posts nothing, so adServerStatus stays -1 and
        // the timeout decides.
        if (v != null && !v.isEmpty()) {
            loader.adServerAds = v;
            loader.adServerStatus = 1;
            loader.mainHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public final void onShowed(AD v, String placementId) {
        TalbenixAdListener listener = loader.listenerRef.get();
        Logger.debug("----ad------onAdShowed--------" + (v != null ? v.getTitle() : "") + ":::::" + listener);
        if (listener != null) {
            listener.onShowed(v, placementId);
        }
    }
}
