// Stand-in for the Facebook Android SDK core (com.facebook.FacebookSdk): keeps the application context, reaches no server.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
