/*
 * Base class for asynchronous results: subclasses must implement onSuccess(T) and
 * onFailure(String) and may override the empty start, progress and per-URL hooks.
 */
package com.alnedex.se.callback;

/**
 *回调
 */
public abstract class DownloadCallback<T> {

    public void onStart() {
    }

    public void onLoading(String url, long total, int speed) {
    }

    public abstract void onSuccess(T t);

    public void onSuccessSource(T t, String url) {
    }

    public void onFailureSource(String t, String url) {
    }

    public void onSuccess(T t, String url) {
    }

    public abstract void onFailure(String errorMsg);

}
