package com.alnedex.core.utils;

/** Double-click guard; the work is done by CommonUtils.isQuickClick. */
public class ButtonUtil {

    public static boolean isFastDoubleClick(int id) {
        return CommonUtils.isQuickClick(id);
    }

    public static boolean isFastDoubleClick(int id, long diffMillis) {
        return CommonUtils.isQuickClick(id, diffMillis * 1000 * 1000L);
    }
}
