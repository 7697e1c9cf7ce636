/*
 * Holds the string names of analytics events: loading and guide steps, push arrival and opening,
 * article sharing and related articles, guide language choices, and activity resume or pause. The
 * fields are public and static but not final, so any code can reassign them.
 */
package com.alnedex.xiaozhi.common;

public class AnalyticsEvents {

	public static String mainLoadingEvent = "main_loading";
	public static String guideSwipeUpEvent = "guide_swipeup";
	public static String guideFinishEvent = "guide_finish";
	public static String pushArriveEvent = "push_arrive";
	public static String pushOpenEvent = "push_open";
	public static String articlesShareEvent = "articles_share";
	public static String relatedArticlesEvent = "article_relatedArticles";
	public static String guideEnglishEvent = "guide_english";
	public static String guideHindiEvent = "guide_hindi";

	public static String activityResumedEvent = "activity_resumed";
	public static String activityPausedEvent = "activity_paused";
}
