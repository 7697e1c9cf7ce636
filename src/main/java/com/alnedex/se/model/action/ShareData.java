/*
 * Share event record, wrapped into a one-element array by ActionDao.composeShareData.
 */
package com.alnedex.se.model.action;

public class ShareData {

	/**
	 * 资讯id
	 */
	public long id;
	
	/**
	 * 分享渠道
	 */
	public int tyId;


	/**
	 * 分享内容
	 */
	public String Content;
	
	
}
