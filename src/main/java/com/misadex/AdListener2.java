package com.misadex;

import com.mobvista.msdk.out.Campaign;

import java.util.List;

/**
 * AdProxy keeps the scenario, ad id and type from onAdShow and reports them again on onAdClick.
 */
public interface AdListener2 {
	// 广告加载失败
	public void onAdLoadFailure(String message);

	// 广告加载结束
	public void onAdLoadFinish();

	// 广告加载成功
	public void onAdLoaded(List<Object> ad);

	// Mob广告的Campaign加载成功
	public void onCampaignsLoaded(List<Campaign> campaigns);

	// 广告展示
	public void onAdShow(String scenario, String serverTime, String adId, String adType);

	// 广告点击
	public void onAdClick(String scenario);
}
