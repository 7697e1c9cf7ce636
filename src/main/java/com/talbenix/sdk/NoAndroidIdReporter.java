/*
 * Logs the no-android-id error; TalbenixAdSDK posts it when loaded device info lacks an android
 * id.
 */
package com.talbenix.sdk;

import com.talbenix.sdk.internal.util.Logger;

final class NoAndroidIdReporter implements Runnable {
    NoAndroidIdReporter(TalbenixAdSDK sdk) {
    }

    @Override
    public final void run() {
        Logger.log(TalbenixError.NO_ANDROIDID_ERROR.getMessage());
    }
}
