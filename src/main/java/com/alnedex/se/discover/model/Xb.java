/*
 * Parsed item holding a numeric topicId and its topic text.
 */
package com.alnedex.se.discover.model;

public class Xb extends BaseResponseData {
	
	public long topicId;
	
	public String topic;
	
	
}
