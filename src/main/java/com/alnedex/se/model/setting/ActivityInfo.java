/*
 * Holds code, hnum and url as AccountDao.parseactivity fills them.
 */
package com.alnedex.se.model.setting;

	//活动详细信息
	public class ActivityInfo {
		public int code;
		public int hnum;
		public String url;
}
