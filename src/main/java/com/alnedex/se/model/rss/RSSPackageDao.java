/*
 * Parses RSS responses from JSON into an RSSPackage or into lists of RssInfo. parseRSS fills the
 * counters and, when asked to update, the items. The four list methods differ only in the array
 * key they read: "rinfo", "array", "info" and "data". Every method turns each element into an
 * RssInfo through parseRssItem, and JSON errors are printed and swallowed.
 */
package com.alnedex.se.model.rss;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析得到一个rss package
 */
public class RSSPackageDao {

	/**
	 * 解析订阅RSS
	 */
	public static RSSPackage parseRSS(JSONObject json) {

		// Created before the null check, so this method never returns null: null input gives an
		// empty package with zero counters.
		RSSPackage rssPackage = new RSSPackage();

		if (json != null) {
			try {
				if (json.has("msg")) {
					rssPackage.msg = json.getInt("msg");
				}

				if (json.has("sum")) {
					rssPackage.sum = json.getInt("sum");
				}

				if (json.has("imsg")) {
					rssPackage.imsg = json.getInt("imsg");
				}

				if (json.has("rsstm")) {
					rssPackage.time = json.getLong("rsstm");
				}

				if (json.has("update")) {
					// Items are read only when "update" is exactly 1; any other value leaves
					// newsBlocks empty, while the counters above are still set.
					if (1 == json.getInt("update")) {

						if (json.has("info")) {

							JSONArray infoJson = json.getJSONArray("info");

							for (int i = 0; i < infoJson.length(); i++) {
								RssInfo entity = RSSPackageDao
										.parseRssItem(infoJson.getJSONObject(i));
								if (entity != null) {
									rssPackage.newsBlocks.add(entity);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// Items added before a bad element stay in the package, unlike the list methods
				// below, which drop everything on an error.
				e.printStackTrace();
			}
		}

		return rssPackage;
	}





	/**
	 * 得到一组RSS列表
	 */
	public static ArrayList<RssInfo> parseRSSList(JSONObject json) {
		ArrayList<RssInfo> newsBlocks = null;

		if (json != null) {
			try {

				if (json.has("rinfo")) {

					JSONArray infoJson = json.getJSONArray("rinfo");
					if (infoJson.length() > 0) {
						ArrayList<RssInfo> parsed = new ArrayList<RssInfo>(infoJson.length());
						for (int i = 0; i < infoJson.length(); i++) {
							RssInfo entity = RSSPackageDao
									.parseRssItem(infoJson.getJSONObject(i));
							if (entity != null) {
								parsed.add(entity);
							}
						}
						// Assigned only after every element is parsed. Null comes back for null
						// input, a missing "rinfo" key, an empty array or an element that is not
						// an object, so callers must check for null.
						newsBlocks = parsed;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsBlocks;
	}

	/**
	 * 我的piclist
	 */
	public static ArrayList<RssInfo> parseRSSListMine(JSONObject json) {
		ArrayList<RssInfo> newsBlocks = null;

		if (json != null) {
			try {

				if (json.has("array")) {

					JSONArray infoJson = json.getJSONArray("array");
					if (infoJson.length() > 0) {
						ArrayList<RssInfo> parsed = new ArrayList<RssInfo>(infoJson.length());
						for (int i = 0; i < infoJson.length(); i++) {
							RssInfo entity = RSSPackageDao
									.parseRssItem(infoJson.getJSONObject(i));
							if (entity != null) {
								parsed.add(entity);
							}
						}
						// Same null rules as parseRSSList, applied to the "array" key.
						newsBlocks = parsed;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsBlocks;
	}

	/**
	 * 按分类拉列表列表
	 */
	public static ArrayList<RssInfo> parseRSSListClassifyDetail(JSONObject json) {
		ArrayList<RssInfo> newsBlocks = null;

		if (json != null) {
			try {

				if (json.has("info")) {

					JSONArray infoJson = json.getJSONArray("info");
					if (infoJson.length() > 0) {
						ArrayList<RssInfo> parsed = new ArrayList<RssInfo>(infoJson.length());
						for (int i = 0; i < infoJson.length(); i++) {
							RssInfo entity = RSSPackageDao
									.parseRssItem(infoJson.getJSONObject(i));
							if (entity != null) {
								parsed.add(entity);
							}
						}
						newsBlocks = parsed;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsBlocks;
	}

	/**
	 * 解析搜索到的一组Rss
	 */
	public static ArrayList<RssInfo> parseSearchRSSList(JSONObject json) {
		ArrayList<RssInfo> newsBlocks = null;

		if (json != null) {
			try {

				if (json.has("data")) {

					JSONArray infoJson = json.getJSONArray("data");
					if (infoJson.length() > 0) {
						ArrayList<RssInfo> parsed = new ArrayList<RssInfo>(infoJson.length());
						for (int i = 0; i < infoJson.length(); i++) {
							RssInfo entity = RSSPackageDao
									.parseRssItem(infoJson.getJSONObject(i));
							if (entity != null) {
								parsed.add(entity);
							}
						}
						newsBlocks = parsed;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsBlocks;
	}

	/**
	 * 读取一个RSS
	 */
	public static RssInfo parseRssItem(JSONObject json) {
		// Each key that is present overwrites a default, with strings trimmed, and an exception
		// keeps the fields read so far. For {"rssid":5,"name":" Tech ","isrss":1} the result has
		// id 5, name "Tech" and isSubs 1, with the rest left null or 0.
		RssInfo entity = new RssInfo();

		try {
			if (json.has("rssid")) {
				entity.id = json.getInt("rssid");
			}

			if (json.has("name")) {
				entity.name = json.getString("name").trim();
			}

			if (json.has("iconurl")) {
				// The server's "iconurl" is stored in url, and "desc" further down is stored in
				// itr.
				entity.url = json.getString("iconurl").trim();
			}

			if (json.has("type")) {
				entity.typeId = json.getInt("type");
			}

			if (json.has("typename")) {
				entity.typeName = json.getString("typename").trim();
			}

			if (json.has("desc")) {
				entity.itr = json.getString("desc").trim();
			}

			if (json.has("isrss")) {
				entity.isSubs = json.getInt("isrss");
			}

			if (json.has("bannerurl")) {
				entity.bannerurl = json.getString("bannerurl").trim();
			}
			
			if (json.has("word")) {
				JSONArray infoJson = json.getJSONArray("word");
				entity.keyWords = new ArrayList<>(infoJson.length());
				for (int i = 0; i < infoJson.length(); i++) {
					// optString turns a non-string element into its text, so a numeric keyword 12
					// is stored as "12".
					entity.keyWords.add(infoJson.optString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}
}
