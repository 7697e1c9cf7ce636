/*
 * Sets up a WebView to show one news item, and loads it either from a link or from HTML that is
 * built here. The constructor stores its inputs, then calls initWebView and then addJsInterface,
 * so the WebView must be set up before the page's script bridge is added. Callers then use
 * loadContent for link-based items or loadNewsDetail for inline article and video bodies. The
 * clients and the touch listener share four fields: pageFinished, userTouched, loadError and
 * lastOpenTime. Together these decide whether a link is loaded in place, opened in a new
 * NewsDetailH5Activity, dialled, or dropped.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.util.Base64;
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
import android.webkit.WebSettings.TextSize;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.biz.WebViewToolsBiz;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.WebAppInterface;
import com.alnedex.xiaozhi.detail.DetailPositionListener;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns no WebView lifecycle of its own. It only installs clients, listeners and a script bridge on
 * the view it is given, and pushes content into it.
 */
public class NewsDetailWebPresenter {
    private CommonLog log = LogFactory.createLog();
    
	/**
	 * Must be an Activity, because addJsInterface casts it. It is also used to start activities
	 * and to read preferences and language settings.
	 */
	private Context context = null;
	/**
	 * Receives every load-progress value from the chrome client. It must be non-null once pages
	 * start loading.
	 */
	private DetailPositionListener progressListener = null;
	private WebView webView = null;
	private long lastOpenTime = 0;//上次打开其它webview的时间
	/**
	 * Becomes true only when a page finishes without a reported error. Until then, touches are
	 * swallowed and links from unfinished loads are followed in place.
	 */
	private boolean pageFinished = false;
	/**
	 * Set by an ACTION_DOWN on a finished page, and consumed by the next link navigation. This is
	 * how a user tap is told apart from a redirect the page makes on its own.
	 */
	private boolean userTouched = false;
	/**
	 * Set by the legacy error callback and cleared when the next page starts. It stops
	 * onPageFinished from marking a failed page as finished.
	 */
	private boolean loadError = false;
	
	private FlowNewsinfo newsInfo = null;
	/**
	 * When non-empty, it takes priority over every link and HTML body in newsInfo inside
	 * loadContent.
	 */
	private String url = null;//非newsdetail的新闻的链接
	public NewsDetailWebPresenter(Context context,
			DetailPositionListener progressListener, WebView webView, final FlowNewsinfo newsInfo, String url) {
		this.context = context;
		this.progressListener = progressListener;
		this.webView = webView;
		this.newsInfo = newsInfo;
		this.url = url;
		
		initWebView();
		addJsInterface();
	}

