/*
 * Decides when to show the interest-tag dialog and holds the interest data it needs, keyed by
 * language display name. Interest lists and the submitted flag are read from in-memory maps first,
 * then shared preferences, and fetchInterestVersion refreshes the stored copies from the server by
 * version. onLaunch and recordSession set bit flags that shouldShowInterest consumes, answering
 * true only when feedback is unsubmitted and interests exist. All state lives in one lazily
 * created instance that reset discards.
 */
package com.alnedex.xiaozhi.interest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataApi;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.interest.keyword.InterestKeyword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣管理器
 * 缓存逻辑：内存缓存 → SharedPreference → 服务器
 *
 * 触发策略（独立检测，不需要同时满足）：
 * - 冷启动第 1 次 → 标记待显示兴趣标签弹窗
 * - 累计使用第 10 次 → 标记待显示兴趣标签弹窗
 */
public class InterestManager {

    /**
     * Created on the first getInstance call; reset sets it back to null, so the next call builds a
     * fresh instance with empty caches and counters.
     */
    private static InterestManager instance;

    // 内存缓存：按语言存储兴趣数据
    private Map<String, List<InterestKeyword>> interestCache = new HashMap<>();
    // 内存缓存：按语言存储反馈状态
    private Map<String, Boolean> feedbackCache = new HashMap<>();

    // 使用计数
    private int launchCount = 0;     // 冷启动次数
    /**
     * Both counters live only in this instance's memory, so they begin at 0 again after reset or
     * in a new process.
     */
    private int sessionCount = 0;    // 累计使用次数

    // 是否已提交兴趣反馈（内存缓存）
    private boolean feedbackSubmitted = false;

    // 触发器标记位
    private int pendingFlags = 0;
    /**
     * Separate bits let both triggers be pending at once; shouldShowInterest clears each one as it
     * reads it.
     */
    private static final int FLAG_LAUNCH_FIRST = 0x01;
    private static final int FLAG_SESSION_TEN = 0x04;

    private InterestManager() {}

    public static InterestManager getInstance() {
        if (instance == null) {
            instance = new InterestManager();
        }
        return instance;
    }

    /**
     * 判断是否有兴趣数据
     */
    public boolean hasInterests(@NonNull Context context) {
        List<InterestKeyword> interests = getInterests(context);
        return interests.size() > 0;
    }

