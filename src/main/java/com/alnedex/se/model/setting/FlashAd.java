/*
 * Filled by AccountDao.parsead; format, hg, wd and url come from the first imgs entry.
 */
package com.alnedex.se.model.setting;

public class FlashAd {
	public String id;
	public int count;
	public int action;
	public int click;
	public String desc;
	public String img;
	public String link;
	public long tm;
	public int hg;
	public int wd;
	public String url;
	public String format;
}
