/*
 * Starts the fan chain on the new thread by emitting whether loader.adConfig has a cached config
 * and then completing; FanPlacementLoader turns false into CONFIG_ERROR. Nothing is emitted once
 * the subscriber has disposed.
 */
package com.talbenix.sdk.internal.adloader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * check config
 */
final class ConfigCheckEmitter    implements ObservableOnSubscribe<Boolean> {

    private AdLoader loader;

    ConfigCheckEmitter(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> e) {
        // 任务是否取消
        if (!e.isDisposed()) {
            e.onNext(loader.adConfig.isCached());
            e.onComplete();
        }
    }
}
