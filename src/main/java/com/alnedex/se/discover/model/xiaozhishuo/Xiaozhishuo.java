/*
 * Reply model with a reply code and one parsed FlowNews.
 */
package com.alnedex.se.discover.model.xiaozhishuo;

import com.alnedex.se.discover.model.BaseResponseData;
import com.alnedex.se.model.flownew.FlowNews;

public class Xiaozhishuo extends BaseResponseData {

	/**
	 * 数据
	 */
	public FlowNews array;
}
