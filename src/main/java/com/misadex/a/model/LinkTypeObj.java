/*
 * Wraps the url of an ad's link_type_obj, returning null when that object is absent.
 */
package com.misadex.a.model;

import org.json.JSONObject;

public class LinkTypeObj {
     public String url;
     
     public static LinkTypeObj parse(JSONObject jsonObject){
    	 if(jsonObject == null)
    		 return null;
    	 LinkTypeObj obj = new LinkTypeObj();
    	 obj.url =  jsonObject.optString("url");
    	 
    	 return obj;
     }
}
