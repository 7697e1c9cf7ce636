package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alnedex.analytics.AnalyticsReporter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS while a screen is in front and reports the reason (home
 * key, recent apps) to analytics.
 */
public class SystemDialogWatcher extends BroadcastReceiver {

    private final Activity activity;
    private boolean registered;

    public SystemDialogWatcher(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        if (!registered) {
            activity.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            activity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (reason != null) {
            AnalyticsReporter.logEventWithValue(activity, "system_dialog_close", reason);
        }
    }
}
