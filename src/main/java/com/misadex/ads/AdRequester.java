/*
 * Builds ad and reporting HTTP requests and passes them to a shared RequestManager. requestAds
 * merges the CommonParams map with one ad space's settings, sendRequest adds a uid and bid when
 * CommonParams has none, and postRequest posts the map and turns the JSON reply into
 * ResponseCallback calls. The constructor reads AdSdk.appContext, so AdSdk.init must run before
 * the first getInstance.
 */
package com.misadex.ads;

import android.content.Context;
import android.text.TextUtils;

import com.misadex.a.net.RequestManager;
import com.misadex.ads.ui.AdSpaceParams;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.MD5Util;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alnedex.datasdk.UidManager;
import com.alnedex.language.LanguageHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequester {

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls build only
	 * one.
	 */
	private static AdRequester instance;
	private RequestManager requestManager = null;
	private ServerUrls serverUrls;

	private AdRequester() {
		requestManager = RequestManager.getInstance(AdSdk.appContext);
		serverUrls = ServerUrls.getInstance();
	}

	public synchronized static AdRequester getInstance() {
		if (instance == null)
			instance = new AdRequester();
		return instance;
	}

	public void requestAds(Context context, AdSpaceParams adSpace, ResponseCallback back) {

		// Ad space keys are put after the common map is built, so the product language from
		// LanguageHelper replaces the common language entry.
		Map<String, Object> params = CommonParams.getInstance().buildParams();
		params.put("adspace_id", adSpace.adspaceId);
		params.put("w", adSpace.width);
		params.put("h", adSpace.height);
		params.put("count", adSpace.count);
		params.put("adspace_type", adSpace.adspaceType);
		params.put("link_type", adSpace.linkType);
		params.put("display", adSpace.display);
		params.put("language", LanguageHelper.getProductLanguage(context.getApplicationContext()));

		sendRequest(context, serverUrls.adUrl, params, back);

	}

	void sendRequest(Context context, String url, Map params, ResponseCallback cb) {

		// Runs only when CommonParams holds no uid: the fetched uid and a fresh MD5 bid go into
		// this request's map and into CommonParams, so later buildParams calls carry them too.
		if (TextUtils.isEmpty(CommonParams.getInstance().getUid()) ) {
			String uid = UidManager.getInstance(context.getApplicationContext()).getUid();
			params.put("uid", uid);
			params.put("bid", MD5Util.getMD5(uid + context.getPackageName() + System.currentTimeMillis()));
			CommonParams.getInstance().setUid(uid);
			CommonParams.getInstance().setBid(MD5Util.getMD5(uid + context.getPackageName() + System.currentTimeMillis()));
		}
		postRequest(url, params, cb);
	}

	private void postRequest(String url, Map paramsMap, final ResponseCallback callback) {
		int method = 1; // POST
		boolean isBackGround = false;
		boolean isNewRequest = false;

		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
                // A reply counts as success only when its code field is 0; optInt also yields 0
                // when code is missing, so a body without code goes to onSuccess.
                if (callback != null) {
                	if (response == null) {
                		callback.onFailure("");
                		return;
					}
                    if(response.optInt("code")==0){
                    	callback.onSuccess(response);
                    	LogFactory.createLog().i("response : " + response.toString());
                    } else {
                    	callback.onFailure(response.toString());
                    }
                }
			}
		};
		// On a transport error the callback gets onFinish, then onFailure with the error text; the
		// response listener never calls onFinish.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogFactory.createLog().e(error.toString());
                if (callback != null) {
                    callback.onFinish();
                    callback.onFailure(error.toString());
                }
			}
		};

		requestManager.sendJsonRequest(method, url, paramsMap, responseListener, errorListener,
				isBackGround, isNewRequest);
	}

	public void sendReport(String url) {
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {

				LogFactory.createLog().i("response ok");
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogFactory.createLog().i("response error");
			}
		};

		// GET
		requestManager.sendStringRequest(0, url, new HashMap(), responseListener, errorListener, false, false);
	}

}
