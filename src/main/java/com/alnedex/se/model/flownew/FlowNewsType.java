/*
 * Describes one typed piece of a news item: a type code from the constants below, defaulting to
 * text, with optional text and an image list. It is Serializable, which lets Parcel.writeList
 * store it.
 */
package com.alnedex.se.model.flownew;

import java.io.Serializable;
import java.util.ArrayList;

public class FlowNewsType implements Serializable {
	public static final int NEWS_TYPE_TXT =-1;			//文本
	public static final int NEWS_TYPE_IMG =0;			//图片
	public static final int NEWS_TYPE_AD_PHONE = 4;		//电话广告
	public static final int NEWS_TYPE_AD_APP = 5; 		//APP广告
	public static final int NEWS_TYPE_AD_LINK = 6;		//链接广告
	public static final int NEWS_TYPE_BOTTOM_BANNER_AD = 7;		//底部banner广告
	public static final int NEWS_TYPE_COMMENT_BANNER_AD = 9; //评论区banner广告
	public int type = NEWS_TYPE_TXT; //默认是text的type
	public String text;
	public ArrayList<Imgs> images;
}
