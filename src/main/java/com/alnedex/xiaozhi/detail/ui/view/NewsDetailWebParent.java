/*
 * Hosts a news-detail web view, created in code, together with a progress bar inflated from a
 * layout. loadData builds a presenter, passing in this view as a DetailPositionListener, and picks
 * a loading path from the item's link_type. Progress comes in through onIndexChanged and is posted
 * to a Handler. The Handler updates the bar, widens the web container once past 40, and hides the
 * bar at 100. onResume and onPause forward to the web view. onDestroy tears the web view down and
 * nulls it, after which every null-checked method does nothing.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.detail.DetailPositionListener;
import com.alnedex.xiaozhi.detail.IWebView;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailWebPresenter;

public class NewsDetailWebParent extends LinearLayout implements DetailPositionListener {

    private ProgressBar progressBar;
    private LinearLayout webParent;
    private Context mContext;
    private IWebView webView;
    private NewsDetailWebPresenter presenter;
    private boolean relayoutDone = false;
    private final int maxProgress = 100;
    private final String progressKey = "progress";

    public NewsDetailWebParent(Context context) {
        super(context);
        init(context);
    }

    public NewsDetailWebParent(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        View view = View.inflate(mContext, R.layout.news_detail_web_layout, this);

        webParent = (LinearLayout) view.findViewById(R.id.web_parent);
        // The web view gets the application context rather than this view's context and is added
        // to web_parent in code, not through XML.
        webView = new IWebView(mContext.getApplicationContext());
        webParent.addView(webView);

        progressBar = (ProgressBar) view.findViewById(R.id.web_pb);
        // Night mode is read once, at construction; a later change to the flag does not re-dim an
        // existing web view.
        if (XZAplication.getInstance().nightMode) {
            LogFactory.createLog().i("isNightMode");
            webView.setAlpha(0.5f);
        } else {
            LogFactory.createLog().i("isNightMode not");
            webView.setAlpha(1f);

        }
    }

    public void loadData(FlowNewsinfo info, String mUrl) {
        LogFactory.createLog().i("loadDataByInfo");
        LogFactory.createLog().i("loadDataByInfo mUrl : " + mUrl);
        // A null or empty mUrl falls back to info.url. Each call replaces the previous presenter.
        presenter = new NewsDetailWebPresenter(mContext,this, webView,info, TextUtils.isEmpty(mUrl)
                ? info.url : mUrl);
        int linkType = info.link_type;
        // For link_type 8192 the presenter's loadNewsDetail is used and the progress bar is hidden
        // at once. Type 1 uses loadContent, and the bar is left to the progress callbacks. Any
        // other type only logs, but a presenter has still been created.
        if (linkType == 8192) {
            presenter.loadNewsDetail(info);
            progressBar.setVisibility(GONE);
        } else if (linkType == 1) {
            presenter.loadContent();
        } else {
            LogFactory.createLog().i("link type wrong !!");
        }
        getFocus();
    }

    @Override
    public void onIndexChanged(int progress) {
        LogFactory.createLog().i("webview progress : " + progress);
        // what = 100 must match the Handler's case. The Handler runs the update on its own
        // looper's thread, whatever thread reported the progress.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(progressKey, progress);
        message.setData(bundle);
        message.what = 100;
        progressHandler.sendMessage(message);
    }

    public void startLoading() {
        // Before loadData there is no presenter, so this does nothing.
        if (presenter != null)
            presenter.applyTextSize();
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
            LogFactory.createLog().i("NewsDetailWebParent onResume");
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
            LogFactory.createLog().i("NewsDetailWebParent onPause");
        }
    }

    public void onDestroy() {
        LogFactory.createLog().i("NewsDetailWebParent onDestroy1");
        if (webView != null) {
            // The teardown order is: hide the view, blank the page, stop loading, detach both
            // clients, clear the cache, then destroy it.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            LogFactory.createLog().i("NewsDetailWebParent onDestroy2");
        }
        // This detaches the inflated layout, including web_parent and the progress bar, so the
        // view is empty afterwards.
        removeAllViews();
    }

    public void getFocus() {
        if (webView != null) {
            this.webView.setFocusable(true);
            this.webView.setFocusableInTouchMode(true);
            this.webView.requestFocus();
            this.webView.requestFocusFromTouch();
        }
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * this view.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (progressBar != null && msg.getData() != null) {
                        int progress = msg.getData().getInt(progressKey);
                        // Traced with values: progress 35 only moves the bar; 41 sets web_parent
                        // to WRAP_CONTENT once; 100 hides the bar. relayoutDone is never cleared,
                        // so a second loadData does not repeat the relayout.
                        if (progress > 40) {
                            if (webParent != null && !relayoutDone) {
                                // only force layout once when the progress reach 40%+.
                                LinearLayout.LayoutParams layoutParams = (LayoutParams) webParent.getLayoutParams();
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                webParent.setLayoutParams(layoutParams);
                                relayoutDone = true;
                                LogFactory.createLog().i("relayout webview");
                            }
                        }
                        if (progress == 100) {
                            progressBar.setVisibility(GONE);
                            LogFactory.createLog().i("hide progressbar");
                        }
                        // The value is applied even when the bar has just been hidden.
                        progressBar.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
