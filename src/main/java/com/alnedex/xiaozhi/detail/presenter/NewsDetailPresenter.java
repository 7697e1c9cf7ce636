/*
 * Loads the body of a news article for the detail screen and hands it to NewsDetailView.
 * loadDetail uses the detail already attached to newsinfo when it is complete enough. Otherwise it
 * requests the detail over the network, parses the response into newsinfo.newsDetailInfo and
 * reports how long the request took. The static newsDetailLoaded flag records whether the last
 * load came from the network. detach clears the context, so replies that arrive later are dropped.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.model.detail.NewsDetailInfoParser;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.LogUtils2;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.report.ListReportHelper;

import org.json.JSONObject;

public class NewsDetailPresenter {
	public static boolean newsDetailLoaded = false;
	// 日志工具
	private CommonLog logger = LogFactory.createLog();
	
	/**上下文对象*/
    private Context context = null;
    
	/**新闻信息对象*/
    private FlowNewsinfo newsinfo = null;
    private NewsDetailView callback;
    
    /**
     *构造函数
     */
    public NewsDetailPresenter(Context context,FlowNewsinfo flowNewsinfo,NewsDetailView callback) {
        this.context = context;
        this.newsinfo = flowNewsinfo;
        this.callback = callback;
    }
    
    public void detach() {
        this.context = null;
    }
    
    /**
     * 加载新闻正文：已有标题和正文时直接回调，否则从网络请求
     */
    public void loadDetail() {
    	LogFactory.createLog().i("DetailPresenter link_type : " + this.newsinfo.link_type);
    	LogFactory.createLog().i("DetailPresenter content_id : " + this.newsinfo.content_id);
    	// The cached path needs a usable title, on newsinfo or on its detail, and a body given as
    	// non-empty paragraphs or htmlParagraphs.
    	if(this.newsinfo != null && (hasValidTitle(this.newsinfo.title) || (this.newsinfo.newsDetailInfo != null && hasValidTitle(this.newsinfo.newsDetailInfo.title))) && this.newsinfo.newsDetailInfo != null && (this.newsinfo.newsDetailInfo.paragraphs != null && this.newsinfo.newsDetailInfo.paragraphs.size() > 0 || !TextUtils.isEmpty(this.newsinfo.newsDetailInfo.htmlParagraphs))) {
    		logger.i("mFlowNewsinfo.newsDetailInfo.publish_time : " + newsinfo.newsDetailInfo.publishTime);
    		// When newsinfo has its own publish_time, the detail's publishTime is blanked, leaving
    		// newsinfo.publish_time as the only non-empty one.
    		if(StringUtils.isNotEmpty(this.newsinfo.publish_time)){
    			this.newsinfo.newsDetailInfo.publishTime = "";
    		}
    		// false marks the cached path; a network success sets the flag to true.
    		newsDetailLoaded = false;
    		if(callback != null) {
    			callback.onNewsDetailLoaded(this.newsinfo);
    		}
    	} else {
    		LogUtils2.logTrace(context, "LoadSecWord");
    		LogUtils2.logInfo(context, "LoadSecWordNet");
    		final long startTime = System.nanoTime();
    		// The request is keyed by the article's scenario and content_id.
    		DataApi.removeByKey(this.newsinfo.scenario, this.newsinfo.content_id, new DataCallback() {
				
				@Override
				public void onSuccess(JSONObject paramJSONObject) {
					// Starts as destroyed and is cleared only for a non-null Activity that is not
					// finishing, so after detach the reply is only logged.
					boolean isActDestroy = true;

					// 判断Activity是否被销毁
					if(context != null){
						Activity mAct = (Activity) context;
						if(!mAct.isFinishing()){
							isActDestroy = false;
						}
					}

					logger.i("\n"+"Activity "+(isActDestroy==true?"Destroy":" Active")+" newsDetail onSuccess: " + (paramJSONObject==null ? "null" : paramJSONObject.toString()));

					// 如果Activity不被销毁，执行下面的方法
					if(!isActDestroy){
						newsDetailLoaded = true;
						// 上报详情页加载时间
						ListReportHelper.reportDetailTime(context.getApplicationContext(), "request_detailpage_text", (System.nanoTime()-startTime)/1000000L);
			    		LogUtils2.logError(context, "LoadSecWordNet");
			    		// The parsed detail replaces any earlier one on newsinfo and is delivered
			    		// through the same callback the cached path uses.
			    		newsinfo.newsDetailInfo = NewsDetailInfoParser.parseNewsDetailInfo(context, paramJSONObject);
			    		if(callback != null) {
			    			callback.onNewsDetailLoaded(newsinfo);
			    		}
						LogUtils2.logDebug(context, "LoadSecWord");
					}
				}
				
				@Override
				public void onFail(String paramString) {
					boolean isActDestroy = true;

					// 判断Activity是否被销毁
					if(context != null){
						Activity mAct = (Activity) context;
						if(!mAct.isFinishing()){
							isActDestroy = false;
						}
					}

					logger.i("\n"+"Activity "+(isActDestroy==true?"Destroy":" Active")+" newsDetail onFail : " + (paramString==null ? "null" : paramString));

					// 如果Activity不被销毁，执行下面的方法
					if(!isActDestroy){
			    		if(callback != null) {
			    			// A failure reaches the view as a null newsinfo.
			    			callback.onNewsDetailLoaded((FlowNewsinfo)null);
			    		}
					}
				}

				@Override
				public void onComplete() {
					
				}
			});

    	}
    }
    public boolean hasValidTitle(String title){
		// For the two listed scenario codes any title passes, including an empty or null one; for
		// other scenarios the title must be non-empty.
		return ("0x010125".equals(newsinfo.scenario) || "0x010126".equals(newsinfo.scenario) || !TextUtils.isEmpty(title));
	}
}
