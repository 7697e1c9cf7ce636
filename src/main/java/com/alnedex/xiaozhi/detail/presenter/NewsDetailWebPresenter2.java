/*
 * Drives a WebView that shows one news article and reports load state to a DetailController. The
 * constructor sets text zoom, scroll bars, a 20-second load timer, the page and chrome callbacks,
 * and a JavaScript bridge named "Android". Nothing is fetched until loadNewsContent runs, and
 * release should be called on teardown. A main-looper Handler is shared by the bridge and the
 * timer thread, so their messages reach the WebView on the UI thread. The flags pageLoaded,
 * linkClicked and loadFailed link the touch listener to the page callbacks, so a user's link tap
 * is told apart from redirects during loading.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.biz.WebViewToolsBiz;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.common.WebAppInterface;
import com.alnedex.xiaozhi.detail.DetailController;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;

import java.util.Timer;
import java.util.TimerTask;

public class NewsDetailWebPresenter2 {

    public final String htmlContent = "<p class=\"body-text\">Halloween is the most dangerously magical time of the year, " +
            "and Kylie Jenner totally gets it. </p> \n <p class=\"body-text\">On Friday night, the teen social media " +
            "queen threw a dinner party with a bloody menu that would make Dracula proud. And of course, " +
            "the costumes and decorations were scary AF, too. It’s a very freaky scene, for sure!</p> \n  " +
            "<div class=\"video\"> \n   <video controls=\"controls\" poster=\" https://scontent.cdninstagra" +
            "m.com/t51.2885-15/s640x640/e15/14712119_213998075688920_2084545446352519168_n.jpg?ig_cache_ke" +
            "y=MTM3MTUxODA3NTMzMDM2MDI2Mw%3D%3D.2 \" src=\"http://video.kompas.com/e/4661369171001_p02ea8137-762c-4" +
            "dea-8cbc-3fc18f407e27_actv\"></video> \n</div><p class=\"body-text\">Halloween is the most danger" +
            "ously magical time of the year, and Kylie Jenner totally gets it. </p> \n <p class=\"body-text\">" +
            "On Friday night, the teen social media queen threw a dinner party with a bloody menu that would " +
            "make Dracula proud. And of course, the costumes and decorations were scary AF, too. It’s a very f" +
            "reaky scene, for sure!</p> \n </div> \n  <div class=\"iframe\"> \n   <iframe controls=\"controls\" " +
            "poster=\" https://scontent.cdninstagram.com/t51.2885-15/s640x640/e15/14712372_1094620613992048_" +
            "4676187699839762432_n.jpg?ig_cache_key=MTM3MTUxMzM3MDc3MjMxNzUxNA%3D%3D.2 \" src=\"http://video." +
            "dailymail.co.uk/video/mol/2016/11/01/4012051396865472588/1024x576_MP4_4012051396865472588.mp4\">" +
            "</iframe> \n  </div> \n  <div class=\"video\"> \n   <video controls=\"controls\" poster=\" https:" +
            "//scontent.cdninstagram.com/t51.2885-15/s640x640/e15/14712372_1094620613992048_4676187699839762432" +
            "_n.jpg?ig_cache_key=MTM3MTUxMzM3MDc3MjMxNzUxNA%3D%3D.2 \" src=\"http://video.dailymail.co.uk/vid" +
            "eo/mol/2016/11/01/4012051396865472588/1024x576_MP4_4012051396865472588.mp4\"></video> \n  " +
            "</div> \n<p class=\"body-text\">Halloween is the most dangerously magical time of the year, " +
            "and Kylie Jenner totally gets it. </p> \n <p class=\"body-text\">On Friday night, " +
            "the teen social media queen threw a dinner party with a bloody menu that would " +
            "make Dracula proud. And of course, the costumes and decorations were scary AF, too. " +
            "It’s a very freaky scene, for sure!</p> \n  <div class=\"img\"> \n   <img " +
            "src=\"http://pictures.example/v1/icon?id=1991027991608735946&size=1080*809&fmt=.jpeg\"> " +
            "\n  </div> \n  <div class=\"img\"> \n   <img src=\"http://pictures.example/v1/icon?" +
            "id=1991027991608735946&size=1080*809&fmt=.jpeg\"> \n  </div> \n  <div class=\"img\"> " +
            "\n   <img src=\"http://pictures.example/v1/icon?id=1991027991608735946&size=1080*" +
            "809&fmt=.jpeg\"> \n  </div> \n<p class=\"body-text\">Halloween is the most dangerously " +
            "magical time of the year, and Kylie Jenner totally gets it. </p> \n <p class=\"body-text\">" +
            "On Friday night, the teen social media queen threw a dinner party with a bloody menu that would " +
            "make Dracula proud. And of course, the costumes and decorations were scary AF, too. It’s a very " +
            "freaky scene, for sure!</p> \n";

    private CommonLog logger = LogFactory.createLog();
    private Context context = null;
    private DetailController detailView = null;
    private WebView webView = null;
    /**
     * Wall-clock time in milliseconds of the last NewsDetailH5Activity launch from a tapped link,
     * used for a 1000 ms debounce in shouldOverrideUrlLoading.
     */
    private long lastLinkOpenTime = 0;
    /**
     * True once onPageFinished runs for a load that did not fail, and reset by every
     * onPageStarted. While it is false the touch listener swallows touches, and untapped
     * navigations are loaded in place.
     */
    private boolean pageLoaded = false;
    /**
     * Set on ACTION_DOWN only after the page has loaded. The next shouldOverrideUrlLoading clears
     * it and treats that navigation as a user tap.
     */
    private boolean linkClicked = false;
    /**
     * Set by the legacy onReceivedError and never cleared here. After one failure, every later
     * onPageFinished, including the one for the error asset, skips pageLoaded and calls
     * detailView.start().
     */
    private boolean loadFailed = false;
    private FlowNewsinfo newsInfo = null;
    /**
     * Entry URL. loadNewsContent prefers it over newsInfo.html, and inside NewsDetailH5Activity
     * its host decides which pages keep the "Android" bridge.
     */
    private String url = null;
    private long loadStartTime = 0;
    private long loadEndTime = 0;

    /**
     * webview加载超时时间
     */
    private final int loadTimeout = 20000;

    /**
     * WebView 异步加载 js 回调 native 接收
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so messages posted from the Timer thread and from the JS bridge
        // are handled where the WebView may be touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // A message with what 5 is expected to carry a String in obj, which is passed on
                // to the page. A non-String obj would fail the cast.
                case 5:
                    if (msg.obj != null) {
                        final String result = (String) msg.obj;
                        sendInfoToWeb(result);
                    }
                    break;

                //加载超时处理
                case 100:
                    // Acts only if the page is still under 100% and release has not nulled
                    // detailView. The timer is cancelled once progress reaches 30, so in practice
                    // this fires only for loads stuck below 30% for 20 s. Example: progress 12 at
                    // 20 s leads to detailView.stop().
                    if (webView != null && webView.getProgress() < 100 && detailView != null) {
                        logger.i("webview time out !");
                        detailView.stop();
                    }
                    break;
                default:
                    logger.i("Handler is default");
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because addJsInterface casts it. The order matters:
     * initWebView configures the view and arms the timer before the bridge is added, and loading
     * starts only when loadNewsContent is called.
     */
    public NewsDetailWebPresenter2(Context context, DetailController detailView, WebView webView, FlowNewsinfo news, String url) {
        this.context = context;
        this.detailView = detailView;
        this.webView = webView;
        this.newsInfo = news;
        this.url = url;

        initWebView();
        addJsInterface();
    }

    /**
     * 把用户信息及手机信息传给页面
     *
     * @param result info
     */
    protected void sendInfoToWeb(String result) {
        // The result is spliced into the script without quoting, so it must already be a valid JS
        // expression. For example, the text {"a":1} becomes javascript:getInfoResult({"a":1}).
        // Empty or null input is ignored.
        if (StringUtils.isNotEmpty(result)) {
            logger.d("传递用户信息及手机信息:____" + result);
            if (webView != null) {
                webView.loadUrl("javascript:getInfoResult(" + result + ")");
            }
        }
    }

    /**
     * 注册 js 接口
     */
    private void addJsInterface() {
        if (webView != null) {
            // The bridge gets the shared mainHandler, so page calls reach handleMessage on the
            // main thread. shouldOverrideUrlLoading calls this again to restore the bridge for
            // same-host pages.
            webView.addJavascriptInterface(new WebAppInterface((Activity) context, mainHandler), "Android");
        }
    }


    /**
     * 初始化webview
     */

    private void initWebView() {
        // With a null WebView nothing is configured: no text size, no timer and no callbacks.
        if (webView != null) {
            applyTextSize();
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setDrawingCacheEnabled(true);

            try {

                // One-shot timer on its own thread, due after loadTimeout (20000 ms).
                // onPageFinished, the legacy onReceivedError and progress of 30 or more each
                // cancel it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task only posts what 100 to the main handler, because the WebView
                        // must not be read from the Timer thread.
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 100;
                        mainHandler.sendMessage(msg);
                        // Cancelling from inside its own task ends the timer thread after the
                        // single run.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }, loadTimeout);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        logger.i("onPageFinished...." + view.getTitle());
                        // A failed load does not count as loaded, so touches stay blocked on the
                        // error page.
                        if (!loadFailed) {
                            pageLoaded = true;
                        }
                        super.onPageFinished(view, url);
                        // If automatic image loading is off when the page finishes, it is switched
                        // on so images are fetched now.
                        if (!webView.getSettings().getLoadsImagesAutomatically()) {
                            webView.getSettings().setLoadsImagesAutomatically(true);//加载图片
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                        // Reset only if the load did not fail and either the network is up or
                        // cached detail content exists. Example: offline with empty
                        // newsDetailInfo.content leads to start().
                        if (!loadFailed
                                && (NetWorkUtil.isNetworkAvailable(context.getApplicationContext()) || hasDetailContent())) {
                            detailView.reset();
                        } else {
                            detailView.start();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        logger.i("onPageStarted...." + view.getTitle());
                        super.onPageStarted(view, url, favicon);
                        // Each new navigation clears pageLoaded, so touches during loading are
                        // swallowed and not taken as link taps.
                        pageLoaded = false;
                        // The same offline test as onPageFinished, applied early so start() shows
                        // before any content arrives.
                        if (loadFailed || (!NetWorkUtil.isNetworkAvailable(context.getApplicationContext()) && !hasDetailContent())) {
                            detailView.start();
                        }

                    }

                    // The newer onReceivedError overload calls super, which forwards main-frame
                    // errors to this legacy method on newer API levels. Failures of sub-resources
                    // therefore do not reach this code.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                                                String failingUrl) {
                        logger.i("onReceivedError....");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // The order is pause, stop the timer so handleMessage cannot also stop the
                        // view, set loadFailed, then load the error asset. The asset's own
                        // onPageFinished then sees loadFailed and calls start().
                        detailView.pause();
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        loadFailed = true;
                        webView.loadUrl("file:///android_asset/error.html");//加载错误页面
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        logger.i("shouldOverrideUrlLoading....");
                        // Inside NewsDetailH5Activity, http and https links load in place. Other
                        // schemes are dropped because true is returned without loading.
                        if (context instanceof NewsDetailH5Activity) {
                            if (url.startsWith("http") || url.startsWith("https")) {
                                // Pages on the host of the page this screen opened get the js bridge; other pages lose it.
                                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(NewsDetailWebPresenter2.this.url)).getHost())) {
                                    // The bridge is removed before loadUrl so a page on another
                                    // host never sees "Android". Returning to the original host
                                    // adds it back.
                                    view.removeJavascriptInterface("Android");
                                } else {
                                    addJsInterface();
                                }
                                view.loadUrl(url);
                            }
                        } else {
                            // On the article screen, a navigation that follows a tap on a loaded
                            // page is consumed once: linkClicked is cleared first, so later
                            // redirects are not treated as taps.
                            if (linkClicked) {// webview加载点击的每个url时增加判断
                                linkClicked = false;
                                // A URL starting with "tel" opens the dialer. A failed launch,
                                // such as one with no dialer installed, is caught and only
                                // printed.
                                if (url.indexOf("tel") == 0) {
                                    try {
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    long now = System.currentTimeMillis();
                                    // Math.abs keeps the check working if the clock moves
                                    // backwards. Example: taps 600 ms apart launch one activity,
                                    // and taps 1500 ms apart launch two.
                                    long timeToLastOpen = Math.abs(now - lastLinkOpenTime);
                                    if (timeToLastOpen > 1000) {
                                        // The new screen gets newsInfo under "extra_info" and the
                                        // tapped URL under "url", the same pair this presenter
                                        // takes in its constructor.
                                        Intent intent = new Intent(context, NewsDetailH5Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("extra_info", newsInfo);
                                        intent.putExtras(bundle);
                                        intent.putExtra("url", url);
                                        context.startActivity(intent);
                                        lastLinkOpenTime = System.currentTimeMillis();
                                    }
                                }
                            } else if (!linkClicked && !pageLoaded) {
                                view.loadUrl(url);
                            }

                        }
                        return true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        //面向 WebView 中的每一次资源加载，无论它是来自网络、缓存还是本地资源，onLoadResource(WebView view, String url)都会被调用一次
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        logger.i("onPageCommitVisible....");
                        super.onPageCommitVisible(view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                        /**
                         * 过多跳转;应用程序可以 取消这个加载 cancelMsg发送给目标处理程序,或 继续 continueMsg发送到目标处理程序
                         */
                        logger.i("onTooManyRedirects....");
                        super.onTooManyRedirects(view, cancelMsg, continueMsg);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        logger.i("onReceivedError....");
                        super.onReceivedError(view, request, error);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        logger.i("onReceivedHttpError....");
                        super.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                        /**
                         * WebView 是否重新发送表单数据, dontResend 不重新发送, resend 重新发送
                         */
                        logger.i("onFormResubmission....");
                        super.onFormResubmission(view, dontResend, resend);
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        //WebView的访问记录
                        logger.i("doUpdateVisitedHistory....");
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        //https证书错误时取消加载
                        logger.i("onReceivedSslError....");
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                        logger.i("onReceivedClientCertRequest....");
                        super.onReceivedClientCertRequest(view, request);
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                        logger.i("onReceivedHttpAuthRequest....");
                        super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    }

                    @Override
                    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                        logger.i("shouldOverrideKeyEvent....");
                        return super.shouldOverrideKeyEvent(view, event);
                    }

                    @Override
                    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                        logger.i("onUnhandledKeyEvent....");
                        super.onUnhandledKeyEvent(view, event);
                    }

                    @Override
                    public void onScaleChanged(WebView view, float oldScale, float newScale) {
                        logger.i("onScaleChanged....");
                        super.onScaleChanged(view, oldScale, newScale);
                    }

                    @Override
                    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                        logger.i("onReceivedLoginRequest....");
                        super.onReceivedLoginRequest(view, realm, account, args);
                    }


                });

                // Until the page loads, returning true consumes every touch, so the page gets no
                // scrolling or taps. After the load, ACTION_DOWN marks a possible link tap and
                // false lets the WebView handle the event.
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (pageLoaded) {
                                    linkClicked = true;
                                }
                                break;
                        }
                        return pageLoaded ? false : true;
                    }

                });

                try {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            //新闻加载过程中对界面处理
                            logger.i("onProgressChanged: " + newProgress);
                            // After release nulls detailView, progress events only reach super.
                            if (detailView == null) {
                                super.onProgressChanged(view, newProgress);
                                return;
                            }
                            // The shown progress never drops below 10. Example: 3 leads to
                            // seekTo(10) and 45 leads to seekTo(45).
                            if (newProgress < 10) {
                                detailView.seekTo(10);
                            } else {
                                detailView.seekTo(newProgress);
                            }

                            // Reaching 30% counts as a live load, so the timeout is cancelled and
                            // handleMessage will never stop this view.
                            if (newProgress >= 30) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                            }

                            // At 100, next() then previous() runs on the controller. Below 100,
                            // setProgress also receives the raw value, for example 3, not the
                            // clamped 10 given to seekTo.
                            if (newProgress >= 100) {
                                logger.i("*****newProgress = 100 hideAnimation******");
                                detailView.next();
                                detailView.previous();
                            } else {
                                detailView.setProgress(newProgress);
                            }
                            super.onProgressChanged(view, newProgress);
                        }

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                            // Only NewsDetailH5Activity receives the current URL and title of each
                            // page that reports a title.
                            if (context instanceof NewsDetailH5Activity) {
                                ((NewsDetailH5Activity) context).pushLoadUrl(view.getUrl(), title);
                            }
                            logger.i("onReceivedTitle, title: " + title);
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            logger.i("onReceivedIcon, title: " + icon.getByteCount());
                        }

                        @Override
                        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                            super.onReceivedTouchIconUrl(view, url, precomposed);
                            logger.i("onReceivedTouchIconUrl, precomposed: " + precomposed + ", url: " + url);
                        }

                        @Override
                        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                            super.onShowCustomView(view, requestedOrientation, callback);
                            logger.i("onShowCustomView, requestedOrientation: " + requestedOrientation);
                        }

                        @Override
                        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                            logger.i("onCreateWindow, resultMsg: " + resultMsg.toString());
                            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                        }

                        @Override
                        public void onRequestFocus(WebView view) {
                            super.onRequestFocus(view);
                            logger.i("onRequestFocus...");
                        }

                        @Override
                        public void onCloseWindow(WebView window) {
                            super.onCloseWindow(window);
                            logger.i("onCloseWindow...");
                        }

                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            logger.i("onJsAlert...");
                            return super.onJsAlert(view, url, message, result);
                        }

                        @Override
                        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                            logger.i("onJsConfirm..., message: " + message + ", result: " + result);
                            return super.onJsConfirm(view, url, message, result);
                        }

                        @Override
                        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                            logger.i("onJsPrompt..., message: " + message + ", result: " + result);
                            return super.onJsPrompt(view, url, message, defaultValue, result);
                        }

                        @Override
                        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                            logger.i("onJsBeforeUnload..., message: " + message + ", result: " + result);
                            return super.onJsBeforeUnload(view, url, message, result);
                        }

                        @Override
                        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                            logger.i("onExceededDatabaseQuota..., databaseIdentifier: " + databaseIdentifier);
                        }

                        @Override
                        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                            logger.i("onReachedMaxAppCacheSize..., requiredStorage: " + requiredStorage);
                        }

                        @Override
                        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                            super.onGeolocationPermissionsShowPrompt(origin, callback);
                            logger.i("onGeolocationPermissionsShowPrompt, origin: " + origin);
                        }

                        @Override
                        public void onGeolocationPermissionsHidePrompt() {
                            super.onGeolocationPermissionsHidePrompt();
                            logger.i("onGeolocationPermissionsHidePrompt...");
                        }

                        @Override
                        public void onPermissionRequest(PermissionRequest request) {
                            super.onPermissionRequest(request);
                            logger.i("onPermissionRequest....");
                        }

                        @Override
                        public void onPermissionRequestCanceled(PermissionRequest request) {
                            super.onPermissionRequestCanceled(request);
                            logger.i("onPermissionRequestCanceled....");
                        }

                        @Override
                        public boolean onJsTimeout() {

                            logger.i("onJsTimeout....");
                            return super.onJsTimeout();
                        }

                        @Override
                        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                            super.onConsoleMessage(message, lineNumber, sourceID);
                            logger.i("onConsoleMessage, message: " + message);
                        }

                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            logger.i("onConsoleMessage, consoleMessage: " + consoleMessage.toString());
                            return super.onConsoleMessage(consoleMessage);
                        }

                        @Override
                        public Bitmap getDefaultVideoPoster() {
                            logger.i("getDefaultVideoPoster...");
                            return super.getDefaultVideoPoster();
                        }

                        @Override
                        public View getVideoLoadingProgressView() {
                            logger.i("getVideoLoadingProgressView...");
                            return super.getVideoLoadingProgressView();
                        }

                        @Override
                        public void getVisitedHistory(ValueCallback<String[]> callback) {
                            logger.i("getVisitedHistory...");
                            super.getVisitedHistory(callback);
                        }

                        @Override
                        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                            logger.i("onShowFileChooser...");
                            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                        }
                    });
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载新闻: 优先加载url, 否则加载newsInfo.html
     */
    public void loadNewsContent() {
        // url takes priority, and newsInfo.html is passed to the same helper when url is empty.
        // newsInfo must be non-null in both branches because its ua, rf, bp and opw fields are
        // read. If both are empty, nothing loads and the call only logs.
        if (!StringUtils.isEmpty(url)) {
            WebViewToolsBiz.loadUrl(context, url, newsInfo.ua, newsInfo.rf, newsInfo.bp, newsInfo.opw, webView);
        } else if (!StringUtils.isEmpty(newsInfo.html)) {
            WebViewToolsBiz.loadUrl(context, newsInfo.html, newsInfo.ua, newsInfo.rf, newsInfo.bp, newsInfo.opw, webView);
        } else {
            logger.i("webview flownewsinfo.html && url all is null");
        }
        // Removes JS interfaces under these three names, which the platform WebView registers on
        // some older API levels. The "Android" bridge added by this class is left in place.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 设置字体大小
     */
    @SuppressWarnings("deprecation")
    public void applyTextSize() {
        // Maps the stored font type 0, 1, 2 or 3 to text zoom 75, 100, 110 or 120 percent above
        // API 15, and to the SMALLER to LARGEST enum below that. Any other value falls back to 100
        // or NORMAL. Example: type 2 on API 21 gives 110%. The WebView must be non-null.
        WebSettings settings = webView.getSettings();
        switch (AppPreferences.getFontSizeType(context)) {
            case 0:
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

    public void release() {
        // Drops pending bridge and timeout messages. A timer that fires later still posts, but the
        // timeout branch then finds detailView null and does nothing.
        mainHandler.removeCallbacksAndMessages(null);
        if (detailView != null) {
            detailView = null;
        }
    }

    public boolean hasDetailContent() {
        // True only if newsInfo, its newsDetailInfo and a non-empty content are all present. The
        // page callbacks use it as the offline fallback, so with cached content an offline load
        // still ends in reset().
        if (newsInfo != null && newsInfo.newsDetailInfo != null && !TextUtils.isEmpty(newsInfo.newsDetailInfo.content)) {
            return true;
        } else {
            return false;
        }
    }
}
