package com.talbenix.sdk.internal.upload2;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * URL, status and body of a failed HTTP call.
 */
public class HttpErrorRecord {
    private String url;
    private int code;
    private String body;

    /**
     * Reads the response body, so call it before the response is closed. Null without a request.
     */
    public HttpErrorRecord fill(Request request, Response response) {
        if (request == null) {
            return null;
        }
        url = request.url().toString();
        if (response != null) {
            code = response.code();
            try {
                body = response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                body = e.toString();
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "url=" + url + ", code=" + code + ", body=" + body;
    }
}
