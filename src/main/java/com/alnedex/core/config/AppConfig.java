/*
 * Static, mutable app-wide settings: server base addresses are set by switchServer or direct
 * assignment, and getURL and getPushURL put them in front of a relative path.
 */
package com.alnedex.core.config;

import android.content.Context;

public class AppConfig {

	public static String HOST;
	public static String PUSH_HOST;
	public static String TOPIC_HOST;
	public static String SMART_HOST;
	public static String APP_NAME;
	public static String CONTEXT_PK_NAME;
	public static String VERSION_NAME;
	public static final String GET_UID = "xz_uid";
	public static final String DOWNLOAD_APP_PATH = "appCache";
	public static int INTERVAL = 3 * 60 * 1000;

	public static Context context;

	/**
	 * Plain string joining, so if HOST is unset the result starts with "null".
	 */
	public static String getURL(String url) {

		return HOST + url;
	}

	public static String getPushURL(String url) {

		return PUSH_HOST + url;
	}

	public static void switchServer(String serverHost, String pushHost,
			String topicHost, String smartHost) {

		HOST = serverHost;
		PUSH_HOST = pushHost;
		TOPIC_HOST = topicHost;
		SMART_HOST = smartHost;
	}
}
