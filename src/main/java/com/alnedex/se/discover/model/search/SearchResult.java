package com.alnedex.se.discover.model.search;

import com.alnedex.se.discover.model.BaseResponseData;

/**
 * 搜索结果
 * 
 *
 */
public class SearchResult extends BaseResponseData {

	/**
	 * 新闻数据
	 */
	public NewsData newsData;
	
	/**
	 * 小包数据
	 */
	public XbData xbData;
	
	/**
	 * RSS
	 */
	public RssData rssData;
	 
}
