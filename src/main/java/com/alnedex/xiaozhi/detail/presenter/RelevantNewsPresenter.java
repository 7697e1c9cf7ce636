/*
 * Fetches news related to the current detail item and passes it to a NewsDetailView through
 * onRelevantNewsLoaded. loadRelevantNews reports null at once in three cases: there is no current
 * item, the item's scenario is one of two excluded values, or a non-empty list was given at
 * construction. Otherwise it sends an asynchronous DataApi request keyed by the item id. Its
 * callbacks touch the view only while the context's activity is not finishing.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.report.ListReportHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class RelevantNewsPresenter {
	
	private CommonLog log = LogFactory.createLog();
	public Context context;
	private FlowNewsinfo newsInfo = null;
	private ArrayList<FlowNewsinfo> newsList;
	private NewsDetailView callback;
	
	public RelevantNewsPresenter(Context context, FlowNewsinfo newsinfo, ArrayList<FlowNewsinfo> newsList, NewsDetailView callback){
		this.context = context;
		this.newsInfo = newsinfo;
		this.newsList = newsList;
		this.callback = callback;
	}
	
	public void loadRelevantNews(){
		if(newsInfo == null
				|| "0x010125".equals(newsInfo.scenario)
				|| "0x010126".equals(newsInfo.scenario)){
			
			if(callback != null){
				callback.onRelevantNewsLoaded(null);
			}
			
			return;
		}
		
		if(newsList != null && newsList.size() > 0){
			if(callback != null){
				callback.onRelevantNewsLoaded(null);
			}
			
			return;
		}else{
			int displayType = newsInfo.content_type;

			// Bit 16 is added only when bit 2 is clear. For example, content_type 1 becomes 17,
			// while 3 stays 3.
			if((newsInfo.content_type & 2) != 2){//not a link
				displayType = displayType| 16;
			}

			final int linkType = 4415;
			log.i("mFlowNewsinfo.id "+newsInfo.id+" content_id "+newsInfo.content_id
					+" displayType 3linkType 4415");

			// Taken before the request so that onSuccess can report the round trip in
			// milliseconds, by dividing the nanosecond difference by 1,000,000.
			final long startTime = System.nanoTime();
			DataApi.requestWithParams("0x050cff", ""+newsInfo.id, displayType, linkType, 3, new DataCallback(){

				@Override
				public void onSuccess(JSONObject jsonobj) {
					// The response can arrive after the screen has closed, so a finishing activity
					// skips the timing report and the view update.
					boolean isActivityDestroyed = context == null || ((Activity)context).isFinishing();
					log.i("\nActivity "+(isActivityDestroyed ? "Destroy" : " Active")+" newsRelevant onSuccess: "+(jsonobj != null ? jsonobj.toString() : "null"));

					if(!isActivityDestroyed){
						ListReportHelper.reportDetailTime((context).getApplicationContext(), "request_relevant_recommendation", (System.nanoTime() - startTime) / 1000000);
						FlowNews infos = new FlowNews();
						infos.parse(jsonobj);

						if(infos != null && infos.newsBlocks != null && infos.newsBlocks.size() > 0){
							for(FlowNewsinfo info : infos.newsBlocks){
								info.scenario = "0x050cff";
								info.item_type = 6;
							}
						}

						// newsBlocks is passed as parsed and may be null.
						if(callback != null){
							callback.onRelevantNewsLoaded(infos.newsBlocks);
						}
					}
				}

				@Override
				public void onFail(String error) {
					boolean isActivityDestroyed = context == null || ((Activity)context).isFinishing();
					log.i("\nActivity "+(isActivityDestroyed ? "Destroy" : " Active")+" newsRelevant onFail: "+(error != null ? error : "null"));

					if(!isActivityDestroyed){
						if(callback != null){
							// A failure is reported with null, just like the early skip cases.
							callback.onRelevantNewsLoaded(null);
						}
					}
				}

				@Override
				public void onComplete() {

				}

			});
		}
	}
	
}
