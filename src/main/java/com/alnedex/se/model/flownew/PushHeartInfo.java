/*
 * Holds one push item filled by FlownewDao.parsePush; action is ACTION_NORMAL (0, native news
 * page) or ACTION_LINK (1, hyperlink), and unset fields keep Java defaults.
 */
package com.alnedex.se.model.flownew;

public class PushHeartInfo {
	// 新闻
	public static final int ACTION_NORMAL = 0;
	// 超链
	public static final int ACTION_LINK = 1;
	public int type;

	// 跳转行为，0，原生新闻页，1，超链接
	public int action;

	// 通知标题
	public String title;

	// 新闻标题
	public String newstitle;
	// 数据主体ID
	public long id;
	// 图文摘要
	public Imgs imgs;
	// 超链地址
	public String link;

	// 新闻源
	public String src;

	// 摘要描述
	public String contentDesc;

	// 通知失效时间
	public long invalid;

	public int contentType;

	public String cpack;
	public long serverTime;

	public PushHeartInfo() {
	}

	public int describeContents() {
		return 0;
	}

}
