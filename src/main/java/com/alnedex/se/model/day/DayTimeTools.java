/*
 * Records one timestamp in shared preferences and measures time against it: saveDayTime stamps the
 * current clock, isRefreshDayTime asks whether more than three hours have passed since the stamp,
 * and getNumWithFirstDay counts the current day since the stamp, starting at one.
 */
package com.alnedex.se.model.day;

import android.content.Context;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;

public class DayTimeTools {
    private static final String KEY_FIRST_DAY_TIME = "key_first_day_time";

    public static void saveDayTime(Context context) {
        SharedPreferenceStorage.saveLongCommonPreference(context
                , KEY_FIRST_DAY_TIME, System.currentTimeMillis());
    }

    public static long getDayTime(Context context) {
        return SharedPreferenceStorage.getLongCommonPreference(context
                , KEY_FIRST_DAY_TIME);
    }

    public static boolean isRefreshDayTime(Context context) {
        // Whole hours in either direction from the stamp, truncated, so 3h59m gives 3 and false;
        // true needs at least four full hours.
        long hospiteTime = Math.abs(System.currentTimeMillis() - DayTimeTools.getDayTime(context)) / (1000 * 60 * 60);//时
        if (hospiteTime > 3) {
            return true;
        }
        return false;
    }

    public static String getNumWithFirstDay(Context context) {
        if (System.currentTimeMillis() < DayTimeTools.getDayTime(context)) {
            return "0";
        } else {
            long hospiteTime = System.currentTimeMillis() - DayTimeTools.getDayTime(context);
            // Truncated days plus one, so the first 24 hours are day 1; 25 hours after the stamp
            // gives 1 + 1, returned as "2".
            long num = hospiteTime / (1000 * 60 * 60 * 24) + 1;
            return num + "";
        }
    }
}
