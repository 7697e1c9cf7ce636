/*
 * Keeps one shared set of display strings for relative post times, such as just now, minutes or
 * hours ago, and week names. Callers fill it through the setters and read it through the getters,
 * and every field stays null until it is set.
 */
package com.alnedex.core;

/**
 * 发表时间的显示文本单例
 */
public class TimeFormats {

	private String justNow;
	private String minutesAgo;
	private String hoursAgo;
	private String hourAgo;
	/**
	 * The array is stored and returned by reference, so later changes to the caller's array show
	 * through here.
	 */
	private String[] weeks;

	private static final TimeFormats instance = new TimeFormats();

	private TimeFormats() {
	}

	public static TimeFormats getInstance() {
		return instance;
	}

	public String getJustNow() {
		return justNow;
	}

	public void setJustNow(String justNow) {
		this.justNow = justNow;
	}

	public String getMinutesAgo() {
		return minutesAgo;
	}

	public void setMinutesAgo(String minutesAgo) {
		this.minutesAgo = minutesAgo;
	}

	public String getHoursAgo() {
		return hoursAgo;
	}

	public void setHoursAgo(String hoursAgo) {
		this.hoursAgo = hoursAgo;
	}

	public String getHourAgo() {
		return hourAgo;
	}

	public void setHourAgo(String hourAgo) {
		this.hourAgo = hourAgo;
	}

	public String[] getWeeks() {
		return weeks;
	}

	public void setWeeks(String[] weeks) {
		this.weeks = weeks;
	}
}
