/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch, bind and
 * resubscribe a new token.
 */
package com.alnedex.xiaozhi.push.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
