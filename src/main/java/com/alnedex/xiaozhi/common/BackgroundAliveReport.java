package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.content.Intent;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.service.InitiateService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small analytics payloads: a content id, and the state of the push switches.
 */
public class BackgroundAliveReport {

    public static JSONObject buildContentIdJson(String contentId) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Reports the push switches (news, comments, quick read) and re-binds the push token with them. */
    public static void buildBackgroundAliveJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("push", AppPreferences.isPushEnabled(context));
            json.put("push_comment", AppPreferences.isPushCommentEnabled(context));
            json.put("push_ongoing", AppPreferences.isPushOngoingEnabled(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsReporter.logEventWithJson(context, "background_alive", json);
        context.startService(new Intent(context, InitiateService.class).putExtra("cmd", 1));
    }
}
