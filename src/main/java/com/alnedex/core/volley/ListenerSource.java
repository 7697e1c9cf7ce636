package com.alnedex.core.volley;

/** A response listener that is also told which request (source) the response answers. */
public interface ListenerSource<T> {
    void onResponse(T response, String source);
}
