/*
 * Sends app analytics to two sinks: MobclickAgent for counted events, session pause and resume,
 * and page timing, and DataSdkFacade for custom events, tags and news-feed impressions, clicks and
 * reading metrics. The three logEvent variants report each event to both sinks, and the
 * DataSdkFacade copy carries a flag of 0, 1 or 2 alongside the value. The news methods log an
 * error and return when given a null FlowNewsinfo; otherwise they pass its scenario and
 * content_id. Show, click and read-start also send an extras map built by buildExtras. Read start,
 * duration, depth and end are separate calls that the caller sequences.
 */
package com.alnedex.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsReporter {

    public static void logEvent(Context context, String eventid) {
        MobclickAgent.onEvent(context, eventid);
        // Sends the fixed value "1" with isAccumulate flag 0; logEventWithValue sends 1 and
        // logEventWithJson sends 2, so the three forms stay distinguishable.
        sendEvent(context, eventid, "1", 0);
    }

    public static void logEventWithValue(Context context, String eventid, String value) {
        MobclickAgent.onEvent(context, eventid, value);
        sendEvent(context, eventid, value, 1);
    }

    public static void logEventWithJson(Context context, String eventId, JSONObject jsonObject) {
        // Unlike the other two variants, this one skips both sinks when context, eventId or the
        // JSON object is missing or empty. MobclickAgent gets only the id, while DataSdkFacade
        // gets the JSON in its string form.
        if (context != null && !TextUtils.isEmpty(eventId) && jsonObject != null) {
            MobclickAgent.onEvent(context, eventId);
            sendEvent(context, eventId, jsonObject.toString(), 2);
        }
    }

    /**
     * Shared path from all three logEvent variants to DataSdkFacade.reportContentTime.
     */
    private static void sendEvent(Context context, @NonNull String eventId, @NonNull String value, @NonNull int isAccumulate) {
        DataSdkFacade.reportContentTime(eventId, value, isAccumulate);
    }

    public static void reportPause(Context context) {
        // Pair with reportResume in the same screen's lifecycle so MobclickAgent can measure the
        // session.
        MobclickAgent.onPause(context);
    }

    public static void reportResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void reportPageStart(String pageName) {
        // Call reportPageEnd with the same pageName so MobclickAgent can match the start and end
        // of the page.
        MobclickAgent.onPageStart(pageName);
    }

    public static void reportPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 上报埋点
     */
    public static void reportTag(String tag) {
        DataSdkFacade.reportEvent(tag);
    }

    /**
     * 资讯展示上报
     */
    public static void reportNewsShow(@NonNull FlowNewsinfo newsinfo, String cpack, String posidx) {
        // @NonNull is only an annotation: a null still reaches the check in
        // reportNewsShowWithExtras, which logs and returns.
        reportNewsShowWithExtras(newsinfo, cpack, posidx, null);
    }

    public static void reportNewsShowWithExtras(FlowNewsinfo newsinfo, String cpack, String posidx, Map<String, String> extras) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯展示：flowNewsInfo 为 Null !!!");
            return;
        }

        // The item's own newsinfo.cpack and the caller's cpack are sent as separate arguments,
        // with server_time between them.
        DataSdkFacade.reportListResource(newsinfo.scenario, newsinfo.content_id,
                newsinfo.cpack, newsinfo.server_time, cpack, posidx, buildExtras(newsinfo, extras));
    }

    /**
     * 资讯点击上报
     */
    public static void reportNewsClick(@NonNull FlowNewsinfo newsinfo, String cpack, String posidx, String op) {
        reportNewsClickWithExtras(newsinfo, cpack, posidx, op, null);
    }

    public static void reportNewsClickWithExtras(FlowNewsinfo newsinfo, String cpack, String posidx, String op, Map<String, String> extras) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯点击：flowNewsInfo 为 Null !!!");
            return;
        }
        // Same fields as the show report except server_time, plus the caller's op value.
        DataSdkFacade.reportListClick(newsinfo.scenario, newsinfo.content_id, newsinfo.cpack, cpack, posidx, op, buildExtras(newsinfo, extras));
    }

    /**
     * 资讯阅读 -- 资讯阅读开始
     */
    public static void reportNewsReadStart(FlowNewsinfo newsinfo, int readPageType, Map<String, String> extras) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯阅读开始：flowNewsInfo 为 Null !!!");
            return;
        }
        // reportNewsReadEnd later sends the same scenario and content_id for this item.
        DataSdkFacade.startContentRead(newsinfo.scenario, newsinfo.content_id, readPageType, buildExtras(newsinfo, extras));
    }

    /**
     * 资讯阅读
     */
    public static void reportNewsRead(FlowNewsinfo newsinfo, int duration) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯阅读：flowNewsInfo 为 Null !!!");
            return;
        }
        // duration is forwarded unchanged, with no unit conversion here.
        DataSdkFacade.reportPlayDuration(newsinfo.scenario, newsinfo.content_id, duration);
    }

    /**
     * 资讯阅读 -- 阅读度
     */
    public static void reportNewsReadDepth(FlowNewsinfo newsinfo, int progress) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯阅读度：flowNewsInfo 为 Null !!!");
            return;
        }
        DataSdkFacade.reportReadProgress(newsinfo.scenario, newsinfo.content_id, progress);
    }

    /**
     * 资讯阅读 -- 资讯阅读结束
     */
    public static void reportNewsReadEnd(FlowNewsinfo newsinfo, String cpack, String posidx) {
        if (newsinfo == null) {
            LogFactory.createLog().e("数据上报 -- 资讯阅读结束：flowNewsInfo 为 Null !!!");
            return;
        }
        DataSdkFacade.endContentRead(newsinfo.scenario, newsinfo.content_id, newsinfo.cpack, cpack, posidx);
    }

    /**
     * Returns a new map each call, so the caller's extras map is never modified.
     */
    private static Map<String, String> buildExtras(FlowNewsinfo newsinfo, Map<String, String> extras) {
        Map<String, String> results = new HashMap<>();

        // view_mode is "2" for offline items and "1" otherwise. It is put before the extras, so an
        // extras entry view_mode "3" replaces it and "3" is sent.
        String viewMode = newsinfo.isOffline ? "2" : "1";
        results.put("view_mode", viewMode);
        if (extras != null) {
            results.putAll(extras);
        }
        return results;
    }
}