    /**
     * 获取兴趣列表
     *
     * 缓存优先级：内存缓存 → SharedPreference → 空列表
     */
    public List<InterestKeyword> getInterests(@NonNull Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        // The language display name keys both the memory maps and the preference keys, so each
        // language has its own data and flag.
        String language = LanguageHelper.getLanguageDisplayName(context);

        // 优先查内存缓存
        if (interestCache.containsKey(language)) {
            // Callers get the cached list object itself, so changing it also changes what later
            // calls return.
            return interestCache.get(language);
        }

        // 其次查 SharedPreference
        List<InterestKeyword> interestList = new ArrayList<>();
        String jsonData = SharedPreferenceStorage.getStringCommonPreference(
            context, "interest_data_" + language);

        // Only a non-empty string that parses is cached; an empty or unparsable value returns an
        // empty list, and preferences are read again on the next call.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                interestList.addAll(InterestKeyword.fromJsonArray(new JSONArray(jsonData)));
                // 写入内存缓存
                interestCache.put(language, interestList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return interestList;
    }

    /**
     * 判断是否已提交反馈
     *
     * 缓存优先级：内存缓存 → SharedPreference
     */
    public boolean isFeedbackSubmitted(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        String language = LanguageHelper.getLanguageDisplayName(context);

        // 优先查内存缓存
        if (feedbackCache.containsKey(language)) {
            return feedbackCache.get(language);
        }

        // 其次查 SharedPreference
        boolean submitted = SharedPreferenceStorage.getBooleanCommonPreference(
            context, "interest_feedback_submitted_" + language);

        // 写入内存缓存
        feedbackCache.put(language, submitted);
        // A false result is cached too, so after the first read only markFeedbackSubmitted, a
        // successful fetch or reset changes the answer for that language.
        return submitted;
    }

    /**
     * 记录冷启动
     */
    public void onLaunch() {
        launchCount++;
        // Only the first call after creation or reset raises the flag.
        if (launchCount == 1) {
            pendingFlags |= FLAG_LAUNCH_FIRST;
        }
    }

    /**
     * 记录使用次数
     */
    public void recordSession() {
        sessionCount++;
        // Only the tenth call raises the flag; calls past ten do not raise it again.
        if (sessionCount == 10) {
            pendingFlags |= FLAG_SESSION_TEN;
        }
    }

    /**
     * 标记已提交反馈
     */
    public void markFeedbackSubmitted() {
        // Also sets the instance flag, so later shouldShowInterest calls return false before any
        // preference read.
        this.feedbackSubmitted = true;
        String language = LanguageHelper.getLanguageDisplayName(XZAplication.getInstance());
        SharedPreferenceStorage.saveBooleanCommonPreferenceApply(
            XZAplication.getInstance(), "interest_feedback_submitted_" + language, true);
        // 更新内存缓存
        feedbackCache.put(language, true);
    }

    /**
     * 检查触发条件，判断是否应显示兴趣标签弹窗
     *
     * 两个触发条件独立检测（OR 关系）：
     * - 冷启动第 1 次 → 显示
     * - 累计使用第 10 次 → 显示
     */
    public boolean shouldShowInterest(@NonNull Context context) {
        if (feedbackSubmitted || context == null) {
            return false;
        }

        // 同步提交状态
        feedbackSubmitted = isFeedbackSubmitted(context);
        if (feedbackSubmitted) {
            return false;
        }

        // 检查冷启动第 1 次
        if ((pendingFlags & FLAG_LAUNCH_FIRST) == FLAG_LAUNCH_FIRST) {
            // The flag is cleared even when there are no interests, so that trigger is not
            // retried; with both flags pending, this call uses only the launch flag and a later
            // call uses the session flag.
            pendingFlags &= ~FLAG_LAUNCH_FIRST;
            return hasInterests(context);
        }

        // 检查累计第 10 次
        if ((pendingFlags & FLAG_SESSION_TEN) == FLAG_SESSION_TEN) {
            pendingFlags &= ~FLAG_SESSION_TEN;
            return hasInterests(context);
        }

        return false;
    }

    /**
     * 按本地版本号获取兴趣列表
     */
    public void fetchInterestVersion() {
        String language = LanguageHelper.getLanguageDisplayName(XZAplication.getInstance());
        String ver = SharedPreferenceStorage.getStringCommonPreference(
            XZAplication.getInstance(), "interest_ver_" + language);

        if (TextUtils.isEmpty(ver)) {
            ver = "0";
        }

        DataApi.requestGroup(ver, new DataCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The callback uses the language captured when the request started, so a language
                // change in the meantime still writes under the old keys.
                if (object == null || object.optInt("code") != 200) {
                    return;
                }

                if (object.has("isSubmit") && object.optInt("isSubmit") == 1) {
                    SharedPreferenceStorage.saveBooleanCommonPreferenceApply(
                        XZAplication.getInstance(), "interest_feedback_submitted_" + language, true);
                    // 更新内存缓存
                    feedbackCache.put(language, true);
                }

                // Data is stored only with a non-empty version and a non-empty array, so an empty
                // array keeps the previous list; interestCache is not touched, so a language
                // already cached in memory keeps its earlier list until reset.
                if (object.has("ver")) {
                    String newVer = object.optString("ver");
                    if (!TextUtils.isEmpty(newVer)) {
                        SharedPreferenceStorage.saveStringCommonPreferenceApply(
                            XZAplication.getInstance(), "interest_ver_" + language, newVer);

                        if (object.has("data")) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                SharedPreferenceStorage.saveStringCommonPreferenceApply(
                                    XZAplication.getInstance(), "interest_data_" + language, jsonArray.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                LogFactory.createLog().e("获取兴趣失败：" + errorMessage);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 重置状态
     */
    public void reset() {
        launchCount = 0;
        sessionCount = 0;
        pendingFlags = 0;
        // 清理内存缓存
        interestCache.clear();
        feedbackCache.clear();
        feedbackSubmitted = false;
        // Holders of the old reference keep an object with cleared state, while getInstance
        // returns a new one.
        instance = null;
    }
}
