/*
 * Numeric page ids for jump records, grouped by screen area through the hundreds digit (11xx list
 * pages with 1110 main, 12xx side menu, 13xx, 14xx, 1500 detail, 16xx album), plus the serializer
 * that turns buffered PageJumpModel records into the JSON array text DataReportHelp uploads.
 * DataReportHelp compares ids against MAIN to decide when a jump may trigger a flush.
 */
package com.alnedex.base.datareport;

import java.util.List;

public class PageJumpType {
	
	/***** 一级页面 *****/
	public static long MAIN = 1110;
	
	/***** 新闻列表页面  *****/
	public static long RECOMMEND = 1101; //推荐
	public static long LOCAL = 1102; //本地
	public static long SUBSCRIBE = 1103; //订阅
	public static long XIAOBAO = 1104; //小宝
	public static long LANMU = 1105; //栏目
	
	/***** 侧边栏页面 *****/
	public static long USER_INFO = 1201; //个人信息
	public static long COMMENT = 1202; //我的评论
	public static long READING = 1203; //阅读记录
	public static long COLLECT = 1204; //我的收藏
	public static long MESSAGE = 1205; //消息中心
	public static long KA_PACKAGE = 1206; //卡包
	public static long INTEREST = 1207; //兴趣
	public static long FEEDBACK = 1208; //反馈
	public static long SETTING = 1209; //设置
	
	/***** 小宝页面 *****/
	public static long SERCH1 = 1301; 
	public static long KA_YI_KA = 1302; //卡壹卡
	public static long SEND_XIAOBAO = 1303; 
	
	/***** 小影精选页面 *****/
	public static long SUBSCRIBE_CERTEN = 1401; //小影精选关注
	public static long SERCH2 = 1402; //搜索
	
	/***** 资讯详情页面 *****/
	public static long NEWS_DETAIL = 1500; //资讯详情
	
	/**** 口袋相册 *****/
	public static long CHOICE = 1601; //我喜欢的
	public static long XIAO_BAO = 1602; //小宝
	public static long SEARCH3 = 1603; //搜索
	public static long WRITE_XIAO_BAO = 1604; //写小宝
	public static long XIAOZHI_SAY = 1605; //小至说
	
	private static String PAGEID = "PAGEID";
	private static String DT = "DT";
	
	/**
	 * A null or empty list returns "". Each non-null model becomes {"PAGEID":"<id>","DT":"<dt>"}
	 * with both numbers quoted as strings, so ids 1101 and 1500 give
	 * [{"PAGEID":"1101","DT":"..."},{"PAGEID":"1500","DT":"..."}].
	 */
	public static String getJumpDataForJson(List<PageJumpModel> list){
		String jsonValue = "";
		if(list == null || list.size() < 1){
			return jsonValue;
		}
		StringBuffer sbf = new StringBuffer();
		sbf.append("[");
		for(PageJumpModel jm : list){
			if(jm != null){
				sbf.append("{");
				sbf.append("\""+ PAGEID + "\":\"" + jm.pageId +"\"");
				sbf.append(",");
				sbf.append("\""+ DT + "\":\"" + jm.dt +"\"");
				sbf.append("}");
				sbf.append(",");
			}
		}
		// Each object was followed by a comma, so the last one is removed before closing the
		// array.
		sbf.deleteCharAt(sbf.length() - 1);//删除数组的最后一个逗号
		sbf.append("]");
		jsonValue = sbf.toString();
		
		return jsonValue;
	}
}
