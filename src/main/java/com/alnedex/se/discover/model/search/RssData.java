package com.alnedex.se.discover.model.search;

import com.alnedex.se.discover.model.BaseResponseData;
import com.alnedex.se.model.rss.RssInfo;

import java.util.List;

/**
 * RSS数据
 * 
 *
 */
public class RssData extends BaseResponseData {
	
	/**
	 * 有更多
	 */
	public static final int HASHDT = 1;
	
	/**
	 * 是否有更多
	 */
	public int hasmore;
	
	/**
	 * 数据
	 */
	public List<RssInfo> array;
}
