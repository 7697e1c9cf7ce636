/*
 * Dispatches the result codes that FanListener, AdServerListener and AdLoader post to
 * loader.mainHandler, and decides from the loader's shared status fields which outcome reaches the
 * app listener. Codes 1 and 2 mean the fan source loaded or failed, 3 and 4 mean the ad server
 * loaded or failed, and 5 is the timeout AdLoader schedules. Status fields hold -1 while pending,
 * 0 on failure and 1 on success, and fanStatus 2 means fewer ads than the limit. listenerNotified,
 * reset by each loadAds, is set when a result is delivered so that later codes drop out. Because
 * the handler is bound to the main looper, every decision and callback runs on the main thread.
 */
package com.talbenix.sdk.internal.adloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;

final class AdLoadHandler extends Handler {
    private AdLoader loader;
    AdLoadHandler(AdLoader loader) {
        // Binding to the main looper makes app callbacks arrive on the UI thread, whichever thread
        // posted the code.
        super(Looper.getMainLooper());
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        // if ad listener is release,just wait for gc
        TalbenixAdListener listener = loader.listener;
        // AdLoader.destroy nulls listener, so codes still queued or arriving after destroy are
        // only logged and dropped.
        if (listener == null) {
            Logger.debug("-------ad listener has release--------:" + msg.what);
            return;
        }
        switch (msg.what) {
            case 1:
                Logger.debug("-------FAN_LOADSUCCESS--------");
                // A code 1 with no ads is treated as a fan failure: fanStatus goes to 0 and code 2
                // is posted, so the ad-server result can still be delivered.
                if (loader.fanAds == null || loader.fanAds.isEmpty()) {
                    loader.fanStatus = 0;
                    loader.mainHandler.sendEmptyMessage(2);
                    break;
                }
                // After the timeout has fired and the ad server has already loaded, the fan ads
                // are not delivered here. Otherwise the fan list wins, with the cached fan
                // placement id, or an empty string when adConfig is null.
                if (!loader.listenerNotified) {
                    // FB has done with time out
                    if (loader.timedOut && loader.adServerStatus == 1) {
                    } else {
                        Logger.debug("-------FAN_LOADSUCCESS---11-----false");
                        loader.listenerNotified = true;
                        listener.onLoaded(loader.fanAds, loader.adConfig != null ? loader.adConfig.getCachedAd() : "");
                    }
                }
                break;
            case 2:
                Logger.debug("-------FAN_LOADFAIL--------" + loader.listenerNotified + "::adServerLoadStatus::" + loader
                        .adServerStatus);
                // facebook fail
                // AdServer load success
                if (loader.adServerStatus == 1 && !loader.listenerNotified) {
                    loader.listenerNotified = true;
                    listener.onLoaded(loader.adServerAds, loader.placementId);
                }
                break;
            case 3:
                Logger.debug("-------ADSERVER_LOADSUCCESS--------" + loader.listenerNotified);
                // AdServer Success
                // FB fail
                // listener not has been notified
                if (!loader.listenerNotified) {
                    // Ad-server ads are delivered from this code only once the fan source has
                    // failed (fanStatus 0). While fan is pending (-1) or has loaded, codes 1, 2 or
                    // 5 decide instead.
                    if (loader.fanStatus == 0 && loader.adServerStatus == 1) {
                        loader.listenerNotified = true;
                        listener.onLoaded(loader.adServerAds, loader.placementId);
                    }
                }
                break;
            case 4:
                Logger.debug("-------ADSERVER_LOADFAIL--------" + loader.listenerNotified);
                // Facebook does not load success , and report an ad server false
                if (!loader.listenerNotified && loader.fanStatus != 1 && loader.adServerStatus == 0) {
                    // Reached only when no result went out, fan has not filled the limit
                    // (fanStatus is not 1) and the ad server failed. msg.obj carries the
                    // TalbenixError from AdServerListener.
                    loader.listenerNotified = true;
                    listener.onError((TalbenixError) msg.obj, loader.adConfig != null ? loader.adConfig.getCachedAd() : "");
                }
                break;
            case 5:
                Logger.debug("-------ADSERVER_LOADTIMEOUT--------::" + loader.fanStatus + ":::" + loader.adServerStatus + "::" +
                        ":" + loader.listenerNotified);
                if (!loader.listenerNotified) {
                    // timedOut lets a later code 1 skip the fan ads when the ad-server result has
                    // already been used.
                    loader.timedOut = true;
                    // At timeout the order is a full fan list, then any ad-server list, then
                    // NO_AD_ERROR. A partial fan list (fanStatus 2) is not delivered by this
                    // branch.
                    if (loader.fanStatus == 1) {
                        listener.onLoaded(loader.fanAds, loader.adConfig != null ? loader.adConfig.getCachedAd() : "");
                    } else if (loader.adServerStatus == 1) {
                        loader.listenerNotified = true;
                        listener.onLoaded(loader.adServerAds, loader.placementId);
                    } else {
                        listener.onError(TalbenixError.NO_AD_ERROR, loader.adConfig != null ? loader.adConfig.getCachedAd() : "");
                    }
                }
                break;
            default:
                break;
        }
    }
}
