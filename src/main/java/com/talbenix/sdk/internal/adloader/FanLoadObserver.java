package com.talbenix.sdk.internal.adloader;

import b.a.g_2;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;

import java.util.List;

/**
 * End of the Fan chain: forwards emitted ad lists and errors to FanListener with the cached
 * placement id.
 */
final class FanLoadObserver implements g_2 {
    private TalbenixAdListener listener;

    private AdLoader loader;

    FanLoadObserver(AdLoader loader, TalbenixAdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void C_() {
    }

    @Override
    public final void a(b.a.b.b_2 v) {
        // Collected in the loader's disposables so destroy() reaches this subscription.
        loader.disposables.a(v);

    }

    @Override
    public final void a(Object o) {
        @SuppressWarnings("unchecked")
        List<AD> v = (List<AD>) o;
        listener.onLoaded(v, loader.adConfig.getCachedAd());
    }

    @Override
    public final void a(Throwable v) {
        // Any failure that is not an TalbenixError is reported as NO_FILL.
        if (v instanceof TalbenixError) {
            listener.onError((TalbenixError) v, loader.adConfig.getCachedAd());
        } else {
            listener.onError(TalbenixError.NO_FILL, loader.adConfig.getCachedAd());
        }

    }
}
