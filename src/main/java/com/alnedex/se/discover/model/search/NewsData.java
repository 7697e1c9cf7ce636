package com.alnedex.se.discover.model.search;

import com.alnedex.se.discover.model.BaseResponseData;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.List;

/**
 * 新闻
 * 
 *
 */
public class NewsData extends BaseResponseData {
	
	/**
	 * 有刷新标记
	 */
	public static final int HASHDT = 1;
	
	/**
	 * 刷新标记
	 */
	public int hasdt;
	
	/**
	 * 数据
	 */
	public List<FlowNewsinfo> array;
	
}
