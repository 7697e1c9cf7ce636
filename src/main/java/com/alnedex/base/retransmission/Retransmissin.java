/*
 * Resends one stored request to the server: the saved params text is parsed back into a map and
 * posted through VolleyHttp to the address AppConfig builds from url. The response goes to the
 * caller's listener, and any Volley error goes to callback.onFailureSource, tagged with source.
 */
package com.alnedex.base.retransmission;

import android.content.Context;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.volley.ListenerSource;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;
import com.alnedex.se.networkrequest.VolleyHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Retransmissin {
	
	public static void Retransmissin2Server(Context context,
				 ListenerSource<JSONObject> listener, String params, String url, final DownloadCallback<Result> callback,
				 boolean isCache, boolean isShouldCache, final String source) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		// parseJSON2Map returns null for empty or unparsable text, and in that case an empty map
		// is posted.
		Map<String, Object> tmpMap = RetransmissinIdType.parseJSON2Map(params);
		
		if (tmpMap != null && tmpMap.size() > 0) {
			map.putAll(tmpMap);
		}

		Response.ErrorListener err = new Response.ErrorListener() {

			@Override
            public void onErrorResponse(VolleyError error) {
				
				callback.onFailureSource("error :" + error, source);
            }
        };

        VolleyHttp.newInstance(context).requestJsonObjPost(AppConfig.getURL(url), map, listener,err, isCache, isShouldCache, source);
	}

}
