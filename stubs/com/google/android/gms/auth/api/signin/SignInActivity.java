// Stand-in for the Google Sign-In screen: reaches no Google server and at once returns an account made
// from the device's ANDROID_ID (the e-mail only when the options asked for it).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class SignInActivity extends Activity {
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_ID = "account_id";
    static final String EXTRA_NAME = "account_name";
    static final String EXTRA_EMAIL = "account_email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = "g" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent result = new Intent().putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, "Google " + id.substring(Math.max(0, id.length() - 4)));
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            result.putExtra(EXTRA_EMAIL, id + "@gmail.example");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
