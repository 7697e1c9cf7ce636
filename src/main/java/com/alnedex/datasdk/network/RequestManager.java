/*
 * Owns one Volley request queue for the process and turns a method type, URL and parameters into a
 * JSON request on it. GET calls become JsonObjectRequest and POST calls become JsonPostRequest.
 * Requests to the report URL get their own retry policy before being queued.
 */
package com.alnedex.datasdk.network;

import android.content.Context;

import com.alnedex.core.log.LogFactory;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alnedex.datasdk.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
	private static RequestManager instance;
	private RequestQueue requestQueue;

    public RequestManager(Context aContext) {
        super();
        requestQueue = Volley.newRequestQueue(aContext);

    }

    public synchronized static RequestManager getInstance(Context aContext) {
        if (instance == null) {
            // Only the first caller's Context builds the queue; the Context passed on any later
            // call is ignored.
            instance = new RequestManager(aContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addRequest(int type, String url,Map<String, ?> params,Listener<JSONObject> listener, ErrorListener errorListener,boolean encode,boolean cache) {
    	Request<JSONObject> request = null;
        switch (type) {
        case Method.GET:
        	// GET sends no body, so params and encode play no part here.
        	request = new JsonObjectRequest(type, url, null, listener, errorListener);
            break;
        case Method.POST:
                request = new JsonPostRequest(url, listener, errorListener, params,
                        encode);
            break;
        }

        if(null != url && url.equals(ApiEndpoints.getInstance().reportUrl)){
            LogFactory.createLog().d("设置上报请求不重试");
            // DefaultRetryPolicy arguments: a 20 000 ms timeout, zero retries and a backoff
            // multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));//如果是上报则不要重试
        }
        // With cache set to false, Volley neither reads this request from its cache nor stores its
        // response.
        request.setShouldCache(cache);
        requestQueue.add(request);
        requestQueue.start();
    }
}
