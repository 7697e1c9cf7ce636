/*
 * Provides search for the news client: hot labels and paged article search go through
 * AgreeMentImplVolley, while RSS source lookup and subscription changes go through a
 * SourceManager. A single lazily created instance, guarded by a synchronized getInstance, serves
 * all callers. release frees the HTTP layer, unregisters from SourceManager under the same tag
 * used at construction, and clears the instance.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.rss.RssInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchManager extends Manager{
	private static SearchManager instance;
	
	private Context mcontext;
	private SourceManager Source;
	
	/**
	 * 
	 * @param context
	 * @param registerTag 调用方的注册标记
	 */
	public static synchronized SearchManager getInstance(Context context, String registerTag){
		if (instance == null) {
			instance = new SearchManager(context);
		}
		instance.register(registerTag);
		
		return instance;
	}
	
	private SearchManager(Context context) {
		super();
		
		mcontext = context;
		// Registers with SourceManager under the fixed tag "SearchManager"; release unregisters
		// with this same tag.
		Source = SourceManager.getInstance(mcontext, "SearchManager");
	}
	
	
	public void getHotLabel(final DownloadCallback<List<String>> callback){
		
		AgreeMentImplVolley.getInstance(mcontext).getHotLabelList(callback);
		
	}
	
	
	public void getSearchResult(String key, int pageNumber,
			final DownloadCallback<FlowNews> callback) {
		
		AgreeMentImplVolley.getInstance(mcontext).getSearchResultList(key, pageNumber, callback);
	}
	
	
	public void subscibeSource(RssInfo newsource) {
		// An isSubs value of 0 means unsubscribe; any other value adds the source.
		if (newsource.getIsSubs() == 0) {
			Source.deleteRss(newsource);
		} else {
			Source.addRss(newsource);
		}
	}
	
	public List<RssInfo> searchRssInfoList(String key) {
		List<RssInfo> result = new ArrayList<RssInfo>(10);
		List<RssInfo> reList = Source.getRssinfosByKey(key);
		
		// Returns an empty list rather than null when nothing matches.
		if(reList == null || reList.size() <= 0) {
			return result;
		}
		
		log.e("rss, search rss infos" + reList.size());
		
		for (int i = 0; i < reList.size(); i++) {
			RssInfo source = reList.get(i);
			
			// Removes duplicates by equals while keeping first-seen order, e.g. [A, B, A] yields
			// [A, B].
			if(!result.contains(source)) {
				result.add(source);
			}
		}
		
		return result;
	}
	
	

	@Override
	protected void release() {
		if(AgreeMentImplVolley.getInstance(mcontext) != null) {
			AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
		}
		
		if(Source != null) {
			Source.unRegister("SearchManager");
			Source = null;
		}
		
		mcontext = null;
		instance = null;
		
		log.i("SearchManager release");
	}
}
