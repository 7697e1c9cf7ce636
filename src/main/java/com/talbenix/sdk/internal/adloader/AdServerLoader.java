/*
 * Loads ads for one placement from the own ad server and hands view registration and the listener
 * to an AdPresenter. loadAds builds an AdServerSource, resets netLoaded and the listener
 * references, and subscribes the shared AdServerObserver. That observer reads listenerRef,
 * netLoaded, placementId and startTime from this object and adds its subscription to disposables,
 * which destroy disposes.
 */
package com.talbenix.sdk.internal.adloader;

import android.content.Context;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.adserver.AdPresenter;
import com.talbenix.sdk.internal.adserver.AdServerSource;
import com.talbenix.sdk.internal.deviceinfo.DeviceInfoSource;
import com.talbenix.sdk.internal.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * own ad server ad loader
 */
public final class AdServerLoader {

	/**
	 * the count of ad
	 */
	private int limit;
	/**
	 * Set by each loadAds so AdServerObserver.onComplete can log the load time in seconds.
	 */
	long startTime;

	/**
	 * load ad listener, weak reference
	 */
	WeakReference<TalbenixAdListener> listenerRef;

	private TalbenixAdListener listener;

	private DeviceInfoSource adSource;
	/**
	 * One observer instance is reused across loads; it holds no state of its own beyond this
	 * loader.
	 */
	private Observer<List<AD>> observer = new AdServerObserver(AdServerLoader.this);

	private Context appContext;
	/**
	 * placementid
	 */
	String placementId;
	/**
	 * if already load ad data from net
	 */
	boolean netLoaded;

	// Cancel task
	CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * local source
	 */
	private AdPresenter localSource;

	public AdServerLoader(final Context context, final String adPlacementId, final int limit) {
		this.appContext = context;
		this.placementId = adPlacementId;
		if (limit > 0) {
			this.limit = limit;
		} else {
			this.limit = 1;
		}
		// The presenter is created with the loader and serves registerView and registerViews, so
		// it exists before any load.
		this.localSource = new AdPresenter(appContext, adPlacementId);
	}

	/**
	 * release resource
	 */
	public final void destroy() {
		try {
			if (localSource != null) {
				localSource.resumeTracking();
			}
			Logger.info("AdserverAd destory,cancel task and release listener");
			if (disposables != null) {
				disposables.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public final void registerView(AD ad, View view) {
		// A single view is wrapped in a one-element list so both paths use the same presenter
		// call.
		List<View> viewList = new ArrayList<>();
		viewList.add(view);
		localSource.registerViewForInteraction(ad, viewList);
	}

	public final void registerViews(AD ad, List<View> views) {
		localSource.registerViewForInteraction(ad, views);
	}

	public final void loadAds(TalbenixAdListener listener) {
		this.listener = listener;
		final String adPlacementId = this.placementId;
		final int limit = this.limit;
		// 任务是否被取消，被取消的重新创建新任务
		if (disposables.isDisposed()) {
			Logger.info("之前任务被取消，重新创建任务监听");
			// A disposed composite would dispose new subscriptions at once, so a new one is made
			// after destroy.
			disposables = new CompositeDisposable();
		}
		adSource = new AdServerSource(adPlacementId, limit);
		this.placementId = adPlacementId;
		this.limit = limit;
		// Reset so that AdServerObserver passes through only the first onNext of this load.
		netLoaded = false;
		listenerRef = new WeakReference<>(listener);
		Logger.debug("开始加载广告......");
		startTime = System.currentTimeMillis();
		// The presenter gets the same listener as the load, so its events reach AdServerListener.
		localSource.setAdListener(this.listener);
		adSource.getInfo().subscribe(observer);
	}

}
