/*
 * Static facade for event tracking that stamps each call with the current time and forwards it to
 * EventTracker. Start calls (list scenario, item reading, page) pass both System.currentTimeMillis
 * and System.nanoTime, while the matching end calls pass only nanoTime. The tracker can therefore
 * time a start/end pair, matched by scenario or page name plus content id for reading, on the
 * monotonic clock and still keep a wall-clock start. Shorter overloads forward null for dataMap
 * and true for append. Page calls with an empty name are dropped before reaching the tracker.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;

import java.util.Map;

/**
 * 埋点的使用门面对象
 */
public class DataSdkFacade {

    private static final String TAG = "DataSDK";

    /*
     列表逻辑
     */

    /**
     * 进入某个场景列表
     */
    public static void enterListScenario(@NonNull String scenario) {
        // Forwards a null dataMap.
        enterListScenario(scenario, null);
    }

    /**
     * 进入某个场景列表
     */
    public static void enterListScenario(@NonNull String scenario, @Nullable Map<String, String> dataMap) {
        com.c.a.a_2.b(TAG, "进入列表：scenario = " + scenario + " extra = " + dataMap);
        // Wall-clock time records when the dwell began and nanoTime measures it; exitListScenario
        // must later be called with the same scenario string.
        EventTracker.startDwell(scenario, System.currentTimeMillis(), System.nanoTime(), dataMap);
    }

    /**
     * 离开某个场景列表
     */
    public static void exitListScenario(@NonNull String scenario) {
        com.c.a.a_2.b(TAG, "退出列表：scenario = " + scenario);
        // Passes only nanoTime, so a change of the device clock between enter and exit does not
        // alter the measured dwell.
        EventTracker.endDwell(scenario, System.nanoTime());
    }

    /**
     * 列表资讯展现。contentId ： 资讯内容ID、 listId ： 列表ID、 pos ：位置
     */
    public static void reportListResource(@NonNull String scenario, @NonNull String contentId, @NonNull String listId,
                                          long pos, @Nullable String srcType, @Nullable String isRecommend) {
        // Forwards a null dataMap; the next overload then adds append=true.
        reportListResource(scenario, contentId, listId, pos, srcType, isRecommend, null);
    }

    /**
     * 列表资讯展现。contentId ： 资讯内容ID、 listId ： 列表ID、 pos ：位置
     */
    public static void reportListResource(@NonNull String scenario, @NonNull String contentId, @NonNull String listId,
                                          long pos, @Nullable String srcType, @Nullable String isRecommend, @Nullable Map<String, String> dataMap) {
        reportListResource(scenario, contentId, listId, pos, srcType, isRecommend, dataMap, true);
    }

    /**
     * 列表资讯展现。contentId ： 资讯内容ID、 listId ： 列表ID、 pos ：位置
     */
    public static void reportListResource(@NonNull String scenario, @NonNull String contentId, @NonNull String listId,
                                          long pos, @Nullable String srcType, @Nullable String isRecommend, @Nullable Map<String, String> dataMap, boolean append) {
        com.c.a.a_2.b(TAG, "列表资讯展现：contentId = " + contentId + " extra = " + dataMap);
        // An exposure is an instant event, so it carries wall-clock time only and no nanoTime.
        EventTracker.reportExposure(scenario, contentId, listId, pos, srcType, isRecommend,
                System.currentTimeMillis(), dataMap, append);
    }

    /**
     * 列表资讯点击。contentId ： 资讯内容ID、 chlId ： 列表ID
     */
    public static void reportListClick(@NonNull String scenario, @NonNull String contentId, @NonNull String chlId,
                                       String type, @Nullable String isRecommend, @Nullable String srcType, @Nullable Map<String, String> dataMap) {
        // append defaults to true, as for exposures.
        reportListClick(scenario, contentId, chlId, type, isRecommend, srcType, dataMap, true);
    }

    /**
     * 列表资讯点击。contentId ： 资讯内容ID、 chlId ： 列表ID
     */
    public static void reportListClick(@NonNull String scenario, @NonNull String contentId, @NonNull String chlId,
                                       String type, @Nullable String isRecommend, @Nullable String srcType, @Nullable Map<String, String> dataMap, boolean append) {
        com.c.a.a_2.b(TAG, "列表资讯点击：contentId = " + contentId + " extra = " + dataMap);
        EventTracker.reportClick(scenario, contentId, chlId, type, isRecommend, srcType, System.currentTimeMillis()
                , dataMap, append);
    }

    /*
     * 详情页
     */

