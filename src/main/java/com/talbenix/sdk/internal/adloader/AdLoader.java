/*
 * Loads native ads for one placement from two sources at once, the fan source through an RxJava
 * chain and the own ad server through AdServerLoader, and leaves the choice between their results
 * to AdLoadHandler. loadAds resets the shared status fields, starts both sources and schedules
 * timeout code 5. The per-source listeners write fanStatus, adServerStatus and the ad lists into
 * this object, then post codes to mainHandler. After a load, registerView, registerViews,
 * getNativeAd and getAdChoicesView route an AD back to the source named by its getAdSource.
 * destroy cancels pending work and drops the strong listener so that queued codes are ignored.
 */
package com.talbenix.sdk.internal.adloader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.model.AdSourceType;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.nativecache.FanNativeAdManager;
import com.talbenix.sdk.internal.nativecache.NativeAdLoader;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.schedulers.NewThreadScheduler;

/**
 * 1 从facebook和admserver同时加载广告，整体是一个异步处理逻辑
 * 2 如果fb有合法数据，返回列表
 * 3 fb没数据，但AdServer有数据，返回，否则，报无数据错误
 * 4 如果fb和adserver中回调成功，以fb为准
 */
public final class AdLoader {

    /**
     * Weak handle the source listeners use to forward clicks and shows; load results go to the
     * strong listener field instead.
     */
    WeakReference<TalbenixAdListener> listenerRef;
    NativeAdLoader adConfig;
    private AdServerLoader adServerLoader;

    /**
     * -1 pending, 0 failed, 1 loaded; fanStatus is 2 when the fan source returned fewer ads than
     * limit.
     */
    int fanStatus = -1;
    int adServerStatus = -1;

    /**
     * Ads requested per source; the constructor turns values below 1 into 1.
     */
    int limit;

    Context appContext;
    String placementId;

    TalbenixAdListener listener;

    /**
     * timedOut is set by timeout code 5, and listenerNotified stops later codes from delivering
     * once a result has gone out. loadAds resets both.
     */
    boolean timedOut;
    boolean listenerNotified;

    // Cancel task
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * One per instance. Both source listeners post their result codes here.
     */
    Handler mainHandler;

    /**
     * Created by FanPlacementLoader when the cached config check passes; null before that.
     */
    FanNativeAdManager fanAd;

    /**
     * fanAds is cleared and reused across loads, while adServerAds is replaced on each load and by
     * AdServerListener.
     */
    List<AD> fanAds;
    List<AD> adServerAds;

    public AdLoader(Context context, String placementId, int limit) {
        if (limit > 0) {
            this.limit = limit;
        } else {
            this.limit = 1;
        }
        this.appContext = context;
        this.placementId = placementId;
        // One handler per loader; it reads this object's fields directly.
        mainHandler = new AdLoadHandler(this);
    }

    public final AdChoicesView getAdChoicesView(@NonNull Context context, @NonNull AD ad, boolean expandable) {
        AdChoicesView adChoicesView = null;
        if (ad.getAdSource() != null) {
            Logger.debug("getAdChoicesView------------------" + ad.getAdSource().getName());
            // Only ads whose source name matches AdSourceType.FACEBOOK get a choices view; any
            // other source returns null.
            if (ad.getAdSource().getName().equals(AdSourceType.FACEBOOK.getName())) {
                adChoicesView = fanAd.getAdChoicesView(context, ad.getTid(), ad.getTitle(), expandable);
            }
        }
        return adChoicesView;
    }

    public final NativeAd getNativeAd(AD ad) {
        // Returns null for non-fan ads or before fanAd exists; ad.getAdSource() must be non-null
        // here.
        if (AdSourceType.FACEBOOK.getName().equals(ad.getAdSource().getName()) && fanAd != null) {
            return fanAd.findNativeAd(ad);
        }
        return null;
    }


