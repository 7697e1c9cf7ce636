package com.alnedex.se.model.action;

/**
 * 
 * 讨论帖子
 *
 */
public class ReturnComment {

	/**
	 * 用户头像
	 */
	public String headurl;

	/**
	 * 用户昵称
	 */
	public String nickName;
	
	/**
	 * 评论帖子id
	 */
	public String commId;
	
}
