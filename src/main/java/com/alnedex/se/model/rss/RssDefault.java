/*
 * Parses a response of default RSS ids. A type 1 element gives the global default ids, and type 2
 * elements give a best list of ids for each category. Nothing is read unless "code" is 200. Any
 * exception, including one caused by a null argument, stops parsing and returns what was gathered
 * so far.
 */
package com.alnedex.se.model.rss;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

public class RssDefault {
	
	/**
	 * Static, so it is shared by every instance and replaced by each parse that meets a type 1
	 * element; it stays null until then.
	 */
	private static int[] defaultIds = null;
	private SparseArray<int[]> bestRssId = new SparseArray<int[]>();

	public static RssDefault parse(JSONObject json) {
	     RssDefault rt = new RssDefault();
	     try {

	        if (200 == json.getInt("code")) {
	           if (json.has("rss")) {
	              JSONArray array = json.getJSONArray("rss");
	              JSONObject jsonObject = null;
	              for (int i = 0; i < array.length(); ++i) {
	                 jsonObject = array.getJSONObject(i);
	                 if (jsonObject.has("type")) {

	                    int type = jsonObject.getInt("type");
	                    if (1 == type) {
	                       if (jsonObject.has("rssids")) {
	                          JSONArray ids = jsonObject.getJSONArray("rssids");
	                          defaultIds = new int[ids.length()];
	                          for (int j = 0; j < ids.length(); ++j) {
	                             defaultIds[j] = ids.getInt(j);
	                          }
	                       } else {
	                          // A type 1 element without "rssids" yields the single id 0.
	                          defaultIds = new int[1];
	                          defaultIds[0] = 0;
	                       }
	                    } else if (2 == type) {
	                       if (jsonObject.has("info")) {
	                          JSONArray infoArray = jsonObject.getJSONArray("info");
	                          JSONObject info = null;
	                          for (int j = 0; j < infoArray.length(); ++j) {
	                             info = infoArray.getJSONObject(j);
	                             int category = info.getInt("category");
	                             JSONArray ids = info.getJSONArray("rssids");
	                             int[] newId = new int[ids.length()];
	                             for (int k = 0; k < ids.length(); ++k) {
	                                newId[k] = ids.getInt(k);
	                             }

	                             // put replaces any earlier array for the same category. For
	                             // {"category":4,"rssids":[9,2]} the map gets 4 -> {9, 2}.
	                             rt.bestRssId.put(category, newId);
	                          }
	                       }
	                    }
	                 }
	              }
	           }
	        }
	     } catch (Exception e) {

	     }
	     return rt;
	  }

	/**
	 * Returns the static array, so the result reflects the latest parse even when called on an
	 * older instance.
	 */
	public int[] getDefaultIds() {
		return defaultIds;
	}

	public SparseArray<int[]> getBestRssId() {
		return bestRssId;
	}

	public void setBestRssId(SparseArray<int[]> bestRssId) {
		this.bestRssId = bestRssId;
	}
}
