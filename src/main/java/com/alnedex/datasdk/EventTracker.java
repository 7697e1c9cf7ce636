/*
 * Turns tracker calls into pooled events. A start call stores a builder in a static map, update
 * calls adjust it, and the matching end call removes it, puts the serialized events into EventPool
 * and fires an upload trigger. Exposures, clicks, values and custom actions build events directly.
 * Start, end, update, exposure and click calls first push the ten-minute flush timer back. Events
 * for the scenario id "0x0308ff" go to UploadScheduler.sendNow instead of the pool.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.util.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件追踪
 */
class EventTracker {

    /**
     * Keyed by scenario id. A second startDwell for the same id replaces the first builder, along
     * with its enter time.
     */
    private static Map<String, AnalyticsEvent.DwellEventBuilder> dwellBuilders = new HashMap<>(); // 停留时长事件构造器
    /**
     * Keyed by itemKey(scenario, content), with the same replace-on-restart rule.
     */
    private static Map<String, AnalyticsEvent.ItemReadingBuilder> itemBuilders = new HashMap<>(); // 内容阅读事件构造器
    /**
     * Keyed by page name, with the same replace-on-restart rule.
     */
    private static Map<String, AnalyticsEvent.PageEventBuilder> pageBuilders = new HashMap<>(); // 页面事件构造器

