/*
 * A Volley POST request that sends its parameters as a URL-encoded form body and turns the reply
 * into a JSONObject. Volley calls getBody and then parseNetworkResponse, which inflates gzip or
 * deflate bodies according to Content-Encoding before building the JSON and its cache entry.
 * deliverResponse passes the result to notifyListeners, which can also inform a tagged source
 * listener set through setSourceListener.
 */
package com.alnedex.datasdk.network;

import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.volley.ListenerSource;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends Request<JSONObject> {
	private String url;
    private  Map<String, String> params;
    private Listener<JSONObject> listener;
    private boolean shouldEncode;
    /**
     * Empty by default, which makes notifyListeners call only the plain listener.
     */
    private String sourceTag = "";
    private ListenerSource<JSONObject> sourceListener;

    /**
     * params is a raw Map, so callers may pass values that are not strings; encodeParameters turns
     * each value into text.
     */
    public JsonPostRequest(String url, Listener<JSONObject> listener,
                           ErrorListener errorListener,Map params, boolean encode) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.shouldEncode = encode;
        this.url = url;
    }

    public void setSourceListener(ListenerSource<JSONObject> sourceListener, String sourceTag) {
        this.sourceListener = sourceListener;
        this.sourceTag = sourceTag;
    }
   
    @Override
    public byte[] getBody() {
         Map<String, String> params = getParams();
        // A null or empty map returns null, so Volley sends the POST without a body.
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /** Form-encodes the params; values may be any type (retry maps hold numbers). */
    private byte[] encodeParameters(Map<String, ?> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Every pair is followed by '&', including the last: {a=1, b=x y} gives "a=1&b=x+y&",
            // since URLEncoder writes spaces as '+'. Pairs follow the map's iteration order.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                // String.valueOf reads the value as Object, so an Integer or a null value becomes
                // "5" or "null" instead of failing a String cast.
                encodedParams.append(URLEncoder.encode(String.valueOf(entry.getValue()), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // The charset comes from getParamsEncoding, so this can happen only if that method
            // returns a name the platform does not know.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListeners(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            long now = System.currentTimeMillis();
            String jsonResponse = "";
            // Only gzip and deflate are decoded; any other Content-Encoding leaves the text empty,
            // and new JSONObject("") then throws, giving a ParseError.
            if (networkResponse.headers.containsKey("Content-Encoding")) {
                String contentEncoding = networkResponse.headers.get("Content-Encoding").toLowerCase();
                if (contentEncoding.contains("gzip")) {
                    // HttpHeaderParser.parseCharset reads the charset from Content-Type and falls
                    // back to ISO-8859-1 when none is given.
                    jsonResponse = new String(FileUtil.unGzip(networkResponse.data), HttpHeaderParser.parseCharset(networkResponse.headers));
                } else if (contentEncoding.contains("deflate")) {
                    LogFactory.createLog().i("has Content-Encoding:deflate");
                    jsonResponse = new String(FileUtil.decompress(networkResponse.data), HttpHeaderParser.parseCharset(networkResponse.headers));
                }
            } else {
                jsonResponse = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            }
            Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(networkResponse);
            return Response.success(new JSONObject(jsonResponse), cache);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void notifyListeners(JSONObject response) {
        // TextUtils.isEmpty treats null as empty, so a null tag also takes this branch.
        if (TextUtils.isEmpty(sourceTag)) {
            if (listener != null) {
                listener.onResponse(response);
            }
        } else {
            // With a tag set, the source listener is called first and then the plain listener;
            // either one is skipped when null.
            if (sourceListener != null) {
                sourceListener.onResponse(response, sourceTag);
            }

            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return super.getCacheEntry();
    }
}
