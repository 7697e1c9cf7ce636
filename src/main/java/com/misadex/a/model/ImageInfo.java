/*
 * Reads an ad's imgs array into ImageInfo entries that keep width, height and URL as strings.
 */
package com.misadex.a.model;

import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageInfo {

	public String height;
	
	public String width;
	
	public String url;
	
	public static List<ImageInfo> parseImages(JSONArray imgsJSONArray){
		if(imgsJSONArray != null && imgsJSONArray.length() > 0){
			List<ImageInfo> imageList = new ArrayList<ImageInfo>();
			for(int i = 0; i < imgsJSONArray.length(); i++){
				ImageInfo imageInfo = new ImageInfo();
				// An element that is not a JSON object makes getJSONObject throw; the error is
				// logged and an ImageInfo with null fields is still added, so the list length
				// always equals the array length.
				try {
					imageInfo.height = imgsJSONArray.getJSONObject(i).optString("height");
					imageInfo.width = imgsJSONArray.getJSONObject(i).optString("width");
					imageInfo.url = imgsJSONArray.getJSONObject(i).optString("url");
				} catch (JSONException e) {
					LogFactory.createLog().e(e.toString());
				}
				imageList.add(imageInfo);
			}
			return imageList;
		}else{
			return null;
		}
	}
}
