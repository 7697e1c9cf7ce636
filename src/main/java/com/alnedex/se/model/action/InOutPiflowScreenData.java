/*
 * Screen visit record; ActionDao.composedetail serializes every field except src.
 */
package com.alnedex.se.model.action;

public class InOutPiflowScreenData {
	/**
	 * 详情页出入屏
	 */
	public int type;
	/**
	 * 文章id
	 */
	public String id;
	/**
	 * 在屏时长
	 */
	public long duration;
	/**
	 * 第几次点击
	 */
	public int count;
	/**
	 * 咨询流类型
	 */
	public int tab;

	public int src;

}
