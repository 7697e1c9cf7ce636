/*
 * Turns a JSON array of ad records into AdInfo objects, copying each record's string fields and
 * handing its image, event-track and link sub-objects to the ImageInfo, EventTrack and LinkTypeObj
 * parsers.
 */
package com.misadex.a.model;

import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

	public String adId;
	
	public String adSrc;
	
	public String title;
	
	public String desc;
	
	public String logo;
	
	public List<ImageInfo> images;
	
	public String linkType;
	
	public String adspaceType;
	
	public String display;
	
	public List<EventTrack> eventTracks;
	
	public LinkTypeObj linkTypeObj;
	
	public String flag;
	
	public String adrMs;
	
	/**
	 * Never returns null: one AdInfo per array element in order, or an empty list when the text is
	 * not a JSON array, because that JSONException is logged instead of thrown. Missing string
	 * keys become empty strings, and images, eventTracks and linkTypeObj stay null when their keys
	 * are absent.
	 */
	public static List<AdInfo> parseAds(String adInfo){
		
		List<AdInfo> adInfoList =  new ArrayList<AdInfo>();
		try {
			JSONArray root = new JSONArray(adInfo);
			for(int i = 0; i < root.length(); i++){
				AdInfo ad = new AdInfo();
				JSONObject item = root.optJSONObject(i);
				ad.adId = item.optString("ad_id");
				ad.adSrc = item.optString("ad_src");
				ad.title = item.optString("title");
				ad.desc = item.optString("desc");
				ad.logo = item.optString("logo");
				ad.linkType = item.optString("link_type");
				ad.adspaceType = item.optString("adspace_type");
				ad.display = item.optString("display");
				ad.flag = item.optString("flag");
				ad.adrMs = item.optString("adr_ms");
				ad.images = ImageInfo.parseImages(item.optJSONArray("imgs"));
				ad.eventTracks = EventTrack.parseEvents(item.optJSONArray("event_track"));
				ad.linkTypeObj = LinkTypeObj.parse(item.optJSONObject("link_type_obj"));
				adInfoList.add(ad);
			}
		} catch (JSONException e) {
			LogFactory.createLog().e(e.toString());
		}
		
		return adInfoList;
	}
	
}
