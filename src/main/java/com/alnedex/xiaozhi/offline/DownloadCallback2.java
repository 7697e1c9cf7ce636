/*
 * Callback that OfflineImageDownloader invokes each time its queue ends.
 */
package com.alnedex.xiaozhi.offline;

/**
 * 下载图片回调
 */
public interface DownloadCallback2 {
    public void onFinished();
}
