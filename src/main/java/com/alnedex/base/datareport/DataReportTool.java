/*
 * Sends two POST requests through VolleyHttp, one for page jumps and one for app opens, and builds
 * ad cpack strings and fallback content ids. Each request starts from MustParam's common
 * parameters and adds one payload field. Success goes to the caller's Volley listener. Failure
 * goes to the optional DownloadCallback as the error's text, and is dropped when that callback is
 * null.
 */
package com.alnedex.base.datareport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.LogFactory;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.config.Result;
import com.alnedex.se.networkrequest.VolleyHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReportTool {
	/**
	 * data is expected to be the array text from PageJumpType.getJumpDataForJson.
	 */
	public static void postPageJump2Server(Context context, String data, Response.Listener<JSONObject> callback, final DownloadCallback<Result> callback0) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Common parameters go in first, so "data" replaces any common key with the same name.
		MustParam.getInstance(context).mappingParams(map);
		map.put("data", data);
		Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != callback0) {
                    callback0.onFailure(error.toString());
                }
            }
        };
		// Method 1 is Volley's POST; the two false flags are passed through unchanged.
		VolleyHttp.newInstance(context).requestJsonObj(1,
				AppConfig.getURL("xz_pagejump"),
				map, callback, errorListener, false, false);
	}
	
	public static void postOpenTimes(Context context, long startTime, long sessionId, Response.Listener<JSONObject> callback, final DownloadCallback<Result> callback0) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		MustParam.getInstance(context).mappingParams(map);
		// A one-element array string, e.g. startTime 5000 and sessionId 5000 give
		// [{"startTime":5000,"sessionId":5000}].
		map.put("info", composeOpenTimesJson(startTime, sessionId));
		Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != callback0) {
                    callback0.onFailure(error.toString());
                }
            }
        };
		VolleyHttp.newInstance(context).requestJsonObj(1,
				AppConfig.getURL("xz_opentimes"),
				map, callback, errorListener, false, false);
	}
	
	private static String composeOpenTimesJson(long startTime, long sessionId) {
		JSONArray ja = new JSONArray();
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("startTime", startTime);
			jo.put("sessionId", sessionId);
			ja.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja.toString();
	}
	
	/**
	 * 获取默认的AdcPack，主要给Ad上报调用
	 */
	public static String getDefaultAdCpack(String adsource) {
		// Strategy and content type are fixed; only the ad source varies.
		String strategy = "11"; //algorithm: 通常为11
		String content_type = "0x00000800";
		return getAdCpack(strategy, content_type, adsource);
	}
	
	/**
	 * 获取Ad的cPack参数
	 */
	public static String getAdCpack(String strategy, String content_type, String adsource) {
		// JSON assembled by hand in the order strategy, content_type, ad_source. For example,
		// adsource "a" gives {"strategy":"11","content_type":"0x00000800","ad_source":"a"} before
		// the Base64 step.
		String ads = "{\"strategy\":\"" + strategy + "\"," +
                "\"content_type\":\"" + content_type + "\"," +
                "\"ad_source\":\"" + adsource + "\"" + "}";
	    // NO_WRAP keeps the Base64 output on one line with no trailing newline.
	    String cPack = new String(Base64.encode(ads.getBytes(), Base64.NO_WRAP));
		LogFactory.createLog().d("Ad report：inputString = " + ads + "  cpack:" + cPack);
	    return cPack;
	}
	
	
	/**
	 * 防止 contenId 为空的处理
	 */
	public static String getContenIdIfIsNull(String content_id, String topic_id) {
		// Empty, "-1" or "0" ids are replaced with topic_id, "_" and the current millis, e.g.
		// topic "t" at 1700000000000 gives "t_1700000000000". A null topic_id becomes the text
		// "null".
		if(TextUtils.isEmpty(content_id) || content_id.equals("-1") || content_id.equals("0")){
			content_id = topic_id + SPLIT_CHAR + System.currentTimeMillis();
		}
		return content_id;
	}
	private static final String SPLIT_CHAR = "_";
}
