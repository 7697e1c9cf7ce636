/*
 * Downloads a queue of image URLs one at a time into Glide's source disk cache. The enqueue
 * methods append URLs and start the chain if none is running. Each load callback, whether success
 * or failure, removes its URL and calls downloadNext for the next head. The chain stops when the
 * list is empty, or on a failure after stopDownload, and then finishDownload clears downloading
 * and notifies the callback.
 */
package com.alnedex.xiaozhi.offline;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.ArrayList;

/**
 * 离线模式--图片下载
 */
public class OfflineImageDownloader {
    private CommonLog log = LogFactory.createLog();
    /**
     * Created on the first enqueue; its head is the URL currently being fetched, and duplicates
     * are kept.
     */
    private ArrayList<String> pendingUrls;
    /**
     * stopRequested is read inside Glide callbacks, and it is checked only in onLoadFailed.
     */
    private volatile boolean stopRequested = false;
    /**
     * Set by downloadNext and cleared only by finishDownload; it stops a second enqueue from
     * starting a parallel chain.
     */
    private boolean downloading = false;
    private DownloadCallback2 callback;
    
    /**
     * Posts the first step to the given handler's thread. downloading is set before posting, so
     * further calls made before the Runnable runs only append URLs.
     */
    public void enqueueDownloadWithHandler(ArrayList<String> urls, Handler handler) {
        log.d("beginDownloadImages()");
        if (urls != null) {
            if (pendingUrls == null) {
                pendingUrls = new ArrayList<String>();
            }
            // A new enqueue cancels any earlier stop request.
            stopRequested = false;
            pendingUrls.addAll(urls);
            if (!downloading) {
                downloading = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadNext();
                    }
                });
            }
        }
    }
    
    /**
     * Starts the first download synchronously on the caller's thread.
     */
    public void enqueueDownload(ArrayList<String> urls) {
        log.d("beginDownloadImages()");
        if (urls != null) {
            if (pendingUrls == null) {
                pendingUrls = new ArrayList<String>();
            }
            stopRequested = false;
            pendingUrls.addAll(urls);
            if (!downloading) {
                downloadNext();
            }
        }
    }

    private void downloadNext() {
        log.d("cycleDownloadImages()");
        downloading = true;
        if (pendingUrls != null && pendingUrls.size() >= 1) {
            downloadImage2(pendingUrls.get(0));
        } else {
            finishDownload();
        }
    }

    private void downloadImage2(final String url) {
        Glide.with(XZAplication.getInstance())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        handleResource(resource, glideAnimation);
                        
                    }

                    public void handleResource(GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Log.i("@@",  "　onResourceReady　" +"id = "+Thread.currentThread().getId());
                        removeFailedUrl(url, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        log.d("downloadImage() - 单张图片下载失败: " + e);
                        Log.i("@@",  "onLoadFailed　"+"id = "+Thread.currentThread().getId() +"  isStopDownload="+stopRequested + "    失败图片的url"+url);
                        // A failure after a stop request ends the chain without removing the URL,
                        // so that URL stays at the head for the next enqueue.
                        if (stopRequested) {
                            finishDownload();
                            return;
                        }
                        removeFailedUrl(url, errorDrawable);
                    }
                    
                    
                });
    }
    
    private void removeFailedUrl(String url, Drawable errorDrawable) {
        // remove(Object) drops only the first equal entry. For example, finishing "a" in [a, b, a]
        // leaves [b, a].
        pendingUrls.remove(url);
        downloadNext();
    }

    private void finishDownload() {
        log.d("endDownloadImages() - 图片队列下载结束");
        downloading = false;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void setCallback(DownloadCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Has an effect only while a chain is running; the stop is noticed at the next failed load.
     */
    public void stopDownload() {
        if (downloading) {
            stopRequested = true;
        }
    }
}
