/*
 * Singleton that sends search, auto-word and RSS search requests and hands the results to a
 * DownloadCallback. Search and auto-word requests go through DataApi, and their JSON replies are
 * turned into SearchResult or AutoWords before the callback runs. RSS search is passed straight to
 * AgreeMentImplVolley. The instance is shared through getInstance until release clears it, after
 * which the next getInstance call builds a new one.
 */
package com.alnedex.se.discover;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataApi;
import com.alnedex.se.Manager;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.discover.model.AutoWords;
import com.alnedex.se.discover.model.DiscoverDao;
import com.alnedex.se.discover.model.search.NewsData;
import com.alnedex.se.discover.model.search.SearchResult;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.rss.RssInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DiscoverManager extends Manager {
	/**
	 * Set once from the context given to the first getInstance call; contexts passed in later
	 * calls are ignored.
	 */
	private  Context mcontext;
	
	private   static DiscoverManager instance;
	
	/**
	 * Synchronized so that only one instance is ever created; every call, including the first,
	 * passes targetID to register.
	 */
	public static synchronized DiscoverManager getInstance(Context context,
			String targetID) {
		if (instance == null) {
			instance = new DiscoverManager(context);
		}
		instance.register(targetID);
		return instance;
	}
	
	private DiscoverManager(Context ctx) {
		 mcontext = ctx;
	}
	
 
	/**
	 * 获取搜索结果
	 */
	public void getSearchResult(final DownloadCallback<SearchResult> callback,final String keyWord,int searchMode,String destname) {
		// With a null callback no request is sent at all.
		if (callback != null) {
			 DataApi.requestWithLabel(keyWord, searchMode, destname,  new DataCallback() {
	     			@Override
	     			public void onSuccess(JSONObject object) {
	     				FlowNews flowNews = new FlowNews();
	     				flowNews.parse(object);
	     				SearchResult searchResult = new SearchResult();
	     				
	     				searchResult.newsData = new NewsData();
	     				// filterNull is the same list as flowNews.newsBlocks, so removals change
	     				// that list in place.
	     				ArrayList<FlowNewsinfo> filterNull = flowNews.newsBlocks;
	     				// An explicit iterator allows removal during traversal without a
	     				// ConcurrentModificationException; for titles "A", "", "B" the list keeps
	     				// two items.
	     				for(Iterator iter = filterNull.iterator();iter.hasNext();){
	     					FlowNewsinfo bean = (FlowNewsinfo) iter.next();
	     					if(TextUtils.isEmpty(bean.title)){
	     						iter.remove();
	     						LogFactory.createLog().i("移除不合法的资讯");
	     					} else {
	     						bean.scenario = "0x010722";
								// Only an item with no keyWords list gets one holding the search
								// keyword; an existing list, even an empty one, is left as it is.
								if(bean.keyWords == null){
									bean.keyWords = new ArrayList<String>();
									bean.keyWords.add(keyWord);
								}
	     					}
	     				} 
	     				// Only newsData is filled; code, xbData and rssData keep their defaults.
	     				searchResult.newsData.array = filterNull;
	     			
	     				callback.onSuccess(searchResult);
	     			}
	     			@Override
	     			public void onFail(String error) {
	     				callback.onFailure(error);
	     			}

					@Override
					public void onComplete() {
						
					}

	     		});
	
		}
	}
	
	/**
	 * 获取搜索RSS结果
	 */
	public void getSearchRSSResult(DownloadCallback<ArrayList<RssInfo>>callback,String keyWord,int searchType){
		AgreeMentImplVolley.getInstance(mcontext).getSearchRSSResult(callback,keyWord,searchType);
	}

	public void getAutoWords(final DownloadCallback<AutoWords> callback, String wordStr) {
		if(callback != null){
			DataApi.requestByName( wordStr, new DataCallback(){
	 			@Override
	 			public void onSuccess(JSONObject jsonObject) {
	 				// The parser returns null only for a null object, so the callback may get a
	 				// partly filled AutoWords.
	 				AutoWords wordBeans = DiscoverDao.ParseAutoWords(jsonObject);
	 				callback.onSuccess(wordBeans);
	 			}
	 			@Override
	 			public void onFail(String error) {
	 				callback.onFailure(error);
	 			}

				@Override
				public void onComplete() {
					
				}

	 		});

		}

	}
	
	/**
	 * 当sdk关闭时进行调用，真正性的关闭
	 */
	@Override
	protected void release() {
			if(AgreeMentImplVolley.getInstance(mcontext)!=null){
				AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
			}
			// Clearing the static reference makes the next getInstance create a fresh manager.
			instance = null;
			mcontext = null;
		
	}
 
	
}
