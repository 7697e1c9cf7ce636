/*
 * Parses a search reply into SearchResult. The top-level "code" is read first, then three optional
 * sub-objects: idata, tdata and rdata. ParseNewsData, ParseXbData and parseRSSData turn these into
 * NewsData, XbData and RssData, and each hands single items to FlownewDao,
 * DiscoverDao.ParseXiaobao or RSSPackageDao. A key that is missing leaves its field null or 0.
 * Errors are printed and the partly filled result is still returned.
 */
package com.alnedex.se.discover.model.search;

import com.alnedex.se.discover.model.DiscoverDao;
import com.alnedex.se.discover.model.Xb;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.FlownewDao;
import com.alnedex.se.model.rss.RSSPackageDao;
import com.alnedex.se.model.rss.RssInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultDao {
	
	private static String rdata = "rdata";
	private static String idata = "idata";
	private static String tdata = "tdata";
	private static String hasdt = "hasdt";
	private static String hasmore = "hasmore";
 
	
	/**
	 * Null input throws; any later failure is caught inside.
	 */
	public static SearchResult ParseSearchResult(JSONObject jsonObject) {
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		SearchResult searchResult = new SearchResult();
		try {
			if (jsonObject.has("code"))
				searchResult.code = jsonObject.getInt("code");

			// One try block covers all three sub-objects, so if idata is not an object, newsData,
			// xbData and rssData all stay null.
			if (jsonObject.has(idata)) {
				JSONObject jsonObject_hotsearchinfo = jsonObject
						.getJSONObject(idata);
				searchResult.newsData = ParseNewsData(jsonObject_hotsearchinfo);
			}

			if (jsonObject.has(tdata)) {
				JSONObject jsonObject_hotsearchinfo = jsonObject
						.getJSONObject(tdata);
				searchResult.xbData = ParseXbData(jsonObject_hotsearchinfo);
			}
			
			if (jsonObject.has(rdata)) {
				JSONObject jsonObject_hotsearchinfo = jsonObject
						.getJSONObject(rdata);
				searchResult.rssData = parseRSSData(jsonObject_hotsearchinfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchResult;
	}

	public static NewsData ParseNewsData(JSONObject jsonObject) {
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		NewsData newsData = new NewsData();
		try {

			if (jsonObject.has(hasdt))
				newsData.hasdt = jsonObject.getInt(hasdt);

			if (jsonObject.has("array")) {
				List<FlowNewsinfo> newsArray = new ArrayList<FlowNewsinfo>();
				JSONArray NewsObjectArray = jsonObject.getJSONArray("array");

				for (int i = 0; i < NewsObjectArray.length(); i++) {
					JSONObject newsObject = NewsObjectArray.getJSONObject(i);

					FlowNewsinfo newsitem = FlownewDao.parseflow(newsObject);
					// Items that the parser returns as null are skipped, so the list can be
					// shorter than the JSON array.
					if (newsitem != null)
						newsArray.add(newsitem);
				}
				// Set only after the loop ends; a failure mid-loop leaves array null while hasdt
				// is already set.
				newsData.array = newsArray;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsData;
	}

	public static XbData ParseXbData(JSONObject jsonObject) {
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		XbData xbData = new XbData();
		try {
			if (jsonObject.has(hasmore))
				xbData.hasmore = jsonObject.getInt(hasmore);

			if (jsonObject.has("data")) {
				List<Xb> newsArray = new ArrayList<Xb>();
				JSONArray NewsObjectArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < NewsObjectArray.length(); i++) {
					JSONObject newsObject = NewsObjectArray.getJSONObject(i);
					Xb newsitem = DiscoverDao.ParseXiaobao(newsObject);
					if (newsitem != null)
						newsArray.add(newsitem);
				}
				// As with news, data stays null if any element fails, but hasmore keeps its value.
				xbData.data = newsArray;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return xbData;
	}
	
	public static RssData parseRSSData(JSONObject jsonObject){
		
		// Unlike the other parsers, null input returns null here instead of throwing.
		if (jsonObject == null) {
			return null;
		}
		
		RssData rssData = new RssData();
		
		try{
			
			// Uses the same "hasmore" key as ParseXbData.
			if (jsonObject.has(hasmore))
				rssData.hasmore = jsonObject.getInt(hasmore);

			if (jsonObject.has("data")) {
				List<RssInfo> newsArray = new ArrayList<RssInfo>();
				JSONArray NewsObjectArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < NewsObjectArray.length(); i++) {
					JSONObject newsObject = NewsObjectArray.getJSONObject(i);
					RssInfo newsitem = RSSPackageDao.parseRssItem(newsObject);
					if (newsitem != null)
						newsArray.add(newsitem);
				}
				rssData.array = newsArray;
			}
			
		}catch(JSONException e){
			
			e.printStackTrace();
		}
		
		return rssData;
	}

}
