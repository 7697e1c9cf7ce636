/*
 * Holds a search response; parse copies an optional code and turns each data element into a
 * FlowNewsinfo through its parser.
 */
package com.alnedex.se.model.search;

import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search {

	public String code;
	public String error_msg;
	public String no_more;
	public ArrayList<FlowNewsinfo> newsinfoList;

	@Override
	public String toString() {
		return "Search{" +
				"code='" + code + '\'' +
				", error_msg='" + error_msg + '\'' +
				", no_more='" + no_more + '\'' +
				", newsinfoList=" + newsinfoList +
				'}';
	}

	public static Search parse(JSONObject object) {
		Search search = new Search();
		try {

			if(object.has("code")){
				search.code = object.getString("code");
			}
			// Created before data is read, so a missing array or a bad element leaves an empty or
			// partial list rather than null.
			search.newsinfoList = new ArrayList<>();
			JSONArray array = object.getJSONArray("data");
			for(int i = 0; i < array.length(); i ++){
				FlowNewsinfo feed = FlowNewsinfo.Parser.parse(array.getJSONObject(i));
				// Elements the parser rejects are skipped.
				if (feed != null)
					search.newsinfoList.add(feed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return search;
	}
}
