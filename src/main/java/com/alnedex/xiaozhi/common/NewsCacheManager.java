/*
 * Caches two kinds of news. One is a single pending item with its list images, which
 * prepareNewsInfo turns into a list-ready entry. The other is a rolling list of fetched news used
 * for refresh notifications. prepareNewsInfo needs setNewsInfo to have stored a non-null item
 * first. loadNewsBlocks requests news, tags each item, starts image loads, merges the result with
 * the older cache capped at 40, and passes the list and the page index to PushNotifier. All state
 * lives in one lazily created instance that resetInstance discards.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.ListUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailParagraph;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigNotificationBar;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsCacheManager {
	
	private static NewsCacheManager instance;
	/**
	 * Created on first use; after resetInstance the next call starts with an empty cache and page
	 * index 0.
	 */
	public static NewsCacheManager getInstance(){
		if(instance == null){
			instance = new NewsCacheManager();
		}
		return instance;
	}
	
	private FlowNewsinfo newsInfo;
	private ArrayList<Imgs> imageList;
	public void setNewsInfo(FlowNewsinfo newsInfo, ArrayList<Imgs> imageList) {
		this.newsInfo = newsInfo;
		this.imageList = imageList;
	}
	/**
	 * Mutates and returns the stored item, filling in its scenario, share URL, one cover image
	 * chosen by scenario, and its display, label, read and push values.
	 */
	public FlowNewsinfo prepareNewsInfo(){
		// An empty target scenario falls back to a fixed default scenario code.
		if(!TextUtils.isEmpty(newsInfo.scenario_target)){
			newsInfo.scenario = newsInfo.scenario_target;
		}else{
			newsInfo.scenario = "0x010100";
		}
		
		boolean isVideo = "0x01010b".equalsIgnoreCase(newsInfo.scenario);
		boolean isGif = "0x010126".equalsIgnoreCase(newsInfo.scenario);
		
		if(newsInfo.newsDetailInfo != null && !ListUtils.isEmpty(newsInfo.newsDetailInfo.paragraphs)){
			
			//分享用的URL
			newsInfo.share_url = newsInfo.newsDetailInfo.shareUrl;
			
			//尝试取消息列表中的图片
			if(imageList != null && imageList.size() > 0)
				newsInfo.list_images = imageList;
			
			//如果消息列表中没有图片，则取文章中的第一张图片
			if(newsInfo.list_images == null || newsInfo.list_images.size() == 0){
				// The list is either null or empty here; allocating one lets the search below add
				// to it.
				if(newsInfo.list_images == null)
					newsInfo.list_images = new ArrayList<Imgs>(1);
				
				// Set to 2 once a matching cover is stored and left at 0 otherwise; only the check
				// after the loop reads it.
				int findVideo = 0;
				// Stops at the first paragraph that fits the scenario: a video with a thumbnail
				// for video, an image in gif format for gif, or any image otherwise; that image
				// becomes the only cover.
				for (NewsDetailParagraph paragraph : newsInfo.newsDetailInfo.paragraphs) {
					if(isVideo){
						if(paragraph.video == null || paragraph.video.thumbnail == null){
							findVideo = 0;
							continue;
						}
						newsInfo.list_video = paragraph.video;
						
						newsInfo.list_images.clear();
						newsInfo.list_images.add(newsInfo.list_video.thumbnail);
						findVideo = 2;
						
						break;
						
					}else if(isGif){
						if(paragraph.image == null || !"gif".equalsIgnoreCase(paragraph.image.format)){
							findVideo = 0;
							continue;
						}
						newsInfo.list_images.clear();
						newsInfo.list_images.add(paragraph.image);
						findVideo = 2;
						break;
						
					}else{
						if(paragraph.image == null){
							findVideo = 0;
							continue;
						}
						newsInfo.list_images.clear();
						newsInfo.list_images.add(paragraph.image);
						findVideo = 2;
						break;
					}
				}
				
				//没有找到符合类型的内容时，取文章中的第一张图片
				if(findVideo == 0 && newsInfo.list_images.size() == 0){
					out : for (NewsDetailParagraph paragraph : newsInfo.newsDetailInfo.paragraphs) {
						if(paragraph.image == null)
							continue;
						
						newsInfo.list_images.add(paragraph.image);
						break out;
					}
				}
			}
		}
		
		// Display and label values depend on the scenario: video gives 4096 and 2, gif gives 2048
		// and 1, scenario 0x010125 gives 1024 and 1. Otherwise display is 1 without a cover image
		// and 2 with one.
		if(isVideo){
			newsInfo.display = 4096;
			newsInfo.label_switch = 2;
			
		}else if(isGif){
			newsInfo.display = 2048;
			newsInfo.label_switch = 1;
			
		}else if("0x010125".equalsIgnoreCase(newsInfo.scenario)){
			newsInfo.display = 1024;
			newsInfo.label_switch = 1;
			
		}else if(ListUtils.isEmpty(newsInfo.list_images))
			newsInfo.display = 1;
		else
			newsInfo.display = 2;
		
		newsInfo.ifread = 1;
		newsInfo.isPush = true;
		
		// Dropping the detail body means a second call on the same item skips the image search and
		// keeps the covers chosen the first time.
		newsInfo.newsDetailInfo = null;
		
		return newsInfo;
	}
	public boolean hasNewsInfo(){
		return newsInfo != null;
	}
	public void clearNewsInfo(){
		newsInfo = null;
	}
	public static void resetInstance(){
		instance = null;
	}
	
	//用于新闻更新通知的新闻缓存
	private ArrayList<FlowNewsinfo> newsBlocks;
	private int pageIndex = 0;
	public void loadNewsBlocks(){
		ConfigNotificationBar config = ConfigMgr.getInstance(XZAplication.getInstance()).getNotificationBarConfig();
		// A missing config or a count of 0 falls back to requesting 15 items.
		int infoCount = (config == null || config.infoCount == 0) ? 15 : config.infoCount;
		DataApi.requestDefaultEvents(new DataCallback() {
    		@Override
    		public void onComplete() {	}
    		@Override
    		public void onSuccess(JSONObject json) {
    			FlowNews news = new FlowNews();
    			news.parse(json);
    			
    			// An empty or missing response leaves the old cache in place and shows no
    			// notification.
    			if(news.newsBlocks == null || news.newsBlocks.size() == 0)
    				return;
    			
    			for(int i=0; i<news.newsBlocks.size(); i++){
    				FlowNewsinfo info = news.newsBlocks.get(i);
    				info.scenario = "0x0712ff";
    				int width = (int) XZAplication.getInstance().getResources()
    						.getDimension(R.dimen.width_onelarge);
    				int height = (int) XZAplication.getInstance().getResources()
    						.getDimension(R.dimen.height_onelarge);
    				// Both size parameters are the large-image dimensions multiplied by the factor
    				// ImageUtils.Geometric returns and cast to int. For example, a factor of 0.5
    				// with 600 by 300 gives "&width=300&height=150".
    				double scale = ImageUtils.Geometric(200, width);
    				StringBuilder sb = new StringBuilder(35);
    				sb.append("&width=").append((int)(width * scale));
    				sb.append("&height=").append((int)(height * scale));
    				String imgParam = sb.toString();
    				String url = "";
    				// surl is preferred when non-empty, otherwise img_url. If the first image has
    				// no img_url, url stays empty.
    				if(info.list_images != null && info.list_images.size() > 0 &&
    						info.list_images.get(0).img_url.length() > 0){
							String sourceImgUrl = "";
							if(info.list_images.get(0).surl.length() > 0)
								sourceImgUrl = info.list_images.get(0).surl;
							else
								sourceImgUrl = info.list_images.get(0).img_url;
							url = ImageUtils.composeImgUrl(sourceImgUrl, imgParam);
                    }
    				
					//预加载图片
					Glide.with(XZAplication.getInstance()).load(url)
							.asBitmap().into(new SimpleTarget<Bitmap>() {
						
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							onBitmapReady(resource, glideAnimation);
						}

						public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						}
					});
    			}
    			
				//将新请求的新闻与之前的合并，并及时清除旧新闻
    			if(newsBlocks != null && newsBlocks.size() != 0){
					news.newsBlocks.addAll(newsBlocks);
					while(news.newsBlocks.size() > 40){
						news.newsBlocks.remove(news.newsBlocks.size() - 1);
					}
				}
    			newsBlocks = news.newsBlocks;
				// pageIndex is passed as stored; only setPageIndex changes it.
				PushNotifier.showRefreshNotification(XZAplication.getInstance(), newsBlocks, pageIndex);
    		}
    		@Override
    		public void onFail(String message) {
    			// A failure is only logged; the cache and notification are untouched.
    			Log.i("**********", message);
    		}
    	}, infoCount);
	}
	public ArrayList<FlowNewsinfo> getNewsBlocks() {
		return newsBlocks;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	/**
	 * Only the notification is cancelled; the cached list stays, so showOrLoadNews can show it
	 * again without a new request.
	 */
	public void clearCachedNews(Context context){
		PushNotifier.cancelNotification(context);
	}
	/**
	 * A request is made only when the cache is empty; otherwise the cached list is shown again at
	 * the current page index.
	 */
	public void showOrLoadNews(Context context) {
		if(newsBlocks == null || newsBlocks.size() == 0)
			loadNewsBlocks();
		else
			PushNotifier.showRefreshNotification(XZAplication.getInstance(), newsBlocks, pageIndex);
	}
}