	/**
	 * Delay in milliseconds (20 s) before the one-shot timer in initWebView posts message 100.
	 */
	private final int timeout = 20000;
	// 增加handler用来刷新ui
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so messages sent from the timer thread and from the script
		// bridge reach the WebView on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 5 carries a String in obj, which is forwarded to the page. An obj of null is
			// ignored.
			case 5:
				if (msg.obj != null) {
					String data = (String) msg.obj;
					notifyInfoResult(data);
				}
				break;
			case 100:
				if(webView==null){
				}
				break;
			default:
				log.i("Handler is default");
				break;
			}
		}
	};
	// 向网页传递用户、手机信息
	protected void notifyInfoResult(String data) {
		// The data is pasted unquoted as the argument of the page's getInfoResult function, so it
		// must already be a valid script expression. For example, {"a":1} becomes
		// javascript:getInfoResult({"a":1}). Empty data or a missing WebView sends nothing.
		if(StringUtils.isNotEmpty(data)){
			log.d("传递用户信息及手机信息:____"+data);
			if(webView!=null){
				String url="javascript:getInfoResult("+data+")";
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Exposes a WebAppInterface to page script under the name "Android". It hands that object this
	 * presenter's handler, so the page can post messages such as message 5 back to the UI thread.
	 */
	private void addJsInterface() {
		if (webView != null) {
			webView.addJavascriptInterface(new WebAppInterface((Activity) context, handler), "Android");
		}
	}

	/**
	 * Applies the saved text size, then starts the load timer, then installs the WebViewClient,
	 * the touch listener and the WebChromeClient. All three share the same timer and state fields.
	 * Any exception thrown during setup is printed and swallowed, which can leave the view only
	 * partly set up.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initWebView() {
		if (webView != null) {
			applyTextSize();

			try {
				// 20秒后发送超时消息
				final Timer timer = new Timer();
				// One-shot timer. After 20 s it posts message 100 and then cancels itself. It is
				// cancelled earlier when a page finishes, when the legacy error callback fires, or
				// when progress reaches 30. A repeated cancel on a java.util.Timer does nothing,
				// so these paths can overlap.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 100;
						handler.sendMessage(message);

						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
					}
				}, timeout);

				webView.setWebViewClient(new WebViewClient() {
					// Marks the page finished only if no legacy error was seen since the page
					// started. It also switches image auto-loading on if it was off, and stops the
					// load timer.
					@Override
					public void onPageFinished(WebView view, String url) {
						log.i( "onPageFinished....");
						if (!loadError) pageFinished = true;
						super.onPageFinished(view, url);
						if(!webView.getSettings().getLoadsImagesAutomatically()){
							webView.getSettings().setLoadsImagesAutomatically(true);
						}
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
					}

					// Every new page load clears pageFinished, so touches are blocked again. It
					// also clears loadError, so an error only counts for the load it belongs to.
					@Override
					public void onPageStarted(WebView view, final String url, Bitmap favicon) {
						log.i("onPageStarted....");
						super.onPageStarted(view, url, favicon);
						pageFinished = false;

						if (!loadError && !NetWorkUtil.isNetworkAvailable(context.getApplicationContext())) {
							if (!hasDetailContent()) {
							}
						}
						loadError = false;
					}

					// Legacy error callback. This is the only callback that sets loadError, so
					// onPageFinished for the same load leaves pageFinished false and the page
					// stays untouchable.
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						log.i("onReceivedError....");
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						loadError=true;
					}

					// Always returns true, so the WebView never follows a link by itself; each
					// branch below decides what happens.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						log.i("shouldOverrideUrlLoading....");
						// Inside the H5 activity, web links are reloaded in the same view. Any
						// other scheme is dropped, because the method still returns true.
						if (context instanceof NewsDetailH5Activity) {
							if (url.startsWith("http") || url.startsWith("https")) {
								view.loadUrl(url);
								return true;
							}
						} else {
							// Elsewhere, a link after a user tap leaves this view. The flag is
							// reset first, so one tap triggers at most one action.
							if (userTouched) {
								// 点击后打开新的activity
								userTouched = false;

								// Only links that begin with "tel" start the dialler. A failure to
								// start it is printed and ignored.
								if (url.indexOf("tel") == 0) {
									try {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
										context.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// Debounces new windows to one per second. For example, taps
									// at 5000 ms and 5600 ms give a gap of 600, which is not more
									// than 1000, so the second tap is ignored and lastOpenTime
									// stays 5000. Math.abs also lets a later open through if the
									// clock has moved backwards.
									boolean flag = Math.abs(System.currentTimeMillis() - lastOpenTime) > 1000;
									if (flag) {
										Intent intent = new Intent(context, NewsDetailH5Activity.class);
										Bundle bundle = new Bundle();
										// The new activity receives the same news item under
										// "extra_info" and the tapped link under "url".
										bundle.putParcelable(
												"extra_info",
												newsInfo);
										intent.putExtras(bundle);
										intent.putExtra("url", url);
										context.startActivity(intent);
										lastOpenTime = System
												.currentTimeMillis();
									}
								}
							} else {// 打开页面
								// With no tap and the page still loading, the link is treated as a
								// redirect and loaded in place. With no tap on a finished page,
								// the navigation is dropped.
								if (!userTouched && !pageFinished) {
									view.loadUrl(url);
								}
							}

						}
						return true;
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						super.onLoadResource(view, url);
					}

					// This callback and the ones after it in this client only log and defer to the
					// default WebViewClient behaviour. The M-level onReceivedError does not set
					// loadError.
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onPageCommitVisible(WebView view, String url) {
						log.i("onPageCommitVisible....");

						super.onPageCommitVisible(view, url);
					}

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
						return super.shouldInterceptRequest(view, url);
					}

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
						return super.shouldInterceptRequest(view, request);
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
						log.i("onTooManyRedirects....");

						super.onTooManyRedirects(view, cancelMsg, continueMsg);
					}

					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						log.i("onReceivedError....");
						super.onReceivedError(view, request, error);
					}

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onReceivedHttpError(WebView view, WebResourceRequest request,
							WebResourceResponse errorResponse) {
						log.i("onReceivedHttpError....");
						super.onReceivedHttpError(view, request, errorResponse);
					}

					@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					@Override
					public void onFormResubmission(WebView view, Message dontResend, Message resend) {
						log.i("onFormResubmission....");

						super.onFormResubmission(view, dontResend, resend);
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
						log.i("doUpdateVisitedHistory....");

						super.doUpdateVisitedHistory(view, url, isReload);
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						log.i("onReceivedSslError....");

						// 证书错误时由默认处理取消加载
						super.onReceivedSslError(view, handler, error);
					}

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
						log.i("onReceivedClientCertRequest....");

						super.onReceivedClientCertRequest(view, request);
					}

					@Override
					public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
							String realm) {
						log.i("onReceivedHttpAuthRequest....");

						super.onReceivedHttpAuthRequest(view, handler, host, realm);
					}

					@SuppressWarnings("deprecation")
					@Override
					public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
						log.i("shouldOverrideKeyEvent....");

						return super.shouldOverrideKeyEvent(view, event);
					}

					@Override
					public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
						log.i("onUnhandledKeyEvent....");

						super.onUnhandledKeyEvent(view, event);
					}

					@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					@Override
					public void onScaleChanged(WebView view, float oldScale, float newScale) {
						log.i("onScaleChanged....");

						super.onScaleChanged(view, oldScale, newScale);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
						log.i("onReceivedLoginRequest....");

						super.onReceivedLoginRequest(view, realm, account, args);
					}

				});

				// Before the page finishes, every touch is consumed (returning true), which blocks
				// dragging and scrolling. After it finishes, touches pass through, and each
				// ACTION_DOWN arms userTouched for the next link navigation.
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (pageFinished) userTouched = true;
							break;
						}
						if (pageFinished) return false;
						else
			                    return true;//禁止拖动
					}
				});

				try {
					// Besides onProgressChanged, the overrides in this client only log and keep
					// the default WebChromeClient behaviour.
					webView.setWebChromeClient(new WebChromeClient() {
						// the meat of the custom chrome client
						@Override
						public void onProgressChanged(WebView view, int progress) {
							log.i("onProgressChanged: " + progress);
							// Progress of 30 or more counts as proof the load is under way, so the
							// timeout timer is stopped then rather than at the end of the load.
							if (progress >= 30) {
								if (timer != null) {
									timer.cancel();
									timer.purge();
								}
							}
							// Progress values go straight to the listener with no scaling, in the
							// usual 0 to 100 range.
							progressListener.onIndexChanged(progress);
							super.onProgressChanged(view, progress);
						}

						@Override
						public void onReceivedTitle(WebView view, String title) {
							super.onReceivedTitle(view, title);
							log.i("onReceivedTitle, title: " + title);
						}

						@Override
						public void onReceivedIcon(WebView view, Bitmap icon) {
							super.onReceivedIcon(view, icon);
							// Logs the icon's byte size, so it relies on the icon passed in being
							// non-null.
							log.i("onReceivedIcon, title: " + icon.getByteCount());
						}

						@Override
						public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
							super.onReceivedTouchIconUrl(view, url, precomposed);
							log.i("onReceivedTouchIconUrl, precomposed: " + precomposed + ", url: " + url);
						}

						@Override
						public void onShowCustomView(View view, int requestedOrientation,
								CustomViewCallback callback) {
							super.onShowCustomView(view, requestedOrientation, callback);
							log.i("onShowCustomView, requestedOrientation: " + requestedOrientation);
						}

						@Override
						public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
								Message resultMsg) {
							log.i("onCreateWindow, resultMsg: " + resultMsg.toString());

							return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
						}

						@Override
						public void onRequestFocus(WebView view) {
							super.onRequestFocus(view);
							log.i("onRequestFocus...");
						}

						@Override
						public void onCloseWindow(WebView window) {
							super.onCloseWindow(window);
							log.i("onCloseWindow...");
						}

						@Override
						public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
							log.i("onJsAlert...");
							return super.onJsAlert(view, url, message, result);
						}

						@Override
						public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
							log.i("onJsConfirm..., message: " + message + ", result: " + result);
							return super.onJsConfirm(view, url, message, result);
						}

						@Override
						public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
								JsPromptResult result) {
							log.i("onJsPrompt..., message: " + message + ", result: " + result);
							return super.onJsPrompt(view, url, message, defaultValue, result);
						}

						@Override
						public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
							log.i("onJsBeforeUnload..., message: " + message + ", result: " + result);
							return super.onJsBeforeUnload(view, url, message, result);
						}

						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
								long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
							super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
									totalQuota, quotaUpdater);
							log.i("onExceededDatabaseQuota..., databaseIdentifier: " + databaseIdentifier);
						}

						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
								WebStorage.QuotaUpdater quotaUpdater) {
							super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
							log.i("onReachedMaxAppCacheSize..., requiredStorage: " + requiredStorage);
						}

						@Override
						public void onGeolocationPermissionsShowPrompt(String origin,
								GeolocationPermissions.Callback callback) {
							super.onGeolocationPermissionsShowPrompt(origin, callback);
							log.i("onGeolocationPermissionsShowPrompt, origin: " + origin);
						}

						@Override
						public void onGeolocationPermissionsHidePrompt() {
							super.onGeolocationPermissionsHidePrompt();
							log.i("onGeolocationPermissionsHidePrompt...");
						}

						@Override
						public void onPermissionRequest(PermissionRequest request) {
							super.onPermissionRequest(request);
							log.i("onPermissionRequest....");
						}

						@Override
						public void onPermissionRequestCanceled(PermissionRequest request) {
							super.onPermissionRequestCanceled(request);
							log.i("onPermissionRequestCanceled....");
						}

						@Override
						public boolean onJsTimeout() {
							log.i("onJsTimeout....");
							return super.onJsTimeout();
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onConsoleMessage(String message, int lineNumber, String sourceID) {
							super.onConsoleMessage(message, lineNumber, sourceID);
							log.i("onConsoleMessage, message: " + message);
						}

						@Override
						public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
							log.i("onConsoleMessage, consoleMessage: " + consoleMessage.toString());
							return super.onConsoleMessage(consoleMessage);
						}

						@Override
						public Bitmap getDefaultVideoPoster() {
							log.i("getDefaultVideoPoster...");
							return super.getDefaultVideoPoster();
						}

						@Override
						public View getVideoLoadingProgressView() {
							log.i("getVideoLoadingProgressView...");

							return super.getVideoLoadingProgressView();
						}

						@Override
						public void getVisitedHistory(ValueCallback<String[]> callback) {
							log.i("getVisitedHistory...");
							super.getVisitedHistory(callback);
						}

						@Override
						public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
								FileChooserParams fileChooserParams) {
							log.i("onShowFileChooser...");
							return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

						}
					});
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks the first source that is present. The order is the constructor's url, then
	 * newsDetailInfo.url, then newsInfo.html. The chosen value is handed to
	 * WebViewToolsBiz.loadUrl together with the item's ua, rf, bp and opw values. newsInfo must be
	 * non-null whenever url is empty.
	 */
	public void loadContent() {
		if(!StringUtils.isEmpty(url)) {
			WebViewToolsBiz.loadUrl(context, url,  newsInfo.ua, newsInfo.rf, newsInfo.bp, newsInfo.opw, webView);
			LogFactory.createLog().i("mUrl : " + url);
		}else if (newsInfo.newsDetailInfo != null && !StringUtils.isEmpty(newsInfo.newsDetailInfo.url)) {
			WebViewToolsBiz.loadUrl(context, newsInfo.newsDetailInfo.url,  newsInfo.ua, newsInfo.rf, newsInfo.bp, newsInfo.opw, webView);
			LogFactory.createLog().i("mUrl : " + newsInfo.newsDetailInfo.url);
		} else if (!StringUtils.isEmpty(newsInfo.html)){
			WebViewToolsBiz.loadUrl(context, newsInfo.html, newsInfo.ua, newsInfo.rf, newsInfo.bp, newsInfo.opw, webView);
			LogFactory.createLog().i("mUrl : " + newsInfo.html);
		} else {
			log.i("webview flownewsinfo.html && url all is null");
		}
		
		// These built-in bridge names are removed after every load request, whichever branch ran,
		// including when nothing was loaded.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
}

	/**
	 * Builds the page locally instead of fetching it. A video id, if present, takes precedence
	 * over article content. When both are empty, nothing is loaded, but the bridge names are still
	 * removed.
	 */
	public void loadNewsDetail(final FlowNewsinfo info) {
		if(info != null && info.newsDetailInfo != null){
			LogFactory.createLog().i("html : " + info.videoId);
			String video_id = getVideoId(info);
			log.i("video_id : " + video_id );
			if(!TextUtils.isEmpty(video_id)){
				webView.loadDataWithBaseURL("",buildVideoHtml(video_id),"text/html", "utf-8",  "");
			}else{
				if(!TextUtils.isEmpty(info.newsDetailInfo.content))
					webView.loadDataWithBaseURL("", buildDetailHtml(info.newsDetailInfo.content),"text/html", "utf-8", "");
			}
		}
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	   /**
	    * Returns info.videoId if it is non-empty, otherwise list_video's videoId, otherwise "". It
	    * never returns null. info itself must not be null.
	    */
	   public String getVideoId(FlowNewsinfo info){
	    	String video_id = "";
	    	
	    	if(!TextUtils.isEmpty(info.videoId)){
	    	  video_id = info.videoId;
	    	}else{
	    	  if(info.list_video != null && !TextUtils.isEmpty(info.list_video.videoId)){
	    		  video_id = info.list_video.videoId;
	    	  }
	    	}
	    	return video_id;
	    }
	   
	/**
	 * Maps the saved font type to a WebView text size. On SDK levels above 15, the percentages are
	 * 0→75, 1→100, 2→110 and 3→120; earlier levels use the SMALLER to LARGEST enums. Any other
	 * value falls back to 100 or NORMAL. For example, type 2 on SDK 21 gives setTextZoom(110). The
	 * constructor calls it once, and calling it again reapplies the current preference.
	 */
	public void applyTextSize(){
		WebSettings webSettings = webView.getSettings();
		int size = AppPreferences.getFontSizeType(context);
		switch(size){
		case 0:
			if (Build.VERSION.SDK_INT > 15) {
				webSettings.setTextZoom(75);
			} else {
				webSettings.setTextSize(TextSize.SMALLER);
			}
			break;
		case 1:
			if (Build.VERSION.SDK_INT > 15) {
				webSettings.setTextZoom(100);
			} else {
				webSettings.setTextSize(TextSize.NORMAL);
			}
			break;
		case 2:
			if (Build.VERSION.SDK_INT > 15) {
				webSettings.setTextZoom(110);
			} else {
				webSettings.setTextSize(TextSize.LARGER);
			}
			break;
		case 3:
			if (Build.VERSION.SDK_INT > 15) {
				webSettings.setTextZoom(120);
			} else {
				webSettings.setTextSize(TextSize.LARGEST);
			}
			break;
		default:
			if (Build.VERSION.SDK_INT > 15) {
				webSettings.setTextZoom(100);
			} else {
				webSettings.setTextSize(TextSize.NORMAL);
			}
		}
	}

	/**
	 * Wraps the article body in a fixed page. The header holds the title, source and time from
	 * newsInfo, followed by a section containing Content unescaped. The page pulls style.css and
	 * news_detail_js.js from the app's assets. Content is inserted as raw HTML.
	 */
	private String buildDetailHtml(String Content) {
		String contentStr = "<!DOCTYPE html>" + "<html dir=\"ltr\" lang=\"zh\">" + "<head>"
				+ "<meta name=\"viewport\" content=\"width=100%; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\" />"
				+ "<meta charset=\"UTF-8\">"
				+ "<meta name=\"layoutmode\" content=\"standard\">"
				+ "<meta name=\"format-detection\" content=\"telephone=no, email=no\">"
				+ "<meta name=\"msapplication-tap-highlight\" content=\"no\">"
				+ "<meta http-equiv=\"windows-Target\" contect=\"_top\">"
				+ "<meta name=\"screen-orientation\" content=\"portrait\">"
				+ "<meta name=\"x5-orientation\" content=\"portrait\">"
				+ "\n\t\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">"
				+ "\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
				+ "\n\t\t<meta name=\"viewport\""
				+ "\n\t\tcontent=\"width=device-width, initial-scale=1, user-scalable=no, minimal-ui\" " + "/>"
				+ "<link rel=\"stylesheet\" href='file:///android_asset/style.css' type=\"text/css\" media=\"screen\" />"
				+ "</head>"
				+ "<body \">"
				+ "<article class=\"detail-content\" id=\"detail-content\">"
				+ "<h1 class=\"detail-art-tit\" id=\"detail-art-tit\">"
				+ getTitle(newsInfo)
				+ "</h1>"
				+ "<p class=\"detail-art-info\">"
				+ "<span class=\"detail-art-source\" id=\"detail-art-source\">"
				+ getSource(newsInfo)
				+ "</span>"
				+ "<span class=\"detail-art-time\" id=\"detail-art-time\">"
				+ getPublishTime(newsInfo) + "</span>" + "</p>"
				+ "<section class=\"detail-art-main\" id=\"detail-art-main\">" + "<p>" + Content + "<p>"
				+ "</section>" + "</article>"
				+ "<script type=\"text/javascript\" src=\"file:///android_asset/news_detail_js.js\"></script>"
				+ "</body></html>";
		return contentStr;
	}

	/**
	 * Turns the video id into a YouTube embed iframe placed above the title, source and time. The
	 * id is concatenated into the iframe src unescaped. This version uses a fixed-scale viewport
	 * tag.
	 */
	private String buildVideoHtml(String Content) {
		Content ="<iframe src=\"https://www.youtube.com/embed/"+Content+"\" frameborder=\"0\" allowfullscreen></iframe>";
		String contentStr = "<!DOCTYPE html>" + "<html dir=\"ltr\" lang=\"zh\">" + "<head>"
				+ "<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\" />"
				+ "<meta charset=\"UTF-8\">"
				+ "<meta name=\"layoutmode\" content=\"standard\">"
				+ "<meta name=\"format-detection\" content=\"telephone=no, email=no\">"
				+ "<meta name=\"msapplication-tap-highlight\" content=\"no\">"
				+ "<meta http-equiv=\"windows-Target\" contect=\"_top\">"
				+ "<meta name=\"screen-orientation\" content=\"portrait\">"
				+ "<meta name=\"x5-orientation\" content=\"portrait\">"
				+ "\n\t\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">"
				+ "\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
				+ "\n\t\t<meta name=\"viewport\""
				+ "\n\t\tcontent=\"width=device-width, initial-scale=1, user-scalable=no, minimal-ui\" " + "/>"
				+ "<link rel=\"stylesheet\" href='file:///android_asset/style.css' type=\"text/css\" media=\"screen\" />"
				+ "</head>"
				+ "<body \">"
				+ "<article class=\"detail-content\" id=\"detail-content\">"
				+ "<section class=\"detail-art-main\" id=\"detail-art-main\">" + "<div class=\"iframe\"> \n"+ Content+"</div> \n" + ""
				+ "<p>" + "</section>"+
				 "<h1 class=\"detail-art-tit\" id=\"detail-art-tit\">"
				+ getTitle(newsInfo)
				+ "</h1>"
				+ "<p class=\"detail-art-info\">"
				+ "<span class=\"detail-art-source\" id=\"detail-art-source\">"
				+ getSource(newsInfo)
				+ "</span>"
				+ "<span class=\"detail-art-time\" id=\"detail-art-time\">"
				+ getPublishTime(newsInfo) + "</span>" + "</p>"
				+ "</article>"
				+ "<script type=\"text/javascript\" src=\"file:///android_asset/news_detail_js.js\"></script>"
				+ "</body></html>";
		return contentStr;
	}

	/**
	 * True only when newsInfo, its newsDetailInfo and that object's content are all present. An
	 * empty content string counts as absent.
	 */
	public boolean hasDetailContent() {
		return (newsInfo != null && newsInfo.newsDetailInfo != null && !TextUtils
				.isEmpty(newsInfo.newsDetailInfo.content));
	}


	/**
	 * Chooses the item's publish_time and falls back to newsDetailInfo.publishTime. Either value
	 * counts only if it is longer than 5 characters. newsDetailInfo must be non-null when the
	 * first value is short, or the call throws.
	 */
	private String getPublishTime(FlowNewsinfo flowNewsinfo) {
		String time = "";
		if (!TextUtils.isEmpty(flowNewsinfo.publish_time) && flowNewsinfo.publish_time.length()>5) {
			time = flowNewsinfo.publish_time;
		} else if(!TextUtils.isEmpty(flowNewsinfo.newsDetailInfo.publishTime) && flowNewsinfo.newsDetailInfo.publishTime.length()>5){
			time = flowNewsinfo.newsDetailInfo.publishTime;
		} 
		
		// All-digit values are passed as they are. Anything else is parsed as "yyyy-MM-dd
		// HH:mm:ss" in GMT+8, and the result is passed as seconds. For example, "2020-01-01
		// 08:00:00" parses to 1577836800.
		if(time.matches("^\\d+$")){
			time = DatesUtils.getTimeSytle(context, MustParam.getInstance(context).getLan(), time);
		}else {
			try {
				LogFactory.createLog().i("NewsDetail mNewsDetailInfo publish_time : " + time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				Date date = formatter.parse(time);
				long timestamp = (date.getTime()) / 1000;
				// A parse result of exactly 0 seconds, such as "1970-01-01 08:00:00" in GMT+8,
				// keeps the original string instead of passing "0".
				String t = timestamp == 0 ? time : timestamp + "";
				time = DatesUtils.getTimeSytle(context, MustParam.getInstance(context).getLan(), t);
			} catch (ParseException e) {
				// Unparseable text, including an empty time (which fails the digits check because
				// + needs a digit), is passed to getTimeSytle unchanged.
				LogFactory.createLog().e("ParseException : " + e.toString());
				time = DatesUtils.getTimeSytle(context, MustParam.getInstance(context).getLan(), time);
			}
		}
		return time;
	}

	/**
	 * Uses the item title and falls back to newsDetailInfo.title. newsDetailInfo must be non-null
	 * when the item title is empty.
	 */
	private String getTitle(FlowNewsinfo flowNewsinfo) {
		String title = "";
		if (!TextUtils.isEmpty(flowNewsinfo.title)) {
			title = flowNewsinfo.title;
		} else if (!TextUtils.isEmpty(flowNewsinfo.newsDetailInfo.title)) {
			title = flowNewsinfo.newsDetailInfo.title;
		}

		// When any of the four debug flags is set, extra markup is placed in front of the title.
		// In order, these are the content id in red, the decoded cpack text in blue, and the
		// translated title. debugDetailFeedback enters the block but adds nothing itself.
		if (!TextUtils.isEmpty(title)) {
			// D
			if (XZAplication.getInstance().debugDetailId || XZAplication.getInstance().debugDetailCpack 
					|| XZAplication.getInstance().debugDetailFeedback || XZAplication.getInstance().debugTranslator) {
				StringBuilder builder = new StringBuilder(128);
				if (XZAplication.getInstance().debugDetailId) {
					builder.append("<font color='red'>");
					builder.append(flowNewsinfo.content_id);
					builder.append("</font> ");
				}
				//E
				if (XZAplication.getInstance().debugDetailCpack) {
					builder.append("<font color='blue'>");
					// cpack is Base64-decoded with NO_WRAP and turned into a String using the
					// platform default charset.
					builder.append(new String(Base64.decode(flowNewsinfo.cpack, Base64.NO_WRAP)));
					builder.append("</font> ");
				}
				//G
				if (XZAplication.getInstance().debugTranslator) {
					if (null != flowNewsinfo.translationTitle && flowNewsinfo.translationTitle.length() != 0) {
						builder.append(flowNewsinfo.translationTitle);
					}
				}
				builder.append(title);
				title = builder.toString();
			} 
		} else {
			title = "";
		}
		return title;
	}

	/**
	 * Uses the item source and falls back to newsDetailInfo.source, otherwise "". newsDetailInfo
	 * must be non-null when the item source is empty.
	 */
	private String getSource(FlowNewsinfo flowNewsinfo) {
		String source = "";
		if (!TextUtils.isEmpty(flowNewsinfo.source)) {
			source = flowNewsinfo.source;
		} else if(!TextUtils.isEmpty(flowNewsinfo.newsDetailInfo.source)){
			source = flowNewsinfo.newsDetailInfo.source;
		}
		return source;
	}
	public final String sampleContent= "<p class=\"body-text\">Halloween is the most dangerously magical time of the year, "+
			"and Kylie Jenner totally gets it. </p> \n " +
			"<p class=\"body-text\">On Friday night, the teen social media queen threw a dinner party "+
			"with a bloody menu that would make Dracula proud. And of course, the costumes and decorations "+
			"were scary AF, too. It’s a very freaky scene, for sure!</p> \n"+
			"  <div class=\"video\"> \n"+
			"   <video controls=\"controls\" poster=\" https://scontent.cdninstagram.com/t51.2885-15/s640x640/e15/14712119_213998075688920_2084545446352519168_n.jpg?ig_cache_key=MTM3MTUxODA3NTMzMDM2MDI2Mw%3D%3D.2 \""+
			" src=\"http://video.kompas.com/e/4661369171001_p02ea8137-762c-4dea-8cbc-3fc18f407e27_actv\">"+
			"</video> \n</div>"+

			 "<p class=\"body-text\">Halloween is the most dangerously magical time of the year, "+
			 "and Kylie Jenner totally gets it. </p> \n "+
			 "<p class=\"body-text\">On Friday night, the teen social media queen threw a dinner party "+
			"with a bloody menu that would make Dracula proud. And of course, the costumes and decorations "+
			"were scary AF, too. It’s a very freaky scene, for sure!</p> \n"+
			 " </div> \n"+
			 "  <div class=\"iframe\"> \n"+
			 "   <iframe controls=\"controls\" poster=\" https://scontent.cdninstagram.com/t51.2885-15/s640x640/e15/14712372_1094620613992048_4676187699839762432_n.jpg?ig_cache_key=MTM3MTUxMzM3MDc3MjMxNzUxNA%3D%3D.2 \""+
			 " src=\"http://video.dailymail.co.uk/video/mol/2016/11/01/4012051396865472588/1024x576_MP4_4012051396865472588.mp4\">" +
			 "</iframe> \n"+
			 "  </div> \n"+
			 "  <div class=\"video\"> \n"+
			   "   <video controls=\"controls\" poster=\" https://scontent.cdninstagram.com/t51.2885-15/s640x640/e15/14712372_1094620613992048_4676187699839762432_n.jpg?ig_cache_key=MTM3MTUxMzM3MDc3MjMxNzUxNA%3D%3D.2 \""+
			   " src=\"http://video.dailymail.co.uk/video/mol/2016/11/01/4012051396865472588/1024x576_MP4_4012051396865472588.mp4\">"+
			  "</video> \n"+
			  "  </div> \n"+

				"<p class=\"body-text\">Halloween is the most dangerously magical time of the year, "+
				"and Kylie Jenner totally gets it. </p> \n "+
				"<p class=\"body-text\">On Friday night, the teen social media queen threw a dinner party "+
				"with a bloody menu that would make Dracula proud. And of course, the costumes and decorations "+
				"were scary AF, too. It’s a very freaky scene, for sure!</p> \n"+
				 "  <div class=\"img\"> \n"+
				 "   <img src=\"http://img.newsapp.example/v1/icon?id=1991027991608735946&size=1080*809&fmt=.jpeg\"> \n" +
			    "  </div> \n"+
			    "  <div class=\"img\"> \n"+
				"   <img src=\"http://img.newsapp.example/v1/icon?id=1991027991608735946&size=1080*809&fmt=.jpeg\"> \n" +
				"  </div> \n"+
				 "  <div class=\"img\"> \n"+
				 "   <img src=\"http://img.newsapp.example/v1/icon?id=1991027991608735946&size=1080*809&fmt=.jpeg\"> \n" +
			    "  </div> \n"+
			    "<p class=\"body-text\">Halloween is the most dangerously magical time of the year, "+
			 "and Kylie Jenner totally gets it. </p> \n "+
			 "<p class=\"body-text\">On Friday night, the teen social media queen threw a dinner party "+
			 "with a bloody menu that would make Dracula proud. And of course, the costumes and decorations "+
			 "were scary AF, too. It’s a very freaky scene, for sure!</p> \n";
}
