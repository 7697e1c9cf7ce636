/*
 * Decides whether two instants fall on the same calendar day, comparing year, month and
 * day-of-month in the default Calendar time zone.
 */
package com.alnedex.xiaozhi.discover.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	//如果是同一天，返回true，否则返回false
    public static boolean isSameDay(long date1, long date2) {
       // Epoch-millisecond overload that wraps both values as Date and uses the Date version.
       return isSameDay(new Date(date1), new Date(date2));
	}

	//如果是同一天，返回true，否则返回false
	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
				.get(Calendar.YEAR);
		// Each check short-circuits on the one before, so months are compared only when the years
		// match.
		boolean isSameMonth = isSameYear
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean isSameDate = isSameMonth
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
						.get(Calendar.DAY_OF_MONTH);
		return isSameDate;
	}

}
