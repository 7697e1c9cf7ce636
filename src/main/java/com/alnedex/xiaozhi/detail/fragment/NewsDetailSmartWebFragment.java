/*
 * Shows a news article in a WebView whose URL comes from the FlowNewsinfo carried in the host
 * activity's intent, with a top progress bar and a cover view that hides the page until the load
 * settles. onCreateView inflates once, runs initViews to wire the web view, clients and night-mode
 * dimming, then builds the cover timer that onStart kicks off. onResume and applyRestoredState
 * both apply the stored font size to the web view. Reading-time analytics go out through
 * saveViewState and restoreViewState, and onDestroy stops the timer and tears the web view down.
 */
package com.alnedex.xiaozhi.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.detail.IWebView;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailActionPresenter;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.widget.LoadingAnimationView;

import java.util.HashMap;

public class NewsDetailSmartWebFragment extends BaseFragment implements NewsDetailActionPresenter.ContentRefreshListener,NewsDetailHeader.HeaderClickListener {

    private View rootView = null;
    private IWebView webView = null;//我的WebView实现类
    private ProgressBar progressBar = null;
    private RelativeLayout coverView = null;
    private ProgressBar coverProgressBar = null;
    private View.OnClickListener clickListener = null;
    /**
     * Virtual elapsed time of the cover progress in milliseconds; it starts at 1000 to match the
     * first 1000 ms delay posted in onStart, and the cover hides once it reaches 5000.
     */
    private int loadingTime = 1000;
    private Handler handler = null;
    private Runnable progressRunnable = null;