    /*
     ★★★★★ 开始／结束 ★★★★★★
     */
    static void startDwell(@NonNull String scenarioId, long eventTime, long enterTime, @Nullable Map<String, String> extraMap) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        // An empty id is ignored, but the timer reset above has already happened.
        if (!TextUtils.isEmpty(scenarioId)) {
            AnalyticsEvent.DwellEventBuilder dwellEventBuilder = new AnalyticsEvent.DwellEventBuilder(scenarioId, eventTime, enterTime, extraMap);
            dwellBuilders.put(scenarioId, dwellEventBuilder);
        }
    }

    static void endDwell(@NonNull String scenarioId, long exitTime) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(scenarioId)) {
            AnalyticsEvent.DwellEventBuilder dwellEventBuilder = dwellBuilders.get(scenarioId);
            if (dwellEventBuilder != null) {
                dwellEventBuilder.setExitTime(exitTime);
                // 加入事件池
                EventPool.getInstance().add(dwellEventBuilder.build().toJson());

                // Because the builder is removed after building, a second endDwell for the same id
                // finds nothing and adds no event.
                dwellBuilders.remove(scenarioId);
            }

            // Trigger 1 fires even when no matching start was found.
            UploadScheduler.getInstance().onTrigger(1);
        }
    }

    static void startPage(@NonNull String pageName, long eventTime, long enterTime, @Nullable Map<String, String> extraMap) {
        // 重置定时上报任务
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(pageName)) {
            AnalyticsEvent.PageEventBuilder builder = new AnalyticsEvent.PageEventBuilder(pageName, eventTime, enterTime, extraMap);
            pageBuilders.put(pageName, builder);
        }
    }

    static void endPage(@NonNull String pageName, long exitTime) {
        // 重置定时上报任务
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(pageName)) {
            AnalyticsEvent.PageEventBuilder builder = pageBuilders.get(pageName);
            if (builder != null) {
                builder.setExitTime(exitTime);
                EventPool.getInstance().add(builder.build().toJson());

                pageBuilders.remove(pageName);
            }
            // Trigger 4 also fires without a matching start.
            UploadScheduler.getInstance().onTrigger(4);
        }

    }

    static void startItemReading(@NonNull String scenarioId, @NonNull String contentId, long eventTime, long enterTime, int position, @Nullable Map<String, String> extraMap) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId)) {
            AnalyticsEvent.ItemReadingBuilder itemEventBuilder = new AnalyticsEvent.ItemReadingBuilder(scenarioId, contentId, eventTime, enterTime, position, extraMap);
            itemBuilders.put(itemKey(scenarioId, contentId), itemEventBuilder);
        }
    }

    static void endItemReading(@NonNull String scenarioId, @NonNull String contentId, @NonNull String contentPack, @Nullable String fromContentId, @Nullable String fromContentType, long exitTime) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        // contentPack may be empty but not null. A null pack leaves the builder in the map for a
        // later call.
        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId) && contentPack != null) {
            String key = itemKey(scenarioId, contentId);
            AnalyticsEvent.ItemReadingBuilder itemEventBuilder = itemBuilders.get(key);
            if (itemEventBuilder != null) {
                // Removed before use, so the pair can start again even if serialization fails.
                itemBuilders.remove(key);

                itemEventBuilder.setContentPack(contentPack).setFromContentId(fromContentId).setFromContentType(fromContentType);
                itemEventBuilder.setExitTime(exitTime);

                // Matched case-insensitively, so "0X0308FF" behaves the same.
                if (!"0x0308ff".equalsIgnoreCase(scenarioId)) {
                    // 加入事件池
                    EventPool.getInstance().add(itemEventBuilder.buildPlayEvent().toJson());
                    EventPool.getInstance().add(itemEventBuilder.buildReadingEvent().toJson());
                } else {
                    //直接推送
                    UploadScheduler.getInstance().sendNow(itemEventBuilder);
                    return;
                }

            }
            // Reached for other scenarios and also when no builder matched.
            UploadScheduler.getInstance().onTrigger(3);
        }

    }

    static void updatePlayDuration(@NonNull String scenarioId, @NonNull String contentId, int duration) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId)) {
            // An update for a pair with no open builder is ignored.
            AnalyticsEvent.ItemReadingBuilder itemEventBuilder = itemBuilders.get(itemKey(scenarioId, contentId));
            if (itemEventBuilder != null) {
                itemEventBuilder.setPlayDuration(duration);
            }
        }
    }

    static void updateProportion(@NonNull String scenarioId, @NonNull String contentId, int proportion) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId)) {
            AnalyticsEvent.ItemReadingBuilder itemEventBuilder = itemBuilders.get(itemKey(scenarioId, contentId));
            if (itemEventBuilder != null) {
                itemEventBuilder.setProportion(proportion);
            }
        }
    }


    /*
    ★★★★★ 打点环节 ★★★★★
    */
    static void reportExposure(@NonNull String scenarioId, @NonNull String contentId, @NonNull String cpack, long serverTime, @Nullable String fromContentId, @Nullable String fromContentType, long eventTime, @Nullable Map<String, String> extraMap, boolean throughSession) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId)) {
            // This path drops fromContentId and fromContentType and never consults SessionManager.
            if ("0x0308ff".equalsIgnoreCase(scenarioId)) {
                AnalyticsEvent.ExposureEvent exposureEvent = new AnalyticsEvent.ExposureEvent(scenarioId, contentId, cpack, eventTime, serverTime,null,null, extraMap);
                // 直接推送
                UploadScheduler.getInstance().sendNow(exposureEvent);
            }else {
                AnalyticsEvent.ExposureEvent exposureEvent = new AnalyticsEvent.ExposureEvent(scenarioId, contentId, cpack, eventTime, serverTime, fromContentId, fromContentType, extraMap);
                // With throughSession, a true result from SessionManager.aggregate keeps the event
                // out of the pool. Otherwise, or without a session, the event is pooled. Exposures
                // fire no upload trigger.
                if ((!throughSession || !SessionManager.getInstance().aggregate(exposureEvent))) {
                    // 加入事件池
                    EventPool.getInstance().add(exposureEvent.toJson());
                }
            }


        }
    }

    static void reportClick(@NonNull String scenarioId, @NonNull String contentId, @NonNull String cpack, @Nullable String clickId, @Nullable String fromContentId, @Nullable String fromContentType, long eventTime, @Nullable Map<String, String> extraMap, boolean withSession) {
        // 重置全续上报定时器
        FlushScheduler.getInstance().reschedule();

        // Unlike exposures, clicks also need a non-null cpack.
        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(contentId) && cpack != null) {
            if ("0x0308ff".equalsIgnoreCase(scenarioId)) {
                AnalyticsEvent.ClickEvent clickEvent = new AnalyticsEvent.ClickEvent(scenarioId, contentId, cpack, eventTime, clickId,null,null, extraMap);
                // 直接推送
                UploadScheduler.getInstance().sendNow(clickEvent);
            }else {
                AnalyticsEvent.ClickEvent clickEvent = new AnalyticsEvent.ClickEvent(scenarioId, contentId, cpack, eventTime, clickId, fromContentId, fromContentType, extraMap);
                if ((!withSession || !SessionManager.getInstance().aggregate(clickEvent))) {
                    // 加入事件池
                    EventPool.getInstance().add(clickEvent.toJson());
                }
                // Trigger 2 fires whether or not the session aggregated the click.
                UploadScheduler.getInstance().onTrigger(2);
            }

        }

    }

    /**
     * @param value 事件对象值
     * @param extraMap 扩展字段
     */
    static void reportValueEvent(String value, @Nullable Map<String, String> extraMap) {
        // Stamped with the current wall-clock time, with no argument check and no timer reset. A
        // value that fails to parse yields a null event, which the pool skips.
        AnalyticsEvent.ValueEvent event = new AnalyticsEvent.ValueEvent(value, System.currentTimeMillis(), extraMap);
        EventPool.getInstance().add(event.toJson());
        UploadScheduler.getInstance().onTrigger(6);
    }

    /**
     * @param actionName  自定义事件名
     * @param actionValue 事件对象值
     * @param actionType  自定义事件类型
     * @param eventTime   时间戳毫秒
     * @param customDataMap   扩展字段
     */
    static void reportCustomAction(@NonNull String actionName, @NonNull String actionValue, int actionType, long eventTime, @Nullable Map<String, String> customDataMap) {
        // Only types 0, 1 and 2 are accepted. For example, 3 or -1 is logged and dropped.
        boolean actionTypeValid = actionType >= 0 && actionType <= 2;
        if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(actionValue) || !actionTypeValid) {
            LogFactory.createLog().i("onCustomEvent: parameter error !!! \nactionName=" + actionName + "\nactionValue=" + actionValue + "\nactionType" + String.valueOf(actionType) + "\neventTime=" + String.valueOf(eventTime));
            return;
        }
        DebugLog.log("DataSDK", "自定义事件" + "\nactionName=" + actionName + "\nactionValue=" + actionValue + "\nactionType=" + String.valueOf(actionType) + "\neventTime=" + String.valueOf(eventTime));
        AnalyticsEvent.CustomActionEvent customAction = new AnalyticsEvent.CustomActionEvent(actionName, actionValue, actionType, eventTime, customDataMap);
        // Fires no upload trigger and resets no timer, so the event waits for another trigger or
        // the pool size limit.
        EventPool.getInstance().add(customAction.toJson());
    }

    private static String itemKey(String scenarioId, String contentId) {
        // For example, "home" and "a1" give "home_a1".
        return String.format("%s_%s", scenarioId, contentId);
    }

}
