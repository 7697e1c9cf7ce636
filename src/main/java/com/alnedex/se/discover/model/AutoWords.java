package com.alnedex.se.discover.model;

import java.util.List;

/**
 * 自动搜索次
 * 
 *
 */
public class AutoWords extends BaseResponseData {
	/**
	 * 名字
	 */
	public String word;
	
	/**
	 * 数据
	 */
	public List<String> data;
	
	 
}
