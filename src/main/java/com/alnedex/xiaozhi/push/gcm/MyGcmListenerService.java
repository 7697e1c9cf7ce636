/*
 * Receives GCM downstream messages and reads the "message" extra from the bundle. When that extra
 * is present, it posts a task through the application's runDelayed; the task uses a new
 * PushCommandHandler to parse the message and act on it.
 */
package com.alnedex.xiaozhi.push.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.alnedex.xiaozhi.application.XZAplication;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);

        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
        }

        dispatchMessage(message);
    }

    private void dispatchMessage(final String message) {
        if(message != null) {
            // The message is handled later by the application, not inside onMessageReceived. A
            // null message creates no task and is dropped.
            XZAplication.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    PushCommandHandler handler = new PushCommandHandler();
                    handler.handleRawMessage(getApplicationContext(), message);
                }
            });
        }
    }

}