    //将界面上所有其他需要用的数据走这里包装
    public FlowNewsinfo newsInfo = null;
    public FlowNewsinfo sourceNewsInfo = null;
    private NewsDetailActionPresenter presenter = null;
    private LoadingAnimationView loadingView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view re-creation, but initViews and initProgressTimer
        // still run on every call and re-bind the views and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_smart_web, container, false);

        }
        initViews();
        initProgressTimer();
        return rootView;
    }


    private void initViews() {
        Intent data = getActivity().getIntent();
        if (data == null) {
            getActivity().finish();
        } else {
            // Intent extras are read only while newsInfo is still null, so a value set on the
            // public field before the view is created wins over the intent.
            if (newsInfo == null) {
                //这种情况可能要退出拉取新闻
                newsInfo = data.getParcelableExtra("extra_info");
                sourceNewsInfo = data.getParcelableExtra("extra_info_from");
            }
            presenter = new NewsDetailActionPresenter(getActivity(),this,newsInfo);

            String url = newsInfo.getUrl();
            progressBar = (ProgressBar) rootView.findViewById(R.id.smart_progressBar);

            webView = (IWebView) rootView.findViewById(R.id.smart_webView);
            webView.setFlowNewsInfo(newsInfo);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);

            webView.setWebViewClient(new SameViewWebClient());

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Hides the bar once the page reports 100 and shows it again when a later
                    // navigation starts from a lower value.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (View.GONE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }

            });

            coverView = (RelativeLayout) rootView.findViewById(R.id.cover_view_smart);
            coverProgressBar = (ProgressBar) rootView.findViewById(R.id.smart_progressBar_cover);

            TextView checkOriginal = (TextView) rootView.findViewById(R.id.smart_btn);
            // clickListener is read only here, so setButtonClickListener must be called before
            // onCreateView or the button gets a null listener.
            checkOriginal.setOnClickListener(clickListener);

            loadingView = (LoadingAnimationView) rootView.findViewById(R.id.loading_view);
            loadingView.setClickListener(new LoadingAnimationView.RetryListener() {
                @Override
                public void onRefresh() {
                }
            });
            // In night mode the page, both progress bars and the button are drawn at half opacity
            // to dim them.
            if (((XZAplication) getActivity().getApplication()).nightMode) {
                webView.setAlpha(0.5f);
                progressBar.setAlpha(0.5f);
                coverProgressBar.setAlpha(0.5f);
                checkOriginal.setAlpha(0.5f);
            }
        }
    }


    private void initProgressTimer() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // 在onStart里面开始计时，每一次随机间隔不超过1s
        handler = new Handler();
        // Each tick sets the cover bar to the smaller of loadingTime/5000*60 and the real page
        // progress; with loadingTime 2500 the time-based value is 30, so a page at 20 shows 20 and
        // a page at 80 shows 30, and the bar stays below 60.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Returns without reposting, which ends the ticking once onDestroy has cleared the
                // web view.
                if (webView == null || coverView == null) {
                    return;
                }
                //时间不能超过5秒
                if (loadingTime < 5000) {
                    //时间进度不可以超过当前webview的加载进度
                    int threshHoldBar = Math.min((int)(loadingTime/5000.0*60), webView.getProgress());
                    //显示，此处设置进度
                    coverProgressBar.setProgress(threshHoldBar);
                    // Adds a random step of 0 to 999 ms and reposts after that same delay, so
                    // loadingTime tracks the time actually spent; a step of 0 reposts at once
                    // without moving the clock.
                    int rand = (int) (Math.random() * 1000);
                    loadingTime += rand;
                    handler.postDelayed(this, rand);

                } else {
                    //隐藏页面
                    coverView.setVisibility(View.GONE);
                    // Drops any pending copy of this runnable so the cover stays hidden.
                    handler.removeCallbacks(this);

                }
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the cover timer after one second; loadingTime already counts that second.
        handler.postDelayed(progressRunnable, 1000);

    }


    /**
     * Sends the read-start event with the page mode.
     */
    public void saveViewState() {
        log.i("SmartView - onViewPageFragmentResume()");
        reportReadStart();
     }

    /**
     * Sends the read-end event, tagged with the article this one was opened from when there is
     * one.
     */
    public void restoreViewState() {
        log.i("SmartView - onViewPageFragmentonPause()");
        reportReadEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored font size each time the fragment becomes visible, so a change made
        // elsewhere takes effect on return.
        captureViewState();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick before the runnable reference is dropped, so the handler cannot
        // run it after the fragment is gone.
        handler.removeCallbacks(progressRunnable);
        progressRunnable = null;
        if (webView != null) {
            webView.setVisibility(View.GONE);
            // Loads a blank page, stops loading and detaches both clients before destroy, so no
            // callbacks reach this fragment after teardown.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public void applyRestoredState() {
        LogFactory.createLog().i("onTextSizeChanged");
        // Re-runs the font-size mapping so a changed text size applies to the page already shown.
        captureViewState();
    }

    public void captureViewState() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            // Maps font size types 0 to 3 to text zoom 75, 100, 110 and 120 percent, or on API 15
            // and below to the SMALLER, NORMAL, LARGER and LARGEST text sizes; any other value
            // uses 100 or NORMAL.
            switch (AppPreferences.getFontSizeType(getContext())) {
                case 0:
                    // setTextZoom is used only above ICE_CREAM_SANDWICH_MR1; below that the coarse
                    // TextSize steps are used instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        settings.setTextZoom(75);
                    } else {
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        settings.setTextZoom(100);
                    } else {
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        settings.setTextZoom(110);
                    } else {
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                    }
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        settings.setTextZoom(120);
                    } else {
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                    }
                    break;
                default:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        settings.setTextZoom(100);
                    } else {
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                    }
                    break;
            }

        }
    }

    /**
     * Reads the history of the web view bound in initViews.
     */
    public Boolean canGoBack(){
        return webView.canGoBack();
    }

    public void goBack(){
        webView.goBack();
    }


    public void setButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 上传开始时间戳
     */
    private void reportReadStart() {
        // getPageMode returns 5, so the extra map is always built with page_mode set to "5".
        int pageMode = getPageMode();
        HashMap<String,String> extra  = null;
        if (pageMode != 0) {
            extra = new HashMap<>();
            extra.put("page_mode",String.valueOf(pageMode));
        }
        log.i("阅读时长统计 Smart Web start pageMode:" + pageMode);
        AnalyticsReporter.reportNewsReadStart(newsInfo,1,extra);
    }

    /**
     * 上传末尾时间戳以及阅读长度
     */
    private void reportReadEnd(){
        String fromAlg = null;
        String fromStrategy = null;
        //这里是上一级新闻的
        if (sourceNewsInfo != null) {
            // The source article's content_id and its content_type, converted by
            // StringUtils.intToHexString with 8 as its second argument, are reported alongside
            // this article's read end.
            fromAlg = sourceNewsInfo.content_id;
            fromStrategy = StringUtils.intToHexString(sourceNewsInfo.content_type, 8);
        }
        log.i("阅读时长统计 Smart Web end");
        AnalyticsReporter.reportNewsReadEnd(newsInfo,fromAlg,fromStrategy);
    }
    private int getPageMode(){
        return 5;
    }


    @Override
    public void onLeftClick(View v) {
        LogFactory.createLog().i("onHeadLeftClick");
    }

    @Override
    public void onRightClick(View v) {
        LogFactory.createLog().i("onHeadRightClick");
        String evt = "article_more_option";
        AnalyticsReporter.logEvent(XZAplication.getInstance(), evt);
        // Hides the soft keyboard for the clicked view's window before the font size dialog opens.
        InputMethodManager imm = (InputMethodManager) XZAplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        presenter.showFontSizeDialog();
    }

    /**
     * Keeps every link inside this web view: it loads the URL itself and returns true so the
     * system does not hand the URL to another app.
     */
    private class SameViewWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);//如果不需实现连接跳转的话，就写这一行就行了
            return true;
        }
    }

}
