/*
 * Global RxJava error handler installed by init; its constructor argument is ignored.
 */
package com.talbenix.sdk;

import io.reactivex.functions.Consumer;

import com.talbenix.sdk.internal.util.Logger;

/**
 * Handles errors from the reactive streams.
 */
final class RxErrorHandler implements Consumer {

    RxErrorHandler(TalbenixAdSDK sdk) {
    }

    @Override
    public final void accept(Object e) {
        // Non-null values are cast to Throwable, so any other type would throw ClassCastException.
        if (e != null) {
            Logger.log("RXJAVA Observable is cancled,throw error... ");
            ((Throwable) e).printStackTrace();
        }
    }
}