    /**
     * 内容条目阅读开始。contentId ： 资讯内容ID
     *
     * @param index     点击item位置
     */
    public static void startContentRead(@NonNull String scenario, @NonNull String contentId, int index) {
        startContentRead(scenario, contentId, index, null);
    }

    public static void startContentRead(@NonNull String scenario, @NonNull String contentId, int index,
                                        @Nullable Map<String, String> dataMap) {
        com.c.a.a_2.b(TAG, "内容条目阅读开始 scenario = " + scenario + " contentId = " + contentId + " extra = " + dataMap);
        // Pairs with endContentRead on the same scenario and contentId; index is passed through
        // unchanged.
        EventTracker.startItemReading(scenario, contentId, System.currentTimeMillis(), System.nanoTime(), index, dataMap);
    }

    /**
     * contentId ： 资讯内容ID、playDuration : 播放的时长（毫秒）
     */
    public static void reportPlayDuration(@NonNull String scenario, @NonNull String contentId, int playDuration) {
        com.c.a.a_2.b(TAG, "内容条目阅读播放时长 scenario = " + scenario + " contentId = " + contentId + " playDuration = " + playDuration + "ms");
        // playDuration is forwarded as given, in milliseconds, with no range check here.
        EventTracker.updatePlayDuration(scenario, contentId, playDuration);
    }


    /**
     * contentId ： 资讯内容ID、 proportion : 阅读完成度
     */
    public static void reportReadProgress(@NonNull String scenario, @NonNull String contentId, int proportion) {
        com.c.a.a_2.b(TAG, "内容条目阅读完成度 scenario = " + scenario + " contentId = " + contentId + " proportion = " + proportion);
        // proportion is forwarded unchanged; no range check is made here.
        EventTracker.updateProportion(scenario, contentId, proportion);
    }

    /**
     * 内容条目阅读结束。contentId ： 资讯内容ID
     */
    public static void endContentRead(@NonNull String scenario, @NonNull String contentId, @NonNull
    String chlId, @Nullable String type, @Nullable String srcType) {
        com.c.a.a_2.b(TAG, "内容条目阅读结束 scenario = " + scenario + " contentId = " + contentId);
        // Channel, type and source type are supplied only at the end of reading, not at its start.
        EventTracker.endItemReading(scenario, contentId, chlId, type, srcType, System.nanoTime());
    }

    /*
  页面日志
   */

    /**
     * 进入页面
     */
    public static void enterPage(@NonNull String pageName) {
        enterPage(pageName, null);
    }

    /**
     * 进入页面
     */
    public static void enterPage(@NonNull String pageName, @Nullable Map<String, String> dataMap) {
        // A null or empty name is logged and ignored; exitPage applies the same check, so such a
        // name never starts or ends a page.
        if (TextUtils.isEmpty(pageName)) {
            LogFactory.createLog().i("activityName is null !!!");
            return;
        }
        com.c.a.a_2.b(TAG, "进入页面：" + pageName);
        EventTracker.startPage(pageName, System.currentTimeMillis(), System.nanoTime(), dataMap);
    }

    /**
     * 退出页面
     */
    public static void exitPage(@NonNull String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            LogFactory.createLog().i("activityName is null !!!");
            return;
        }
        com.c.a.a_2.b(TAG, "退出页面：" + pageName);
        // Only nanoTime is passed; the tracker pairs it with the start recorded under the same
        // pageName.
        EventTracker.endPage(pageName, System.nanoTime());
    }


    /**
     * 其他页面时长统计
     */
    public static void reportContentTime(@NonNull String scenario, @NonNull String contentId, int nDwellSecond) {
        reportContentTime(scenario, contentId, nDwellSecond, null);
    }

    /**
     * 其他页面时长统计
     */
    public static void reportContentTime(@NonNull String scenario, @NonNull String contentId, int nDwellSecond, @Nullable Map<String, String> dataMap) {
        // The caller supplies the dwell in seconds, so no nanoTime is needed; only the wall-clock
        // report time is added.
        EventTracker.reportCustomAction(scenario, contentId, nDwellSecond, System.currentTimeMillis(), dataMap);
    }

    /**
     * 手动统计event
     *
     * @param event 事件
     */
    public static void reportEvent(String event) {
        reportEvent(event, null);
    }

    /**
     * 手动统计event
     *
     * @param event      事件
     * @param properties 属性
     */
    public static void reportEvent(String event, @Nullable Map<String, String> properties) {
        // Unlike the other methods, no timestamp is added here; properties may be null.
        EventTracker.reportValueEvent(event, properties);
    }
}
