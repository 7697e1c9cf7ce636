// Stand-in for Facebook Audience Network 4.x (com.facebook.ads): there is no ad network here, so every
// load answers "no fill" later on the main thread, as the SDK answers asynchronously.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
