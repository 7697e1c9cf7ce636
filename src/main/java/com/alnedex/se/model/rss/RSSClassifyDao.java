/*
 * Turns the "cinfo" array of a JSON response into RSSCategory objects, one per element, through
 * parseRSSClassify.
 */
package com.alnedex.se.model.rss;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSS分类， 比如美女，体育
 */
public class RSSClassifyDao {
	
	/**
	 * 解析一组RSS分类列表
	 */
	public static ArrayList<RSSCategory> parseRSSClassifyList(JSONObject json) {
		ArrayList<RSSCategory> list = null;
		if (json != null) {
			try {
				if (json.has("cinfo")) {
					JSONArray array = json.getJSONArray("cinfo");

					if (array.length() > 0) {
						ArrayList<RSSCategory> parsed = new ArrayList<RSSCategory>(array.length());
						for (int i = 0; i < array.length(); i++) {
							RSSCategory entity = parseRSSClassify(array.getJSONObject(i));
							if (entity != null) {
								parsed.add(entity);
							}
						}
						// Assigned only after the loop ends, so an element that is not an object
						// makes the method return null rather than a partial list. Null is also
						// returned for null input, a missing key or an empty array.
						list = parsed;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	public static RSSCategory parseRSSClassify(JSONObject json) {
		RSSCategory entity = null;
		if (json != null) {
			try {
				RSSCategory parsed = new RSSCategory();
				if (json.has("name")) {
					parsed.name = json.getString("name");
				} else {
					parsed.name = "";
				}
				if (json.has("type")) {
					// The "type" key becomes the id; when it is absent the id stays 0, while a
					// missing name or iconurl becomes "".
					parsed.id = json.getInt("type");
				}
				if (json.has("iconurl")) {
					parsed.iconurl = json.getString("iconurl");
				} else {
					parsed.iconurl = "";
				}
				entity = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return entity;
	}
}
