/*
 * Runs on the IntentService worker thread to get a GCM registration token and register it. It
 * picks a sender id (server config over the built-in resource), fetches the token from InstanceID,
 * sets it as the MustParam cid, and sends it with the current news and comment push switches to
 * the server. It then subscribes the token to topics. sentTokenToServer records whether these
 * steps ran without an exception, bind_token_status records the server bind result, and a local
 * registrationComplete broadcast follows every attempt.
 */
package com.alnedex.xiaozhi.push.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.config.ConfigGcm;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.XZAplication;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Service used to register device with GCM after receipt of
 * onTokenRefresh
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // The sender id from the server config takes precedence over the built-in one.
            String authorizedEntity = getString(R.string.gcm_defaultSenderId);
            // The incremental config is restored first, so a sender id saved from the server is
            // available before the token request.
            ConfigMgr.getInstance(XZAplication.getInstance()).restoreIncrConfig(XZAplication.getInstance());
            ConfigGcm configGcm = ConfigMgr.getInstance(XZAplication.getInstance()).getConfigGcm();
            if (configGcm != null && !TextUtils.isEmpty(configGcm.senderId)) {
                authorizedEntity = configGcm.senderId;
            }
            // getToken is a blocking network call, which is why this runs in an IntentService. An
            // IOException from it lands in the catch below.
            String token = InstanceID.getInstance(this).getToken(authorizedEntity,
                    "GCM", null);
            Log.i("RegIntentService", "GCM Registration gcm_defaultSenderId: " + getString(R.string.gcm_defaultSenderId) + " authorizedEntity:" + authorizedEntity);
            Log.i("RegIntentService", "GCM Registration Token: " + token);
            // The bind is asynchronous, and its result is only recorded in bind_token_status. So
            // sentTokenToServer being true does not mean the server accepted the token.
            bindTokenToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Remember that the token has been handled.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            // Failures in the sender lookup, the token fetch, starting the bind or topic
            // subscription all end here.
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            // Mark the token as not sent so that the update is attempted again later.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();

            AnalyticsReporter.logEvent(XZAplication.getInstance(), "gcm_token_failed_fetch_exception");
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // The same intent is sent after success and after failure; only sentTokenToServer tells
        // them apart.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Binds the GCM registration token to the app's server.
     *
     * @param token The new token.
     */
    private void bindTokenToServer(String token) {
        // The token becomes the cid in MustParam before the bind request is sent.
        MustParam.getInstance(getApplicationContext()).setCid(token);
        boolean isCommentPushEnabled = AppPreferences.isPushCommentEnabled(getApplicationContext());
        // Both push switches are read at this moment and sent along with the token.
        DataApi.requestWithFlags(token, AppPreferences.isPushEnabled(getApplicationContext()), isCommentPushEnabled, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.v("RegIntentService", "XZDataAgent.bindGcmToken sucess:" + jsonObject.toString());
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("bind_token_status", true).apply();
            }
            @Override
            public void onFail(String s) {
                Log.v("RegIntentService", "XZDataAgent.bindGcmToken error:" + s);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("bind_token_status", false).apply();
                AnalyticsReporter.logEvent(XZAplication.getInstance(), "gcm_token_failed_bind_failed");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Subscribe to the GCM topics for the app's flavor and language.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        // An IOException from subscribe reaches onHandleIntent, which then stores
        // sentTokenToServer as false.
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        // The flavor name is fixed at build time.
        if("mata".equals("noticiasboom")){
            pubSub.subscribe(token, "/topics/mata",  null);
        }else if("noticias".equals("noticiasboom")) {
            pubSub.subscribe(token, "/topics/noticias_Spanish",  null);
        } else if("noticiasboom".equals("noticiasboom")) {
            pubSub.subscribe(token, "/topics/noticiasboom_Spanish",  null);
        } else {

            int language = LanguageHelper.getLanguageIndex(getApplicationContext());
            if (language == 0) {
                pubSub.unsubscribe(token, "/topics/hotoday_India_Hindi");
            } else if (language == 1) {
                pubSub.unsubscribe(token, "/topics/hotoday_India_English");
            }
            pubSub.subscribe(token, "/topics/hotoday_India", null);
            if (language == 0) {
                pubSub.subscribe(token, "/topics/hotoday_India_English", null);
            } else if (language == 1) {
                pubSub.subscribe(token, "/topics/hotoday_India_Hindi", null);
            }
        }
    }

}
