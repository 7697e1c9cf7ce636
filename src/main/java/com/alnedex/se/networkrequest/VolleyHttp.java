package com.alnedex.se.networkrequest;

import android.content.Context;

import com.alnedex.core.volley.ListenerSource;
import com.alnedex.datasdk.network.JsonPostRequest;
import com.alnedex.datasdk.network.RequestManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * JSON/String requests of the se layer on datasdk's shared RequestManager queue. method 1 posts
 * params as a form body, 0 is a GET. Every request is tagged (the caller's tag or TAG) so that
 * cancelAll and destroy can find it.
 */
public class VolleyHttp {

    private static final String TAG = "VolleyHttp";
    private static VolleyHttp instance;

    private final RequestQueue queue;
    private final Set<Object> tags = new HashSet<Object>();

    private VolleyHttp(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /** Returns the shared client. */
    public static synchronized VolleyHttp newInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new VolleyHttp(app != null ? app : context);
        }
        return instance;
    }

    /** Cancels everything this client sent and drops the shared client. */
    public static synchronized void destroy() {
        if (instance != null) {
            final Set<Object> sent = instance.tags;
            instance.queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return sent.contains(request.getTag());
                }
            });
            instance = null;
        }
    }

    /**
     * Called by every manager's release. The client is kept by AgreeMentImplVolley's singleton and
     * the queue is shared, so it stays usable; pending requests are cancelled by tag (cancelAll).
     */
    public void release() {
    }

    public void cancelAll(String tag) {
        queue.cancelAll(tag);
    }

    public void requestJsonObj(int method, String url, Map<String, Object> params, Listener<JSONObject> listener,
                               ErrorListener errorListener, boolean encode, boolean cache) {
        requestJsonObj(method, url, params, listener, errorListener, encode, cache, TAG);
    }

    public void requestJsonObj(int method, String url, Map<String, Object> params, Listener<JSONObject> listener,
                               ErrorListener errorListener, boolean encode, boolean cache, String tag) {
        Request<JSONObject> request;
        if (method == Request.Method.POST) {
            request = new JsonPostRequest(url, listener, errorListener, params, encode);
        } else {
            request = new JsonObjectRequest(method, url, null, listener, errorListener);
        }
        add(request, cache, tag);
    }

    /** For a GET the map (may be null) is sent as request headers, for a POST as the form body. */
    public void requestString(final int method, String url, final Map<String, String> params, Listener<String> listener,
                              ErrorListener errorListener, boolean encode, boolean cache) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return method == Method.GET && params != null ? params : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        add(request, cache, TAG);
    }

    /** The reply goes to sourceListener with the source tag first, then to listener. */
    public void requestJsonObjPost(String url, Map<String, Object> params, Listener<JSONObject> listener,
                                   ListenerSource<JSONObject> sourceListener, ErrorListener errorListener,
                                   boolean encode, boolean cache, String source) {
        JsonPostRequest request = new JsonPostRequest(url, listener, errorListener, params, encode);
        request.setSourceListener(sourceListener, source);
        add(request, cache, TAG);
    }

    public void requestJsonObjPost(String url, Map<String, Object> params, ListenerSource<JSONObject> sourceListener,
                                   ErrorListener errorListener, boolean encode, boolean cache, String source) {
        requestJsonObjPost(url, params, null, sourceListener, errorListener, encode, cache, source);
    }

    private void add(Request<?> request, boolean cache, String tag) {
        String t = tag == null ? TAG : tag;
        tags.add(t);
        request.setTag(t);
        request.setShouldCache(cache);
        queue.add(request);
    }
}
