/*
 * Base reply model that holds only the numeric reply code.
 */
package com.alnedex.se.discover.model;

import java.io.Serializable;

public class BaseResponseData implements Serializable {
	
	/**
	 * 返回码
	 */
	public int code;
	
}
