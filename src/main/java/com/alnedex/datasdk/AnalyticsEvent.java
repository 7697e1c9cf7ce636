/*
 * Models analytics events that turn themselves into org.json objects for upload. The base class
 * holds the numeric event id, the timestamp and optional user extras. Each toJson override calls
 * super.toJson() first and then adds its own keys, so the output builds up layer by layer through
 * ScenarioEvent and ContentEvent. Builders collect the start data, take setters while an activity
 * runs, and then build() creates an event with final fields. When a leaf override hits a
 * JSONException, it prints the trace and returns null instead of a partial object.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.util.log.DebugLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnalyticsEvent {
    /**
     * Written as the string event_id. The event classes shown pass fixed codes 1 to 8 from their
     * constructors, one code per class.
     */
    final int eventId;
    /**
     * Divided by 1000 in getEventTime before output. For example, 12345678 becomes "12345".
     */
    final long eventTime;
    /**
     * May be null, in which case no extra_msg key is written.
     */
    final Map<String, String> extraMap;

    AnalyticsEvent(int eventId, long eventTime, Map<String, String> extraMap) {
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.extraMap = extraMap;
    }

    /**
     * 附加用户自定义字段到json
     */
    private JSONObject attachExtra(@NonNull JSONObject eventObject) {
        // A null map skips extra_msg entirely, but a non-null empty map still writes an empty
        // extra_msg object.
        if (extraMap != null) {
            JSONObject extraObject = new JSONObject();
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                String key = entry.getKey();
                // Entries with a null or empty key are dropped, and values go in unchanged.
                if (!TextUtils.isEmpty(key)) {
                    try {
                        extraObject.put(key, entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                eventObject.put("extra_msg", extraObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventObject;
    }

    /**
     * 转换秒
     */
    private static String elapsedSeconds(long end, long start) {
        // Adds 999 and then divides by 1000 three times, so the +999 only affects the first
        // division. For example, a difference of 2,500,000,000 gives 2,500,000, then 2500, then 2.
        long seconds = (end - start + 999) / 1000 / 1000 / 1000;
        // Zero or negative results are raised to "1", so an exit at or before the enter time still
        // reports one.
        return String.valueOf(seconds <= 0 ? 1 : seconds);
    }

    /**
     * Base serialization writes event_id and event_time as strings, then extra_msg. Every override
     * calls this first and adds to the same object, so these keys appear in all events.
     */
    JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("event_id", String.valueOf(eventId));
            object.put("event_time", getEventTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if the puts above failed, so extras can appear without the id and time keys.
        attachExtra(object);
        return object;
    }

    /**
     * Integer division by 1000, shared by toJson so every event formats its time the same way.
     */
    String getEventTime() {
        return String.valueOf(eventTime / 1000);
    }

    /**
     * 停留时长事件
     */
    static class DwellEventBuilder {
        /**
         * Holds one dwell measurement between EventTracker.startDwell and endDwell. exitTime stays
         * 0 until setExitTime is called, and build() passes whatever values are current.
         */
        private String scenario;
        private long eventTime;
        private long enterTime;
        private long exitTime;
        private Map<String, String> extraMap;

        /**
         * @param scenario  场景id
         * @param eventTime 事件时间
         * @param enterTime 进入时间
         * @param extraMap  用户自定义字段
         */
        DwellEventBuilder(String scenario, long eventTime, long enterTime, Map<String, String> extraMap) {
            this.eventTime = eventTime;
            this.scenario = scenario;
            this.enterTime = enterTime;
            this.extraMap = extraMap;
        }

        /**
         * Returns this for chaining. Building without it leaves exitTime 0, which elapsedSeconds
         * turns into "1" when enterTime is positive.
         */
        DwellEventBuilder setExitTime(long exitTime) {
            this.exitTime = exitTime;
            return this;
        }

        DwellEvent build() {
            return new DwellEvent(scenario, eventTime, enterTime, exitTime, extraMap);
        }

    }

    /**
     * 停留时长事件
     */
    static class DwellEvent extends ScenarioEvent {
        /**
         * Used only to compute dwelltime. eventTime remains the separately supplied timestamp.
         */
        final long enterTime;
        final long exitTime;

        /**
         * @param scenario  场景id
         * @param eventTime 事件时间
         * @param enterTime 进入时间
         * @param exitTime  离开时间
         * @param extraMap  用户自定义字段
         */
        DwellEvent(String scenario, long eventTime, long enterTime, long exitTime, Map<String, String> extraMap) {
            // Event id 1, and ScenarioEvent adds the scenario key.
            super(1, eventTime, scenario, extraMap);
            this.enterTime = enterTime;
            this.exitTime = exitTime;
        }

        @Override
        JSONObject toJson() {
            // Already holds event_id, event_time, extra_msg and scenario from the two parent
            // layers.
            JSONObject object = super.toJson();
            try {
                object.put("dwelltime", elapsedSeconds(exitTime, enterTime));
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put discards the whole object, and EventPool.add skips null, so the
                // event is dropped.
                object = null;
            }
            return object;
        }
    }

    /**
     * 事件附带场景id
     */
    abstract static class ScenarioEvent extends AnalyticsEvent {
        /**
         * Written under the key scenario, and also part of ContentEvent.buildKey.
         */
        final String scenario;

        ScenarioEvent(int eventId, long eventTime, String scenario, Map<String, String> extraMap) {
            super(eventId, eventTime, extraMap);
            this.scenario = scenario;
        }

        /**
         * 附加场景id
         */
        private JSONObject attachExtra(@NonNull JSONObject eventObject) {
            // Because both methods are private, this one does not override the base attachExtra.
            // Both run: the base one inside super.toJson() and this one afterwards.
            try {
                eventObject.put("scenario", scenario);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return eventObject;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            // Adds scenario at the top level after the base keys, so a scenario key supplied in
            // extras stays nested inside extra_msg.
            attachExtra(object);
            return object;
        }
    }

    /**
     * Same lifecycle as DwellEventBuilder, but keyed by page name and producing event id 6.
     */
    static class PageEventBuilder {
        private String pageName;
        private long eventTime;
        private long enterTime;
        private long exitTime;
        private Map<String, String> extraMap;

        PageEventBuilder(String pageName, long eventTime, long enterTime, Map<String, String> extraMap) {
            this.pageName = pageName;
            this.eventTime = eventTime;
            this.enterTime = enterTime;
            this.extraMap = extraMap;
        }

        PageEventBuilder setExitTime(long exitTime) {
            this.exitTime = exitTime;
            return this;
        }

        PageEvent build() {
            return new PageEvent(pageName, eventTime, enterTime, exitTime, extraMap);
        }
    }

    /**
     * Page stay event, id 6. It extends AnalyticsEvent directly, so no scenario key is written.
     */
    static class PageEvent extends AnalyticsEvent {
        final String pageName;
        final long enterTime;
        final long exitTime;

        PageEvent(String pageName, long eventTime, long enterTime, long exitTime, Map<String, String> extraMap) {
            super(6, eventTime, extraMap);
            this.pageName = pageName;
            this.enterTime = enterTime;
            this.exitTime = exitTime;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                object.put("page_name", pageName);
                // Uses the same rounding and the same minimum of "1" as dwelltime.
                object.put("stay_time", elapsedSeconds(exitTime, enterTime));
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * Event id 8 carrying a caller-supplied JSON object string.
     */
    static class ValueEvent extends AnalyticsEvent {
        final String value;
        final long createdTime;

        ValueEvent(String value, long eventTime, Map<String, String> extraMap) {
            super(8, eventTime, extraMap);
            this.value = value;
            this.createdTime = eventTime;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                // The value must parse as a JSON object. An array or plain text makes the
                // constructor throw, so the whole event becomes null.
                Object jsonObject = new JSONObject(value);
                object.put("event_value", jsonObject == null ? "" : jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * Custom action, id 7. Both eventTime and createdTime come from the createdTime argument.
     */
    public static class CustomActionEvent extends AnalyticsEvent {

        final String actionName;
        final String actionValue;
        final int actionType;
        final long createdTime;

        CustomActionEvent(String actionName, String actionValue, int actionType, long createdTime, Map<String, String> extraMap) {
            super(7, createdTime, extraMap);
            this.actionName = actionName;
            this.actionValue = actionValue;
            this.actionType = actionType;
            this.createdTime = createdTime;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                object.put("action_name", actionName);
                // Only actionType 2 has its value parsed as a JSON object, and a parse failure
                // nulls the whole event. For example, type 2 with {"a":1} nests an object, while
                // type 1 sends the same text as a string.
                Object jsonObject = actionType == 2 ? new JSONObject(actionValue) : null;
                object.put("action_value", jsonObject == null ? actionValue : jsonObject);
                // Written as a string, like every numeric value these classes serialize.
                object.put("action_type", String.valueOf(actionType));
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * 内容事件
     */
    abstract static class ContentEvent extends ScenarioEvent {
        final String contentId;
        final String contentPack;
        /**
         * The refer pair is written only when referContentType is non-empty; referContentId on its
         * own is never written.
         */
        final String referContentId;
        final String referContentType;

        /**
         * @param eventId            事件id
         * @param eventTime          事件时间 ～时间戳（毫秒）
         * @param scenario           场景id
         * @param contentId          文章id
         * @param contentPack        文章包
         * @param referContentId     来源文章id
         * @param referContentType   来源文章类型
         * @param extraMap           用户自定义字段
         */
        ContentEvent(int eventId, long eventTime, String scenario, String contentId, String contentPack, String referContentId,
                     String referContentType, Map<String, String> extraMap) {
            super(eventId, eventTime, scenario, extraMap);
            this.contentId = contentId;
            this.contentPack = contentPack;
            this.referContentId = referContentId;
            this.referContentType = referContentType;
        }

        /**
         * 聚合事件的key
         */
        @NonNull
        String buildKey() {
            // Joins the event id, scenario and content id with underscores. For example, event 3,
            // scenario "home" and content "a1" give "3_home_a1".
            return String.format("%s_%s_%s", eventId, scenario, contentId);
        }


        String toJsonString() {
            // Wraps this single event in a one-element array, the same shape EventPool.drain
            // produces for a batch.
            JSONArray array = new JSONArray();
            array.put(toJson());
            DebugLog.log("DataSDK", array);
            return array.toString();
        }
    }

    /**
     * 曝光事件
     */
    static class ExposureEvent extends ContentEvent {
        /**
         * Written as the string server_time, separately from eventTime.
         */
        private final long serverTime;

        /**
         * @param serverTime 服务器时间
         */
        ExposureEvent(String scenario, String contentId, String contentPack, long eventTime, long serverTime, String referContentId, String referContentType, Map<String, String> extraMap) {
            // Event id 2.
            super(2, eventTime, scenario, contentId, contentPack, referContentId, referContentType, extraMap);
            this.serverTime = serverTime;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();

            try {
                object.put("content_id", contentId);
                // A null pack becomes an empty string, so cpack is always present.
                object.put("cpack", contentPack == null ? "" : contentPack);
                object.put("server_time", String.valueOf(serverTime));
                if (!TextUtils.isEmpty(referContentType)) {
                    JSONObject referObject = new JSONObject();
                    referObject.put("content_id", referContentId);
                    referObject.put("content_type", referContentType);
                    object.put("refer", referObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * 点击事件
     */
    static class ClickEvent extends ContentEvent {
        /**
         * Passed through as click_type; EventTracker fills it from its clickId argument.
         */
        private final String clickType;

        ClickEvent(String scenario, String contentId, String contentPack, long eventTime, String clickType, String referContentId, String referContentType, Map<String, String> extraMap) {
            // Event id 3.
            super(3, eventTime, scenario, contentId, contentPack, referContentId, referContentType, extraMap);
            this.clickType = clickType;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                object.put("content_id", contentId);
                object.put("cpack", contentPack == null ? "" : contentPack);
                object.put("click_type", clickType);
                if (!TextUtils.isEmpty(referContentType)) {
                    JSONObject referObject = new JSONObject();
                    referObject.put("content_id", referContentId);
                    referObject.put("content_type", referContentType);
                    object.put("refer", referObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * Play summary, id 4, built by ItemReadingBuilder.buildPlayEvent.
     */
    static class ItemPlayEvent extends ContentEvent {
        final long enterTime;
        final long exitTime;
        final long playDuration;
        final int position;

        ItemPlayEvent(String scenario, String contentId, String contentPack, long eventTime, long enterTime, long exitTime, long playDuration, int position, String referContentId, String referContentType, Map<String, String> extraMap) {
            super(4, eventTime, scenario, contentId, contentPack, referContentId, referContentType, extraMap);
            this.enterTime = enterTime;
            this.exitTime = exitTime;
            this.playDuration = playDuration;
            this.position = position;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                object.put("content_id", contentId);
                // Unlike exposure and click events, the pack is not replaced here.
                // EventTracker.endItemReading builds this event only after checking that
                // contentPack is non-null.
                object.put("cpack", contentPack);
                object.put("play_time", toRoundedSeconds(playDuration));
                // Position 0 forces stay_time to "0". Any other position uses elapsedSeconds, with
                // its minimum of "1".
                object.put("stay_time", position == 0 ? "0" : elapsedSeconds(exitTime, enterTime));
                if (!TextUtils.isEmpty(referContentType)) {
                    JSONObject referObject = new JSONObject();
                    referObject.put("content_id", referContentId);
                    referObject.put("content_type", referContentType);
                    object.put("refer", referObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }

        private static String toRoundedSeconds(long millis) {
            // Rounds up to whole thousandths. For example, 1500 gives (1500 + 999) / 1000 = 2, and
            // 1000 gives 1.
            long seconds = (millis + 999) / 1000;
            // Zero or negative input reports "1".
            return String.valueOf(seconds <= 0 ? 1 : seconds);
        }


    }

    /**
     * 文章阅读事件
     */
    static class ItemReadingEvent extends ContentEvent {
        final long enterTime;
        /**
         * The largest proportion reported during the visit, written as a string.
         */
        final int proportion;

        /**
         * @param enterTime 进入文章时间
         */
        ItemReadingEvent(String scenario, String contentId, String contentPack, long eventTime, long enterTime, int proportion, String referContentId, String referContentType, Map<String, String> extraMap) {
            // Event id 5.
            super(5, eventTime, scenario, contentId, contentPack, referContentId, referContentType, extraMap);
            this.enterTime = enterTime;
            this.proportion = proportion;
        }

        @Override
        JSONObject toJson() {
            JSONObject object = super.toJson();
            try {
                object.put("content_id", contentId);
                object.put("cpack", contentPack);
                object.put("proportion", String.valueOf(proportion));
                if (!TextUtils.isEmpty(referContentType)) {
                    JSONObject referObject = new JSONObject();
                    referObject.put("content_id", referContentId);
                    referObject.put("content_type", referContentType);
                    object.put("refer", referObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }
    }

    /**
     * 文章事件构造器
     */
    static class ItemReadingBuilder {
        /**
         * One builder per scenario and content pair yields both a play event and a reading event,
         * which share all identity and refer fields.
         */
        private String scenario;
        private String contentId;
        private String contentPack;
        private long eventTime;
        private long enterTime;
        private long exitTime;
        private long playDuration;
        private int proportion;
        /**
         * Fixed at construction, it decides whether ItemPlayEvent reports stay_time as "0".
         */
        final int position;
        private String fromContentId;
        private String fromContentType;
        private Map<String, String> extraMap;

        /**
         * @param contentId 文章id
         * @param eventTime 事件时间 ~ 时间戳
         * @param enterTime 进入时间
         * @param position  位置
         * @param extraMap  用户自定义字段
         */
        ItemReadingBuilder(String scenario, String contentId, long eventTime, long enterTime, int position, Map<String, String> extraMap) {
            this.scenario = scenario;
            this.contentId = contentId;
            this.eventTime = eventTime;
            this.enterTime = enterTime;
            this.position = position;
            this.extraMap = extraMap;
        }


        ItemReadingBuilder setContentPack(String contentPack) {
            this.contentPack = contentPack;
            return this;
        }


        ItemReadingBuilder setExitTime(long exitTime) {
            this.exitTime = exitTime;
            return this;
        }

        public ItemReadingBuilder setPlayDuration(long duration) {
            // Keeps the largest value seen, so a smaller later update cannot shrink it. Because
            // the field starts at 0, negative values are ignored. For example, 30000 then 12000
            // leaves 30000.
            if (playDuration < duration) {
                playDuration = duration;
            }
            return this;
        }


        ItemReadingBuilder setProportion(int proportion) {
            // Uses the same keep-the-largest rule. For example, 40 then 25 leaves 40.
            if (this.proportion < proportion) {
                this.proportion = proportion;
            }
            return this;
        }


        ItemReadingBuilder setFromContentId(String fromContentId) {
            this.fromContentId = fromContentId;
            return this;
        }


        ItemReadingBuilder setFromContentType(String fromContentType) {
            this.fromContentType = fromContentType;
            return this;
        }


        /**
         * Both build methods can be called on the same builder; they read the current fields and
         * do not reset them.
         */
        ItemPlayEvent buildPlayEvent() {
            return new ItemPlayEvent(scenario, contentId, contentPack, eventTime, enterTime, exitTime, playDuration, position, fromContentId, fromContentType, extraMap);
        }


        ItemReadingEvent buildReadingEvent() {
            return new ItemReadingEvent(scenario, contentId, contentPack, eventTime, enterTime, proportion, fromContentId, fromContentType, extraMap);
        }


        @Override
        public String toString() {
            // Used for logging; it leaves out eventTime and extraMap.
            return "ItemReadingBuilder{" +
                    "scenario='" + scenario + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", cpack='" + contentPack + '\'' +
                    ", enterTime=" + enterTime +
                    ", exitTime=" + exitTime +
                    ", playDuration=" + playDuration +
                    ", proportion=" + proportion +
                    ", position=" + position +
                    ", fromContentId='" + fromContentId + '\'' +
                    ", fromContentType='" + fromContentType + '\'' +
                    '}';
        }
    }
}