    /**
     * 销毁加载监听
     */
    public final void destroy() {
        try {
            Logger.info("FanAd destory,cancel task and release listener");
            if (disposables != null) {
                disposables.dispose();
            }
            if (adServerLoader != null) {
                adServerLoader.destroy();
            }
            if (mainHandler != null) {
                // Removing all queued messages, including the pending timeout, and nulling
                // listener together keep any code that still arrives from reaching the app.
                mainHandler.removeCallbacksAndMessages(null);
            }
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerView(AD ad, View view) {
        if (ad == null || ad.getAdSource() == null || view == null) {
            return;
        }
        Logger.debug("registerViewForInteraction----------------" + ad.getTitle() + ":::::" + ad.getAdSource().getName());
        // The source name picks the loader. An ad from any other source, or one whose loader does
        // not exist yet, is ignored.
        if (AdSourceType.FACEBOOK.getName().equals(ad.getAdSource().getName())) {
            if (fanAd != null) {
                fanAd.registerViewForInteraction(ad, view);
            }
        } else if (AdSourceType.ADSERVER.getName().equals(ad.getAdSource().getName())) {
            if (adServerLoader != null) {
                adServerLoader.registerView(ad, view);
            }
        }

    }

    public final void registerViews(AD ad, List<View> views) {
        // An empty view list is treated like a null one and nothing is registered.
        if (ad == null || ad.getAdSource() == null || views == null || views.isEmpty()) {
            return;
        }
        Logger.debug("registerViewForInteraction----------------" + ad.getTitle() + ":::::" + ad.getAdSource().getName());
        if (AdSourceType.FACEBOOK.getName().equals(ad.getAdSource().getName())) {
            if (fanAd != null) {
                fanAd.registerViewsForInteraction(ad, views);
            }
        } else if (AdSourceType.ADSERVER.getName().equals(ad.getAdSource().getName())) {
            if (adServerLoader != null) {
                adServerLoader.registerViews(ad, views);
            }
        }
    }

    public final void loadAds(TalbenixAdListener talbenixAdListener) {
        // Results go to listener, while clicks and shows are forwarded through listenerRef.
        listenerRef = new WeakReference<>(talbenixAdListener);
        this.listener = talbenixAdListener;

        // 任务是否被取消，被取消的重新创建新任务
        if (disposables.isDisposed()) {
            Logger.info("之前任务被取消，重新创建任务监听");
            // A disposed CompositeDisposable disposes anything added later, so after destroy a
            // fresh one is needed for the observers' subscriptions.
            disposables = new CompositeDisposable();
        }

        // Every per-load field is reset so that status from a previous load does not carry over.
        if (fanAds == null) {
            fanAds = new ArrayList<>();
        } else {
            fanAds.clear();
        }
        adServerAds = new ArrayList<>();
        listenerNotified = false;
        timedOut = false;
        fanStatus = -1;
        adServerStatus = -1;


        // facebook ad source
        {
            adConfig = new NativeAdLoader(placementId, limit);
            final TalbenixAdListener fanListener = new FanListener(AdLoader.this);
            // The config check, placement lookup and fan request run on a new thread.
            // FanLoadObserver receives the results on the main thread and passes them to
            // FanListener.
            Observable.create(new ConfigCheckEmitter(AdLoader.this)).subscribeOn(new NewThreadScheduler()).flatMap(new FanPlacementLoader(AdLoader.this, fanListener))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new FanLoadObserver(AdLoader.this, fanListener));
        }

        // talbenix ad source
        {
            TalbenixAdListener adServerListener = new AdServerListener(AdLoader.this);
            // A new AdServerLoader is created on every load, so registerView for ad-server ads
            // goes to the most recent one.
            adServerLoader = new AdServerLoader(appContext, placementId, limit);
            adServerLoader.loadAds(adServerListener);
        }

        if (mainHandler != null) {
            // fan_timeout is read in seconds and defaults to 15. A negative stored value falls
            // back to 15, and 0 posts code 5 at once. For example, 8 gives an 8000 ms delay.
            int timeout = LogUploader.getInt2(appContext, "fan_timeout", 15);
            timeout = timeout >= 0 ? timeout : 15;
            // Clearing an earlier code 5 keeps a previous load's timer from ending this load
            // early.
            mainHandler.removeMessages(5);
            mainHandler.sendEmptyMessageDelayed(5, timeout * 1000);
        }


    }


}
