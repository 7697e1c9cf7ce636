/*
 * Builds and sends shares of news items or arbitrary content. shareNewsItem and
 * shareNewsItemCompressed take a title, description, link and one image URL from a news item and
 * pass them to shareContentWithId. That method checks the activity and the network, then acts by
 * type: ThirdLoginManager handles types 0 to 2, type 3 copies the link, and type 4 opens
 * ShareToMoreActivity with a text extra. A flavor-specific default image URL is chosen once at
 * class load, for items without a usable image.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
	
	/**
	 * Set by the static block below from the flavor checks; the final branch covers every other
	 * flavor.
	 */
	public static String defaultShareImageUrl = null;	
	
	static{
		//国家化图片
		if (AppHelper.isMataFlavor()) {
			defaultShareImageUrl = "http://img.newsapp.example/v1/icon?id=12808748456555549721&quality=raw";

		} else if (AppHelper.isNoticiasFlavor()) {
			defaultShareImageUrl = "http://img.newsapp.example/v1/icon?id=191859381873561712&quality=raw";

		} else if (AppHelper.isNoticiasBoomFlavor()) {
			defaultShareImageUrl = "http://img.newsapp.example/v1/icon?id=435627627637600113&quality=raw";

		} else if (AppHelper.isNoticiasBoomChileFlavor()) {
			defaultShareImageUrl = "http://img.newsapp.example/v1/icon?id=6778519264472645610&quality=raw";

		} else if (AppHelper.isNoticiasBoomColombiaFlavor()) {
			defaultShareImageUrl = "http://img.newsapp.example/v1/icon?id=1342976988372343224&quality=raw";

		} else {
			defaultShareImageUrl = "http://img.newsapp.example/icon?id=2135673907254404553&quality=raw";
		}
	}

	/**
	 * 分享新闻的item
	 * @param activity 所在的activity(用于获取context)
	 * @param type 分享类型(是分享到   facebook或者whatapp)
	 * @param flowNewsinfo 分享的新闻对象，可拿到新闻id、标题、图片等
	 * @param shareUrl 分享的连接
	 */
	public static void shareNewsItem(Activity activity, int type, FlowNewsinfo flowNewsinfo, String shareUrl) {

		shareNewsItemCompressed(activity, type, flowNewsinfo, shareUrl, false);

	}
	/**
	 * 分享新闻的item
	 * @param activity 所在的activity(用于获取context)
	 * @param type 分享类型(是分享到   facebook或者whatapp)
	 * @param flowNewsinfo 分享的新闻对象，可拿到新闻id、标题、图片等
	 * @param shareUrl 分享的连接
	 * @param compressed 是否使用压缩尺寸的图片
	 */
	public static void shareNewsItemCompressed(Activity activity, int type, FlowNewsinfo flowNewsinfo, String shareUrl, boolean compressed) {
		
		// This network check repeats the one in shareContentWithId, so when offline the toast
		// comes from this call and the later check is not reached.
		if (!NetWorkUtil.isNetworkAvailable(activity)) {
			ToastUtils.showShort(activity, activity.getResources().getString(R.string.app_net_failed));
			return;
		}
		
		if(activity != null && activity.isFinishing()){
		}
		
		if(flowNewsinfo == null){
			return;
		}

		// An empty link is replaced by a fixed site address; shareContentWithId applies the same
		// fallback.
		shareUrl = TextUtils.isEmpty(shareUrl) ? "www.newsapp.example" : shareUrl;
		long id = flowNewsinfo.id;
		String content = flowNewsinfo.desc;
		String title = flowNewsinfo.title;
		// Only two scenarios get a substitute title. For the others the title stays empty, and
		// shareContentWithId then uses the app name.
		if(TextUtils.isEmpty(title)){
			if ("0x010125".equalsIgnoreCase(flowNewsinfo.scenario)) {
				title = activity.getString(R.string.info_beauties_title_share_hint);
			} else if ("0x010126".equalsIgnoreCase(flowNewsinfo.scenario)) {
				title = activity.getString(R.string.info_gif_title_share_hint);
			}
		}
		
		ArrayList<Imgs> imgs = flowNewsinfo.list_images;
		// If list_images is an existing empty list, the video thumbnail is added to the item's own
		// list and stays there afterwards; a null list gets a new local list instead.
		if((imgs == null || imgs.size() == 0) && flowNewsinfo.list_video != null && flowNewsinfo.list_video.thumbnail != null){
			if(imgs == null)
				imgs = new ArrayList<Imgs>(1);
			imgs.add(flowNewsinfo.list_video.thumbnail);
		}
		final ArrayList<String> urlList = new ArrayList<String>();
		// Only the first image is shared; compressed asks ImageUtils.composeImgUrl for a 486 by
		// 255 variant.
		if(imgs != null && imgs.size() >= 1 && imgs.get(0) != null && !TextUtils.isEmpty(imgs.get(0).img_url)){
			String url = imgs.get(0).img_url;
			urlList.add(compressed ? ImageUtils.composeImgUrl(url, 486, 255) : url);
		}else
			urlList.add(defaultShareImageUrl); // 默认图片

		shareContentWithId(activity, type, title, content, shareUrl, urlList, id);
	}

	/**
	 * 分享新闻或者专题信息
	 * @param activity 所在的activity(用于获取context)
	 * @param type 分享类型(是分享到   facebook或者whatapp)
	 * @param title 分享的标题
	 * @param content 分享的内容
	 * @param url 分享的连接
	 * @param urlList 分享的图片list
	 * @return 是否执行了分享
	 */
	public static boolean shareContent(Activity activity, int type, String title, String content, String url, List<String> urlList) {
		// Passes a news id of 0.
		return shareContentWithId(activity, type, title, content, url, urlList, 0);//具体id有专有的方法
	}

	public static boolean shareContentWithId(Activity activity, int type, String title, String content, String url, List<String> urlList, long newsId) {

		if(activity == null || activity.isFinishing()){
			return false;
		}
		
		if (!NetWorkUtil.isNetworkAvailable(activity)) {
			ToastUtils.showShort(activity, activity.getResources().getString(R.string.app_net_failed));
			return false;
		}
		
		final String shareTitle = StringUtils.isEmpty(title) ? activity.getString(com.misadex.R.string.app_name) : title;
		final String shareUrl = TextUtils.isEmpty(url) ? "www.newsapp.example" : url;
		
		String actionType = null;
		
		// A type outside 0 to 4 matches no case; the method shares nothing and still returns true.
		switch (type) {
		case 0 :
			actionType = "share_facebook";
			break;
		case 2 :
			actionType = "share_whatsapp";
			break;
		case 4 :
			actionType = "share_more";
			Intent intent = new Intent(activity, ShareToMoreActivity.class);
			//分享内容
			intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n%s", shareTitle, content, shareUrl));
			activity.startActivity(intent);
			break;
		case 1 :
			actionType = "share_google";
			break;
		case 3 :
			actionType = "share_copylink";
			copyToClipboard(activity, shareUrl);
			break;
		}
		
		// 0到2为第三方平台分享
		if(type >= 0 && type <= 2){
			
			ThirdLoginManager m = ThirdLoginManager.getInstance(activity ,"ShareUtil");
			m.share(activity, actionType, shareTitle, content, shareUrl, urlList);
			m.unRegister("ShareUtil");
		}
		return true;
	}

	public static void copyToClipboard(Activity activity, String url){
		
		if(activity == null || activity.isFinishing()){
			return;
		}
		
		ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty url leaves the clipboard unchanged, but the success toast below still appears.
		if(StringUtils.isNotEmpty(url)){
			copy.setText(url);
		}
		
			ToastUtils.showLong(activity.getApplicationContext(), activity.getString(R.string.copy_success));
	}
}
