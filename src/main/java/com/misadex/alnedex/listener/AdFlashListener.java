package com.misadex.alnedex.listener;

import com.misadex.alnedex.model.AdFlashModel;

/**
 * 开屏广告的展示与点击回调监听
 */
public interface AdFlashListener
{
	/**
	 * 广告View添加到窗口时回调
	 */
	void onAdShow(AdFlashModel ad, String adSource);
	
	/**
	 * 广告被点击时回调
	 */
	void onAdClick(AdFlashModel ad, String adSource);
}
