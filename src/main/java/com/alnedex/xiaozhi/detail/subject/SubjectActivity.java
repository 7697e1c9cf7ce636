/*
 * Hosts one full-screen WebView that loads a fixed page with JavaScript on, a custom user agent
 * and a SubjectJsBridge that page scripts can call. Page progress, start, finish and errors are
 * logged. On a load error, the description goes to the bridge and the WebView switches to a
 * bundled error page. The lifecycle drives the WebView: it resumes in onResume, pauses in onStop,
 * and is torn down and released in onDestroy.
 */
package com.alnedex.xiaozhi.detail.subject;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;

public class SubjectActivity extends BaseFragmentActivity {
    /**
     * Passed to setUserAgentString, so it replaces the WebView's default user agent entirely
     * rather than being appended to it.
     */
    public static final String userAgent = "subjectAgent: " + AppConfig.APP_NAME;

    private CommonLog log3 = LogFactory.createLog();
    private WebView webView = null;
    private SubjectJsBridge jsBridge = null;
    private String url = "https://content.example/7.html#12345";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView = new LinearLayout(this);
        // Built on the application context rather than the activity, then placed in a plain
        // LinearLayout that fills the window.
        webView = new WebView(getApplicationContext());
        contentView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        jsBridge = new SubjectJsBridge(getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);    // 允许JavaScript执行
        settings.setUserAgentString(userAgent);
        // Page scripts reach the bridge as the global object Android; on API 17 and later only
        // methods marked @JavascriptInterface are callable, so setErrorMessage stays Java-only.
        webView.addJavascriptInterface(jsBridge, "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                log3.i("newProgress: " + newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                log3.i("page start load, url: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                log3.i("page finish load, url: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                log3.e("errorCode: " + errorCode + ", description: " + description + "failingUrl: " + failingUrl);
                // Stores the description before switching pages, so getErrorMsg on the bridge
                // already returns it while the error page loads.
                jsBridge.setErrorMessage(description);
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        log3.i("loadurl: " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(webView != null){
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The WebView is paused on stop rather than on pause, so the page keeps running while the
        // activity is only partly hidden; the null check covers calls after onDestroy cleared the
        // field.
        if(webView != null){
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Order matters: hide, load a blank page and stop loading, detach both clients so no
            // callback reaches this activity, clear the cache including disk files, then destroy;
            // nulling the field makes the other lifecycle guards skip it.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
