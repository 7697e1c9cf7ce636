package com.alnedex.se.discover.model.search;

import com.alnedex.se.discover.model.BaseResponseData;
import com.alnedex.se.discover.model.Xb;

import java.util.List;

/**
 * 小包数据
 * 
 *
 */
public class XbData extends BaseResponseData {
	
	/**
	 * 有更多
	 */
	public static final int HASMORE = 1;
	
	/**
	 * 是否有更多
	 */
	public int hasmore;
	
	/**
	 * 数据
	 */
	public List<Xb> data;
}
