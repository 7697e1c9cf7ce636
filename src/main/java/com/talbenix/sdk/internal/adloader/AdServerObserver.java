/*
 * Receives the ad-server stream for AdServerLoader and forwards it to the loader's listener. Only
 * the first onNext after each loadAds can call onLoaded, and only for a non-empty list; later
 * emissions are logged. A NoSuchElementException means no content and resets the stored
 * lastRequestTime to 0 without notifying the listener. Any other error reaches the listener as a
 * TalbenixError. The subscription goes into loader.disposables so destroy can cancel it.
 */
package com.talbenix.sdk.internal.adloader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.upload2.LogUploader;

import java.util.List;
import java.util.NoSuchElementException;

final class AdServerObserver implements Observer {
	private AdServerLoader loader;

	AdServerObserver(AdServerLoader loader) {
		this.loader = loader;

	}

	@Override
	public final void onComplete() {
		// Integer division truncates, so 2500 ms logs 2.
		long loadTime = ((System.currentTimeMillis() - loader.startTime) / 1000);
		Logger.info("加载网络广告结束,耗时=" + loadTime + "秒");
	}

	@Override
	public final void onSubscribe(Disposable disposable) {
		loader.disposables.add(disposable);
	}

	@Override
	public final void onNext(Object v) {
		@SuppressWarnings("unchecked")
		List<AD> ad = (List<AD>) v;
		Logger.debug("loadNet ad onNext,ad size=" + ad.size());
		if (loader.listenerRef != null && loader.listenerRef.get() != null) {
			// netLoaded is set even when the list is empty, so an empty first emission still
			// blocks later ones.
			if (!loader.netLoaded) {
				loader.netLoaded = true;
				final TalbenixAdListener listener = loader.listenerRef.get();
				if (listener != null && !ad.isEmpty()) {
					Logger.info("load ad success:size=" + ad.size());
					listener.onLoaded(ad, loader.placementId);
				}
			} else {
				Logger.info("load ad has success,no need call listener anymore");
			}
		} else {
			Logger.info("ad listener has release");
		}
	}

	@Override
	public final void onError(Throwable error) {
		if (error instanceof NoSuchElementException) {
			// The listener gets no callback here; only lastRequestTime in LogUploader storage is
			// reset to 0.
			Logger.info("loadLocal no ad content,wait load from net");
			// 没内容需要重新请求网络
			LogUploader.putLong2(TalbenixAdSDK.getInstance().getContext(), "lastRequestTime", 0L);
		} else {
			// ad load error
			Logger.info("load ad error:" + error.getMessage());
			error.printStackTrace();
			// No callback is made when the listener is gone.
			if (loader.listenerRef != null && loader.listenerRef.get() != null) {
				final TalbenixAdListener listener = loader.listenerRef.get();
				// Other errors reach the listener. An error that is not already an TalbenixError is
				// wrapped with its message.
				if (error instanceof TalbenixError) {
					listener.onError((TalbenixError) error, loader.placementId);
				} else {
					listener.onError(new TalbenixError(error.getMessage()), loader.placementId);
				}
			}
		}
	}
}
