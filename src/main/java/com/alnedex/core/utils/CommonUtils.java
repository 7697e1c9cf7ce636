/*
 * Detects repeated clicks using static fields holding the id and time of the last accepted click;
 * every overload funnels into the three-argument form, which reports a click as quick only for the
 * same id within the period.
 */
package com.alnedex.core.utils;

public class CommonUtils {

    /**
     * Starts at -1 even though DEFAULT_ID is declared below, since a constant static final int is
     * inlined.
     */
    private static int lastId = CommonUtils.DEFAULT_ID;
    private static final int DEFAULT_ID = -1;
    /**
     * 500,000,000 ns, i.e. 500 ms.
     */
    private static final long DEFAULT_PERIOD = 500 * 1000 * 1000L;
    private static long lastClickNanoTime;

    /**
     * 判断是否快速点击（时间间隔为500ms）
     *
     * @return 如果处于快速点击返回 true
     */
    public static boolean isQuickClick() {

        // Uses id -1, so it shares state with callers passing -1.
        return isQuickClick(DEFAULT_ID);
    }

    /**
     * 判断是否快速点击（时间间隔为500ms）
     *
     * @param lastId 点击对象的标识
     * @return 如果处于快速点击返回 true
     */
    public static boolean isQuickClick(final int lastId) {

        return CommonUtils.isQuickClick(lastId, CommonUtils.DEFAULT_PERIOD);
    }

    /**
     * 判断是否快速点击
     *
     * @param lastId 点击对象的标识
     * @param period 时间间隔多长为快速点击（单位为纳秒）
     * @return 如果处于快速点击返回 true
     */
    public static boolean isQuickClick(final int lastId, final long period) {

        long now = System.nanoTime();
        // A quick click returns without updating the time, so the window counts from the last
        // accepted click: with 500 ms, clicks at 0, 300 and 600 ms give false, true, false.
        if (CommonUtils.lastId == lastId && (now - CommonUtils.lastClickNanoTime) < period) {
            return true;
        }
        // A different id is always accepted and becomes the one tracked.
        CommonUtils.lastId = lastId;
        CommonUtils.lastClickNanoTime = System.nanoTime();
        return false;
    }
}
