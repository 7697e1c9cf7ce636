/*
 * Sends one analytics event, original_url_request_success, holding a news item's content id, its
 * link type as a hex string, its source and the resolved original URL; nothing is sent when the
 * item is null.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.analytics.AnalyticsReporter;

import org.json.JSONObject;

public class OriginalUrlReporter {

    public static void reportOriginalUrl(Context context, FlowNewsinfo flowNewsinfo, String originalUrl) {
        if (flowNewsinfo != null) {
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("content_id", flowNewsinfo.content_id);
                extJson.put("link_type", StringUtils.intToHexString(flowNewsinfo.link_type, 8));
                extJson.put("source", flowNewsinfo.source);
                extJson.put("original_url", originalUrl);
            } catch (Exception e) {
                LogFactory.createLog().e(e);
            }

            // The event is sent even if a put threw, carrying whatever fields were added before
            // the failure.
            AnalyticsReporter.logEventWithJson(context, "original_url_request_success", extJson);
        }
    }
}
