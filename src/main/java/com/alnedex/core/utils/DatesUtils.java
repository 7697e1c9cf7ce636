package com.alnedex.core.utils;

import android.content.Context;

import com.alnedex.xiaozhi.discover.util.DateUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DatesUtils {

    /**
     * Date text for a time given in epoch seconds, in the locale LanguageHelper applied for the
     * language lan. A value that is not a number is returned as it is.
     */
    public static String getTimeSytle(Context context, String lan, String seconds) {
        long time;
        try {
            time = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return seconds;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale != null ? locale : Locale.getDefault())
                .format(new Date(time * 1000));
    }

    public static boolean areSameDayMill(long time1, long time2) {
        return DateUtils.isSameDay(time1, time2);
    }
}
