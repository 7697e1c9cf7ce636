// Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): keeps whether the app is active, sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    static boolean active;

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }
}
