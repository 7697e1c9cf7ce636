/*
 * Plain holder that pairs a list of RSS categories with a list of RSS sources.
 */
package com.alnedex.se.model.rss;

import java.util.ArrayList;

public class RSSRecommend {

	public ArrayList<RSSCategory> mRSSClassifyList;
	public ArrayList<RssInfo> mRssInfoList;

}
