/*
 * Wraps one Volley RequestQueue behind a lazily created shared instance and builds JSON or string
 * requests from a method, URL and params. Both send methods build a request for GET or POST, apply
 * the caller's cache flag, add it to the queue and start the queue; results reach the caller only
 * through the listeners passed in.
 */
package com.misadex.a.net;

import android.content.Context;

import com.alnedex.core.log.LogFactory;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alnedex.datasdk.ApiEndpoints;
import com.alnedex.datasdk.network.JsonPostRequest;

import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
	
	private RequestQueue requestQueue;
	
	private static RequestManager instance;
	
	public RequestManager(Context context){
		requestQueue = Volley.newRequestQueue(context);
	}
	
	/**
	 * The Context from the first call creates the queue; contexts passed on later calls are
	 * ignored.
	 */
	public synchronized static RequestManager getInstance(Context context){
		if(instance == null){
			instance = new RequestManager(context);
		}
		return instance;
	}
	
	
	/**
	 * Only GET and POST are handled. GET sends no body and ignores params and isAd. POST passes
	 * both to JsonPostRequest.
	 */
	public void sendJsonRequest(int method, String url, Map<String, ?> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, boolean isAd, boolean cache){
		
		Request<JSONObject> request = null;
		
		switch (method) {
		case Request.Method.GET:
			request = new JsonObjectRequest(method, url, null, listener, errorListener);
			break;
		case Request.Method.POST:
			request = new JsonPostRequest(url, listener, errorListener, params, isAd);
			break;
		default:
			break;
		}
		// A request whose URL exactly equals the configured report endpoint gets a 20000 ms
		// timeout and zero retries, so Volley sends it at most once.
		if(url != null && url.equals(ApiEndpoints.getInstance().reportUrl)){
			LogFactory.createLog().d("设置上报请求不重试");
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		request.setShouldCache(cache);
		requestQueue.add(request);
		requestQueue.start();
	}
	
	
	public void sendStringRequest(int method, String url, Map<String, ?> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean isAd, boolean cache){
		Request<String>	request = null;
			
		switch (method) {
		case Request.Method.GET:
            request = newStringRequest(method, url, listener, errorListener, params);
			break;
		case Request.Method.POST:
			request = newStringRequest(method, url, listener, errorListener, params);
			break;
		default:
			break;
		}
		request.setShouldCache(cache);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * A StringRequest whose form body (POST) is params.
	 */
	private static StringRequest newStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, final Map<String, ?> params) {
		return new StringRequest(method, url, listener, errorListener) {
			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, String> getParams() {
				return (Map<String, String>) params;
			}
		};
	}
}
