/*
 * Times list, detail and network requests and reports sampled or once-per-session durations to
 * analytics. The three list loaders wrap their callbacks in TimedCallback, which starts a clock
 * when it is constructed and hands the elapsed time to a listener on success; the listeners report
 * only every refreshtime-th success, reading refreshtime from ConfigMgr. A separate display path
 * needs countRequest to run before reportListDisplay for the same label, and uses boolean flags so
 * the first-boot, cold-boot and hot-boot timings fire at most once until resetCounters runs. The
 * ping reporters run the system ping binary on a background thread and parse its summary lines.
 */
package com.alnedex.xiaozhi.report;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.util.NetworkUtils;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigReportListTime;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.home.NewsRequestCache;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListReportHelper {

    /**
     * Wraps the duration in a one-key JSON object under the given key and logs it as a
     * "request_success_timeexpend" event; any exception from building or logging is printed and
     * swallowed, so callers never see a failure.
     */
    public static void reportTiming(String keyString, long elsped) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(keyString, elsped);
            AnalyticsReporter.logEventWithJson(XZAplication.getInstance(),
                    "request_success_timeexpend", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same event as every other timing, distinguished only by the "request_uid" key.
     */
    public static void reportUidTime(long elsped) {
        reportTiming("request_uid", elsped);
    }


    /**
     * Passes a null inner callback, so TimedCallback forwards no result and this request is only
     * timed here.
     */
    public static void loadChannelList(String userid, int channelId) {
        NewsRequestCache.requestData2(userid, channelId, "TypeChannelList", new TimedCallback(null, new ElapsedListener() {
            @Override
            public void onElapsed(long elsped) {
                ConfigReportListTime config = ConfigMgr.getInstance(XZAplication.getInstance())
                        .getReportListTimeConfig();
                // A missing config yields 0, which disables reporting and also stops listDownCount
                // from advancing. With refreshtime 5, the 5th, 10th and 15th successes are
                // reported. listDownCount is shared with loadList, so successes from both loaders
                // count toward the same sample.
                int refreshtime = config != null ? config.refreshtime : 0;
                if (refreshtime > 0) {
                    listDownCount++;
                    if (listDownCount % refreshtime == 0) {
                        reportTiming("refresh_list_down", elsped);
                        reportTiming("timeexpend", elsped);
                    }
                }
            }
        }));
    }

    /**
     * Samples exactly like loadChannelList and on the same listDownCount, but mycb still receives
     * every result, after the timing step.
     */
    public static void loadList(String userId, int actionType, int lastTime, int req_count, int id, DataCallback mycb) {
        DataApi.requestEventsType3(userId, actionType, lastTime,
                req_count, id, new TimedCallback(mycb, new ElapsedListener() {
                    @Override
                    public void onElapsed(long elsped) {
                        ConfigReportListTime config = ConfigMgr.getInstance(XZAplication.getInstance())
                                .getReportListTimeConfig();
                        int refreshtime = config != null ? config.refreshtime : 0;
                        if (refreshtime > 0) {
                            listDownCount++;
                            if (listDownCount % refreshtime == 0) {
                                reportTiming("refresh_list_down", elsped);
                                reportTiming("timeexpend", elsped);
                            }
                        }
                    }
                }));
    }

    /**
     * Loads further items through requestEventsType2 and samples on its own listUpCount, so
     * "refresh_list_up" timings are counted apart from the downward refreshes.
     */
    public static void loadListMore(String userId, int actionType, int lastTime, int req_count, int id, DataCallback mycb) {
        DataApi.requestEventsType2(userId, actionType, lastTime,
                req_count, id, new TimedCallback(mycb, new ElapsedListener() {
                    @Override
                    public void onElapsed(long elsped) {
                        ConfigReportListTime config = ConfigMgr.getInstance(XZAplication.getInstance())
                                .getReportListTimeConfig();
                        int refreshtime = config != null ? config.refreshtime : 0;
                        if (refreshtime > 0) {
                            listUpCount++;
                            if (listUpCount % refreshtime == 0) {
                                reportTiming("refresh_list_up", elsped);
                                reportTiming("timeexpend", elsped);
                            }
                        }
                    }
                }));
    }

    /**
     * Decorates a DataCallback with timing: the three loaders construct it as the argument of the
     * request call, so the clock starts just before the request is issued.
     */
    private static class TimedCallback implements DataCallback {
        /**
         * Set at construction, so the measured time covers the whole round trip up to onSuccess.
         */
        long start = System.currentTimeMillis();
        DataCallback cb;

        ElapsedListener listener;

        public TimedCallback(DataCallback cb, ElapsedListener listener) {
            this.cb = cb;
            this.listener = listener;
            // Each construction counts as one attempted request; together with
            // "index_request_failed" in onFail this gives a failure ratio.
            AnalyticsReporter.logEvent(XZAplication.getInstance(), "index_request_all");
        }

        @Override
        public void onSuccess(JSONObject obj) {
            // The listener runs before forwarding, so the reported time excludes whatever work the
            // inner callback does.
            if (listener != null) {
                listener.onElapsed(System.currentTimeMillis() - start);
            }
            if (cb != null) {
                cb.onSuccess(obj);
            }
        }

        @Override
        public void onFail(String err_msg) {
            // Failures are counted but never timed, and the listener is not called.
            AnalyticsReporter.logEvent(XZAplication.getInstance(), "index_request_failed");
            if (cb != null) {
                cb.onFail(err_msg);
            }
        }

        @Override
        public void onComplete() {
            if (cb != null) {
                cb.onComplete();
            }
        }
    }

    /**
     * Receives the milliseconds from TimedCallback construction to success.
     */
    interface ElapsedListener {
        void onElapsed(long elsped);
    }

    /**
     * Sampling counters for the list loaders; they only advance while refreshtime is positive and
     * resetCounters leaves them untouched.
     */
    private static int listDownCount = 0;
    private static int listUpCount = 0;

    //------------------------------------------------------------//
    private static boolean firstBootReported = false;
    /**
     * Once-per-session flags for the boot display timings, together with firstBootReported above;
     * each stays true until resetCounters.
     */
    private static boolean coldBootReported = false;
    private static boolean hotBootReported = false;
    /**
     * Maps each label to how many times countRequest saw it since the last reset; its size is the
     * number of distinct labels.
     */
    private static HashMap<String, Integer> requestCounts = new HashMap<>(5);

    /**
     * When true, the next first display of any label is reported as a push-back instead of a boot
     * or channel timing, and the flag is cleared.
     */
    private static boolean pushBackPending = false;
    /**
     * Separate sampling counters for the six detail keys in reportDetailTime; resetCounters does
     * not clear them.
     */
    private static int detailTextCount = 0;
    private static int firstImgCount = 0;
    private static int recommendationCount = 0;
    private static int hotCommentCount = 0;
    private static int allCommentCount = 0;
    private static int mobileNetworkCount = 0;

    /**
     * After this the next first display per label is classified as a boot again; the sampling
     * counters keep their values.
     */
    public static void resetCounters() {
        firstBootReported = false;
        coldBootReported = false;
        hotBootReported = false;
        pushBackPending = false;
        requestCounts.clear();
    }

    /**
     * Null or empty labels are ignored, so they can never satisfy isFirstRequest.
     */
    public static void countRequest(String requestLabel) {
        if (!TextUtils.isEmpty(requestLabel)) {
            if (requestCounts.containsKey(requestLabel)) {
                int loadCount = requestCounts.get(requestLabel);
                requestCounts.put(requestLabel, loadCount + 1);
            } else {
                requestCounts.put(requestLabel, 1);
            }
        }
    }

    /**
     * Reports only when the label's count is exactly 1, so countRequest must already have run for
     * it. Trace after a reset with firstLaunch true: label A counted once gives firstboot; label B
     * counted once then finds all flags set and two distinct labels, so it gives a channel change;
     * a second count of A reports nothing.
     */
    public static void reportListDisplay(String requestLabel, long elapsedTime) {
        if (!isFirstRequest(requestLabel)) {
            return;
        }

        // The order sets priority: a pending push-back wins over every boot timing, and a channel
        // change is only possible once all three boot flags are set.
        if (pushBackPending) {
            reportPushBack(elapsedTime);
        } else if (!firstBootReported && XZAplication.getInstance().firstLaunch) {
            reportFirstBootDisplay(elapsedTime);
        } else if (!coldBootReported && XZAplication.getInstance().getOpenStyle()) {
            reportColdBootDisplay(elapsedTime);
        } else if (!hotBootReported) {
            reportHotBootDisplay(elapsedTime);
        } else if (distinctRequestCount() > 1) {
            reportChannelChange(elapsedTime);
        }
    }

    /**
     * Returns false for labels never counted, so their displays are silently skipped.
     */
    private static boolean isFirstRequest(String requestLabel) {
        if (TextUtils.isEmpty(requestLabel) || !requestCounts.containsKey(requestLabel)) {
            return false;
        }
        return requestCounts.get(requestLabel) == 1;
    }

    private static int distinctRequestCount() {
        return requestCounts.size();
    }

    /**
     * Setting all three flags means a first launch also suppresses the cold-boot and hot-boot
     * timings until the next reset.
     */
    private static void reportFirstBootDisplay(long elapsedTime) {
        firstBootReported = true;
        coldBootReported = true;
        hotBootReported = true;
        reportTiming("firstboot_list_display", elapsedTime);
    }

    /**
     * Also sets hotBootReported, so a cold start never produces a later hot-boot timing.
     */
    private static void reportColdBootDisplay(long elapsedTime) {
        coldBootReported = true;
        hotBootReported = true;
        reportTiming("coldboot_list_display", elapsedTime);
    }

    private static void reportHotBootDisplay(long elapsedTime) {
        hotBootReported = true;
        reportTiming("hotboot_list_display", elapsedTime);
    }

    private static void reportChannelChange(long elapsedTime) {
        reportTiming("loaded_list_change_channel", elapsedTime);
    }

    public static void setPushBackPending(boolean pushBackPending) {
        ListReportHelper.pushBackPending = pushBackPending;
    }

    private static void reportPushBack(long elapsedTime) {
        pushBackPending = false;
        reportTiming("refresh_list_pushback", elapsedTime);
    }

    /**
     * Each of the six known keys advances only its own counter; any other key is ignored. With
     * refreshTime 3, the 3rd, 6th and 9th calls for a given key are sent, and none are sent while
     * refreshTime is 0 or the config is missing.
     */
    public static void reportDetailTime(Context context, String requestDetail, long elapsedTime) {
        ConfigReportListTime config = ConfigMgr.getInstance(context).getReportListTimeConfig();
        int refreshTime = config != null ? config.refreshtime : 0;
        if (refreshTime > 0) {
            switch (requestDetail) {
                case "request_detailpage_text":
                    detailTextCount++;
                    if (detailTextCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                case "download_detailpage_firstimg":
                    firstImgCount++;
                    if (firstImgCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                case "request_relevant_recommendation":
                    recommendationCount++;
                    if (recommendationCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                case "request_hot_comment":
                    hotCommentCount++;
                    if (hotCommentCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                case "request_all_comment":
                    allCommentCount++;
                    if (allCommentCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                case "loaded_detailpage_mobilenetwork":
                    mobileNetworkCount++;
                    if (mobileNetworkCount % refreshTime == 0) {
                        sendDetailTime(context, requestDetail, elapsedTime);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends without sampling, so direct callers report every call, and also writes the time to the
     * log.
     */
    public static void sendDetailTime(Context context, String requestDetail, long elapsedTime) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(requestDetail, elapsedTime);
            AnalyticsReporter.logEventWithJson(context,
                    "request_success_timeexpend", obj);
            LogFactory.createLog().i("news detail response time : " + elapsedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline, when the config is missing or when refreshtime is not positive;
     * the work runs on a new thread because exec and readLine block until ping finishes its four
     * probes.
     */
    public static void reportPingTime(final Context mContext) {

        final ConfigReportListTime config = ConfigMgr.getInstance(mContext)
                .getReportListTimeConfig();
        if (NetworkUtils.isConnected(mContext) && config != null
                && config.refreshtime > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String pingUrl = "https://api.example/";
                        String site = pingUrl.substring(8, pingUrl.length() - 1);
                        String command = "/system/bin/ping -c 4 " + site;
                        Process process = Runtime.getRuntime().exec(command);
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));
                        String line;
                        String pkg_lost = null;
                        String avg_time = null;
                        while ((line = reader.readLine()) != null) {
                            if (line.contains("packet loss")) {
                                // For a line such as "4 packets transmitted, 4 received, 0% packet
                                // loss", skipping ten characters past "received" passes over
                                // "received, " and the text up to "%" gives "0".
                                int index = line.indexOf("received");
                                int index2 = line.indexOf("%");
                                pkg_lost = line.substring(index + 10, index2);
                            }
                            if (line.contains("avg")) {
                                // Searching from index 20 skips the "rtt min/avg/max/mdev = "
                                // header; for "... = 10.123/20.456/30.789/1.234 ms" the first
                                // slash follows the min value, and the text up to the next dot
                                // gives "20", the whole-millisecond part of the average.
                                int start = line.indexOf("/", 20);
                                int end = line.indexOf(".", start);
                                avg_time = line.substring(start + 1, end);
                            }
                        }
                        // Both values must have been parsed, otherwise nothing is reported; they
                        // are sent as strings, not numbers.
                        if (pkg_lost != null && avg_time != null) {
                            JSONObject obj = new JSONObject();
                            obj.put("ping_time", avg_time);
                            obj.put("ping_lost", pkg_lost);
                            AnalyticsReporter.logEventWithJson(
                                    mContext,
                                    "request_success_timeexpend",
                                    obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * 统计获取uid失败时的ping时间
     * @param context
     * @param msg 失败原因
     */
    public static void pingForUid(final Context context,final String msg){
        // Offline failures are reported at once with code 101, without pinging.
        if (!NetworkUtils.isConnected(context)) {
            reportUidFailed(context, 101, "network unavailable");
        } else {
            new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String pingUrl = "https://api.example/";

                            String site = pingUrl.substring(8, pingUrl.length() - 1);
                            String command = "/system/bin/ping -c 4 " + site;
                            Process process = Runtime.getRuntime().exec(command);
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(process.getInputStream()));
                            String line;
                            String avg_time;
                            int timeVal = 0;
                            while ((line = reader.readLine()) != null) {
                                if (line.contains("avg")) {
                                    int start = line.indexOf("/", 20);
                                    int end = line.indexOf(".", start);
                                    avg_time = line.substring(start + 1, end);
                                    // Turns the average into 100 ms buckets rounded up: "20" gives
                                    // 1 and "250" gives 3.
                                    timeVal = (int) Math.ceil(Integer.parseInt(avg_time) / 100.0);
                                }
                            }
                            // Bucket codes stay within 1 to 20 (any average above 1900 ms becomes
                            // 20), so they never collide with the 101 and 102 codes.
                            if (timeVal > 0) {
                                if (timeVal > 20) {
                                    timeVal = 20;
                                }
                                reportUidFailed(context, timeVal,msg);
                            } else {
                                reportUidFailed(context, 102,msg);
                            }

                        } catch (Exception e) {
                            // Any exception, from exec, reading or parsing, is reported with the
                            // same code 102 as a missing average.
                            reportUidFailed(context, 102,msg);
                        }
                    }
                }).start();
        }
    }

    /**
     * Sends the same one-entry map, code as key and message as value, to both Umeng and AppsFlyer
     * under the same event name.
     */
    private static void reportUidFailed(Context context, int rightWrongCode ,String msg){
        if(TextUtils.isEmpty(msg)){
            msg = "Unknown reason";
        }
        Map<String, String> map = new HashMap<>();
        map.put(String.valueOf(rightWrongCode), msg);
        MobclickAgent.onEvent(context, "get_uid_failed_ping_timeexpend", map);

        Map<String, Object> map2 = new HashMap<>();
        map2.put(String.valueOf(rightWrongCode), msg);
        AppsFlyerLib.getInstance().trackEvent(context, "get_uid_failed_ping_timeexpend", map2);

    }
}
