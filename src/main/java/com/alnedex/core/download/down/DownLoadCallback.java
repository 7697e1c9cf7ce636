package com.alnedex.core.download.down;

/** Download events, delivered on the main thread; override what is needed. */
public abstract class DownLoadCallback {

    public void onStart() {
    }

    /** isInterrupt: the download continues an earlier, interrupted one. */
    public void onAdd(String url, Boolean isInterrupt) {
    }

    public void onLoading(String url, String filename, long downloaded, int progressPercent) {
    }

    public void onSuccess(String url) {
    }

    public void onFailure(String url, String msg) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish(String url) {
    }
}
