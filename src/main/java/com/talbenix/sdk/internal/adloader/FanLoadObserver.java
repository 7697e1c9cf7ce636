/*
 * Final stage of the fan chain, run on the main thread. It adds its subscription to
 * loader.disposables so destroy can cancel it, and passes each emitted list or error to
 * FanListener with the cached fan placement id. An error that is not a TalbenixError becomes
 * NO_FILL.
 */
package com.talbenix.sdk.internal.adloader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;

import java.util.List;

final class FanLoadObserver implements Observer {
    private TalbenixAdListener listener;

    private AdLoader loader;

    FanLoadObserver(AdLoader loader, TalbenixAdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onSubscribe(Disposable v) {
        loader.disposables.add(v);

    }

    @Override
    public final void onNext(Object o) {
        @SuppressWarnings("unchecked")
        List<AD> v = (List<AD>) o;
        // The cached id is read from adConfig at delivery time.
        listener.onLoaded(v, loader.adConfig.getCachedAd());
    }

    @Override
    public final void onError(Throwable v) {
        // Any failure that is not an TalbenixError is reported as NO_FILL.
        if (v instanceof TalbenixError) {
            listener.onError((TalbenixError) v, loader.adConfig.getCachedAd());
        } else {
            listener.onError(TalbenixError.NO_FILL, loader.adConfig.getCachedAd());
        }

    }
}
