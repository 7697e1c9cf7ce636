/*
 * A WebView subclass whose constructors both store the context and apply a fixed set of settings
 * through initSettings. Each loadUrl call starts the load and then reports the URL, together with
 * any news item attached through setFlowNewsInfo, to OriginalUrlReporter. Downloads are not
 * handled inside the view; the download URL is passed to another app with a VIEW intent.
 */
package com.alnedex.xiaozhi.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.OriginalUrlReporter;

public class IWebView extends WebView {

  /**
   * initSettings applies this agent in place of the WebView's default agent string.
   */
  public static final String USER_AGENT = "subjectAgent: " + AppConfig.APP_NAME;
  /**
   * This stays null until setFlowNewsInfo is called, and each loadUrl report passes it as it
   * stands.
   */
  private FlowNewsinfo flowNewsInfo = null;
  private Context context;

  public IWebView(Context context) {
    super(context);
    this.context = context;
    initSettings(context);
  }

  public IWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initSettings(context);
  }

  @Override
  public void loadUrl(String url) {
    // For matching URLs, the agent is set to an empty string instead of USER_AGENT, and the change
    // stays on the settings for every later load.
    if (!TextUtils.isEmpty(url) && url.contains("scoopwhoop")) {
      getSettings().setUserAgentString("");
    }
    super.loadUrl(url);
    // The report uses the news item set at this moment, so setFlowNewsInfo must be called before
    // loadUrl.
    OriginalUrlReporter.reportOriginalUrl(getContext(), flowNewsInfo, url);
  }

  public void setFlowNewsInfo(FlowNewsinfo flowNewsInfo) {
    this.flowNewsInfo = flowNewsInfo;
  }

  /**
   * getFilesDir is called on the given context, so it must be non-null.
   */
  public void initSettings(Context context) {
    WebSettings settings = this.getSettings();
    // Images load automatically only on KITKAT and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      settings.setLoadsImagesAutomatically(true);
    } else {
      settings.setLoadsImagesAutomatically(false);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    settings.setBlockNetworkImage(false);// 显示网络图片
    settings.setPluginState(WebSettings.PluginState.ON); // 开启插件支持
    settings.setJavaScriptEnabled(true);// 支持js
    settings.setUserAgentString(USER_AGENT);//设置WebView使用的User-agent字符串

    settings.setAllowFileAccess(true);//设置WebView支持访问文件
    settings.setSupportZoom(true);//开启对网页作整体缩放的能力
    settings.setBuiltInZoomControls(true);//开启Webview的内建的缩放机制
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局样式
    settings.setUseWideViewPort(true);//使用宽视口

    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    // The app cache lives in a "webcache" folder under the app's private files directory.
    settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "/webcache");
    settings.setAppCacheEnabled(true);

    this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.setHorizontalScrollBarEnabled(true);// 滚动条横向显示
    this.requestFocus(); // 使webview获得焦点

    this.setDownloadListener(new WebDownloadListener());
  }

  private class WebDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
      LogFactory.createLog().i("url=" + url);
      LogFactory.createLog().i("userAgent=" + userAgent);
      LogFactory.createLog().i("contentDisposition=" + contentDisposition);
      LogFactory.createLog().i("mimetype=" + mimetype);
      LogFactory.createLog().i("contentLength=" + contentLength);
      // startActivity throws ActivityNotFoundException when no app can handle the URI, and this
      // listener does not catch it.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }
}
