/*
 * Holds a static timestamp formatter and four entry points, trace, debug, info and error, each
 * taking a context and an event string; as shown, every call returns at once without output.
 */
package com.alnedex.xiaozhi.common;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;

public class LogUtils2 {
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	
	public static void logTrace(Context context, String event) {
	}

	public static void logDebug(Context context, String event) {
	}

	public static void logInfo(Context context, String event) {
	}

	public static void logError(Context context, String event) {
	}

}
