/*
 * Shared string keys for events and broadcasts, plus two int ids that mark master and secondary
 * views. Most string values match their constant names exactly; a few are lowercase. Receivers
 * compare by value, so a sender must use these constants as they are. The two int ids are not
 * final, so their values can be changed at run time.
 */
package com.alnedex.se.event;

public class Event {
	
	
	/**
	 * Value matches the name, so the key can be read directly from logs or intents.
	 */
	public static final String LABEL_UPDATE_MESSAGE = "LABEL_UPDATE_MESSAGE";
 
	public static final String ACTION_RSS="ACTION_RSS";
	
	public static final String ACTION_FLOWNEWS="ACTION_FLOWNEWS";
	
	public static final String ACTION_CHECK_VERSION="ACTION_CHECK_VERSION";
	
	/**
	 * This value and the next two are lowercase, unlike their names, so matching on the literal
	 * string needs this spelling.
	 */
	public static final String ADD_SUBS_RSSINFO = "add_subs_rssinfo";
	
	public static final String DELETE_SUBS_RSSINFO = "delete_subs_rssinfo";
	
	public static final String NOTIFICATION_RSS_VIEW = "notification_rss_view";

	public static final String TARGET_SCENARIO = "TARGET_SCENARIO";
	
	public static final String ACTION_UPDATE_TARGET_SCENARIO = "ACTION_UPDATE_TARGET_SCENARIO";
	
	public static final String ACTION_LOADING_ORIGINIMAGE = "ACTION_LOADING_ORIGINIMAGE";
	
	public static final String ACTION_COLLECT="ACTION_COLLECT";

	public static final String UPDATE_LANGUAGE = "UPDATE_LANGUAGE";

	public static final String SUBSCRIPTION_CHANGED = "SUBSCRIPTION_CHANGED";
	
	public static final String SUBSCRIPTION_INFO = "SUBSCRIPTION_INFO";

	public static final String UPDATE_MESSAGE = "UPDATE_MESSAGE";

	public static final String NEW_MESSAGE = "NEW_MESSAGE";

	public static final String ACTION_UPDATE_INTEREST_USER = "ACTION_UPDATE_INTEREST_USER";

	public static final String ACTION_UPDATE_INTEREST_VIDEO = "ACTION_UPDATE_INTEREST_VIDEO";

	public static final String ACTION_UPDATE_INTEREST_ALL = "ACTION_UPDATE_INTEREST_ALL";

	public static final String INIT_ASYNC_TASK_FINISH = "INIT_ASYNC_TASK_FINISH";

	public static final String ACTION_ON_AD_BACK = "ACTION_ON_AD_BACK";
	
	/**
	 * Also lowercase, so its value differs in case from INTEREST_CHANGE.
	 */
	public static final String INTEREST_CHANGE = "interest_change";

	public static final String LOGIN_STATE_CHANGE = "LOGIN_STATE_CHANGE";

	/**
	 * 用户信息改变广播
	 */
	public static final String USER_INFO_CHANGE = "USER_INFO_CHANGE";
	
	/**
	 * 手动添加
	 */
	public static final String INSTALL_MESSAGE = "INSTALL_MESSAGE";

	/**
	 * MASTER广播
	 */
	public static  int BROADCAST_RECEIVER_MASTER_VIEW = 0;

	/**
	 * SECONDARY广播
	 */
	public static  int BROADCAST_RECEIVER_SECONDARY_VIEW = 1;

	/**
	 * 负反馈消息
	 */
	public static final String ACTION_ON_NEGATIVE_FEEDBACK = "ACTION_ON_NEGATIVE_FEEDBACK";

	/**
	 * Follows the same naming as ACTION_ON_AD_BACK; the value equals the name.
	 */
	public static final String ACTION_ON_WEATHER_BACK = "ACTION_ON_WEATHER_BACK";
}
