package com.talbenix.sdk;

import b.a.d.d_2;

import com.talbenix.sdk.internal.util.Logger;

/**
 * Handles errors from the reactive streams.
 */
final class RxErrorHandler implements d_2 {

    RxErrorHandler(TalbenixAdSDK sdk) {
    }

    @Override
    public final void accept(Object e) {
        // Null is ignored. Any other value is cast to Throwable before its trace is printed.
        if (e != null) {
            Logger.log("RXJAVA Observable is cancled,throw error... ");
            ((Throwable) e).printStackTrace();
        }
    }
}
