/*
 * Shows one news item in a WebView. The news info and URL come from the launching Intent, and the
 * screen exits to the main home screen when no news info arrives. NewsDetailWebPresenter2 loads
 * the content and reports progress and failures through the inner LoadStateListener, which
 * switches between the web view, the progress bar and the refresh text. H5DetailPresenter reports
 * menu actions through the inner ShareActionListener. A stack of visited URLs and titles
 * (mUrlHistory) supplies what is shared once the user has navigated away. On destroy, observers
 * get an ACTION_FLOWNEWS event, the WebView is torn down and both presenters are released.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.datareport.PageJumpType;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.ScreenUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.DetailController;
import com.alnedex.xiaozhi.detail.ExtendedDetailCallback;
import com.alnedex.xiaozhi.detail.IWebView;
import com.alnedex.xiaozhi.detail.model.H5ShareModel;
import com.alnedex.xiaozhi.detail.presenter.H5DetailPresenter;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailWebPresenter2;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;

/**
 * @Description: news information web-view detail(webkit)
 */
@SuppressLint("HandlerLeak")
public class NewsDetailH5Activity extends NewsDetailBaseActivity implements SlidingLayout.SlideFinishListener {

	private Context mContext = null;
	private WebView mWebView = null;
	private LinearLayout mWebParent = null;

	private int mPosition;// which position's view
	private FlowNewsinfo mFlowNewsinfo = null;// flow news's info
	private int mPushFlag = 0;// 3 means a push news (from outside app source)
	/**
	 * Overwritten by the extra_class extra, which may set it to null; when it is non-null,
	 * onDestroy and onSlideFinished broadcast ACTION_FLOWNEWS with it.
	 */
	private String mExtraClass = "";

	private RelativeLayout mRootLayout = null;

	private NewsDetailWebPresenter2 mWebPresenter = null;
	private H5DetailPresenter mSharePresenter = null;
	private TextView mRefreshView = null;
	private ProgressBar mProgressBar = null;

	/**
	 * The url extra, or the news info's url when that extra is empty; sharing compares it with the
	 * current URL to tell whether the user has navigated away.
	 */
	private String mUrl = null;

	public LoadStateListener mLoadStateListener = null;
	private ExtendedDetailCallback mShareActionListener = null;

	/**
	 * Only message 100 is handled, and it reloads the page; requestReload and onPageError post it,
	 * and onDestroy drops any still pending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				reloadWebView();
				break;
			default:
				log.i("handler default");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails when there is no Intent or no extra_info parcel; the activity then finishes, and
		// it first starts main home unless the SDK is reported ready.
		if (!parseIntentExtras()) {
			exitToMainHome();// error occurs
			return;
		}
		ScreenUtils.setLayoutStable(this);
		setContentView(R.layout.news_detail_h5_layout);
		mContext = this;

		try {
			// Turns on hardware acceleration for this window; any failure is only logged and setup
			// continues.
			Window win = this.getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			log.e(e.toString());
		}

		initViews();

		if (mFlowNewsinfo == null) {
			showLoadError();
		} else {
			// Must follow initViews, which looks up mRefreshView and creates the presenter that
			// this call starts.
			setupRefreshClick();
			startWebPresenter();
		}
	}

	private void reloadWebView() {
		try {
			// mWebView stays null when IWebView creation failed in initViews, and the resulting
			// exception is caught and logged here.
			mWebView.reload();
		} catch (Exception e) {
			log.w(e);
		}
	}

	private void startWebPresenter() {
		try {
			if (mWebPresenter != null) {
				mWebPresenter.loadNewsContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupRefreshClick() {
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Holds the result of isNetworkAvailable, so true means the network is up and the
				// page reloads; otherwise the system data-roaming settings screen opens.
				boolean onNetworkExceptionState = NetWorkUtil.isNetworkAvailable(getApplicationContext());
				if (onNetworkExceptionState) {
					requestReload();
				} else {
					try {
						Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);// data roaming settings screen
						startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	public void requestReload() {
		mHandler.sendEmptyMessage(100);
	}

	/**
	 * Also used by LoadStateListener.pause; each view is null-checked because this can run before
	 * initViews has found them.
	 */
	private void showLoadError() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mRefreshView != null) {
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.setText(mContext.getResources().getString(R.string.loading_error_text));
		}
	}

	/**
	 * Takes the top history entry's URL when it is non-empty, else mUrl, else the news url.
	 * Example: history [a, b] gives b; an empty history with an empty mUrl gives
	 * mFlowNewsinfo.url, which must then be non-null.
	 */
	public String getCurrentLoadUrl2() {
		if (mUrlHistory.size() > 0) {
			H5ShareModel lastModel = mUrlHistory.get(mUrlHistory.size() - 1);
			if (null != lastModel) {
				if (!TextUtils.isEmpty(lastModel.url)) {
					return lastModel.url;
				}
			}
		}
		return TextUtils.isEmpty(mUrl) ? mFlowNewsinfo.url : mUrl;
	}

	/**
	 * Returns the top entry's title, which may be null, or "" when the history is empty.
	 */
	public String getCurrentTitle() {
		if (mUrlHistory.size() > 0) {
			H5ShareModel lastModel = mUrlHistory.get(mUrlHistory.size() - 1);
			if (null != lastModel) {
				return lastModel.title;
			}
		}
		return "";
	}

	/**
	 * Created in initViews; pushLoadUrl and the getters above dereference it without a null check.
	 */
	private ArrayList<H5ShareModel> mUrlHistory = null;

	/**
	 * Skips only a URL equal to the current top entry, so earlier duplicates are kept. Example:
	 * pushing a, a leaves [a]; pushing a, b, a leaves [a, b, a].
	 */
	public void pushLoadUrl(String url, String title) {
		if (mUrlHistory.size() > 0) {
			H5ShareModel lastModel = mUrlHistory.get(mUrlHistory.size() - 1);
			if (null != lastModel) {
				if (TextUtils.equals(lastModel.url, url)) {
					log.i("The load url has add to the list !!!");
					return;
				}
			}
		}
		H5ShareModel model = new H5ShareModel();
		model.url = url;
		model.title = title;
		mUrlHistory.add(model);
	}

	/**
	 * Does nothing on a null or empty history.
	 */
	public void popLoadUrl() {
		if (mUrlHistory != null && mUrlHistory.size() > 0) {
			mUrlHistory.remove(mUrlHistory.size() - 1);
		}
	}

	private void initViews() {
		if (mUrlHistory == null)
			mUrlHistory = new ArrayList<H5ShareModel>();
		mWebParent = (LinearLayout) findViewById(R.id.news_detail_webview_parent);

		try {
			// Built on the application context. If construction throws, mWebView stays null and
			// the presenter below still receives null.
			mWebView = new IWebView(getApplicationContext());
			mWebParent.addView(mWebView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);

			// In night mode the page is drawn at half opacity.
			if (((XZAplication) getApplicationContext()).nightMode) {
				mWebView.setAlpha(0.5F);
			}
		} catch (Exception e) {
			log.e("Exception e : " + e.toString());
			log.i("android 5.1 or 6.0's webview may be throws NameNotFoundException");
		}

		mLoadStateListener = new LoadStateListener();
		// Relies on mContext having been set in onCreate before initViews runs.
		mWebPresenter = new NewsDetailWebPresenter2(mContext, mLoadStateListener, mWebView, mFlowNewsinfo, mUrl);
		mShareActionListener = new ShareActionListener();
		mSharePresenter = new H5DetailPresenter(mContext, mShareActionListener);

		initHeader();

		mProgressBar = (ProgressBar) findViewById(R.id.web_load);
		mRefreshView = (TextView) findViewById(R.id.refresh_image_id);
	}

	private void initHeader() {
		NewsDetailHeader mHeader = (NewsDetailHeader) findViewById(R.id.news_detail_header);
		// The danmaku button is hidden on this screen. The left button goes back or exits, and the
		// right button opens the more-options dialog through onPageStart.
		mHeader.getmDanmakuBtn().setVisibility(View.GONE);
		mHeader.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackOrExit();
			}
		});
		mHeader.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShareActionListener != null) {
					mShareActionListener.onPageStart();
					AnalyticsReporter.logEvent(mContext, "article_more_option");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}

		// pageType is inherited from the base activity.
		pageType = PageJumpType.NEWS_DETAIL;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		if (mExtraClass != null) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_class", mExtraClass);
			bundle.putInt("extra_position", mPosition);
			bundle.putParcelable("extra_info", mFlowNewsinfo);
			EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle);
		}
		// A pushed news item (flag 3) logs push_back2channel with its title when the page closes.
		if (mPushFlag == 3 && mFlowNewsinfo != null) {
			AnalyticsReporter.logEventWithValue(mContext, "push_back2channel", mFlowNewsinfo.title);
		}

		// The WebView is detached from its parent and the window before it is blanked, stopped,
		// stripped of its clients, cleared and destroyed, as WebView.destroy expects.
		if (null != mWebParent) {
			mWebParent.removeView(mWebView);
			mWebParent = null;
		}
		((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.loadUrl("about:blank");
			mWebView.stopLoading();
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.clearCache(true);
			mWebView.destroy();
			mWebView = null;
		}
		// Drops queued reload messages so none runs after mWebView has been set to null.
		mHandler.removeCallbacksAndMessages(null);

		if (mSharePresenter != null) {
			mSharePresenter.release();
			mSharePresenter = null;
		}

		if (mWebPresenter != null) {
			mWebPresenter.release();
			mWebPresenter = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Each back press pops one history entry, whether the WebView stepped back or the activity
		// is exiting. Example: history [a, b] becomes [a] after one press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			goBackOrExit();
			popLoadUrl();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBackOrExit() {
		// Items with content_type 512 always leave the screen instead of stepping back through the
		// web history.
		if (mFlowNewsinfo != null && 512 == mFlowNewsinfo.content_type) {
			exitToMainHome();
		} else if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {// goto main home
			exitToMainHome();
		}
	}

	private void exitToMainHome() {
		// When the SDK is not ready, main home is started with the launching Intent retargeted, so
		// its extras go along. finish() runs in both cases.
		if (!isAppLaunchedFromHome()) {
			ListReportHelper.setPushBackPending(mPushFlag == 3);

			Intent intent = getIntent();
			intent.setComponent(new ComponentName(this, MainHomeActivity.class));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		finish();
	}

	/**
	 * Reads all extras; success depends only on extra_info being present. A pushed item (flag 3)
	 * is also cached with its list images.
	 */
	private boolean parseIntentExtras() {
		Intent intent = getIntent();
		if (null == intent) {
			return false;
		}
		mFlowNewsinfo = intent.getParcelableExtra("extra_info");
		mPosition = intent.getIntExtra("extra_position", 0);
		mExtraClass = intent.getStringExtra("extra_class");
		mUrl = intent.getStringExtra("url");
		mPushFlag = intent.getIntExtra("extra_news_push_flag", 0);

		if (null != mFlowNewsinfo) {
			if (TextUtils.isEmpty(mUrl)) {
				mUrl = mFlowNewsinfo.url;
			}
			if (mPushFlag == 3) {// cache the pushed news
				NewsCacheManager.getInstance().setNewsInfo(mFlowNewsinfo, mFlowNewsinfo.list_images);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the same ACTION_FLOWNEWS bundle as onDestroy when the swipe-back gesture completes.
	 */
	@Override
	public void onSlideFinished() {
		if (mExtraClass != null) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_class", mExtraClass);
			bundle.putInt("extra_position", mPosition);
			bundle.putParcelable("extra_info", mFlowNewsinfo);
			EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle);
		}
	}

	/**
	 * Reports the application's SDK-ready flag.
	 */
	private boolean isAppLaunchedFromHome() {
		return ((XZAplication) getApplication()).getSdkReady();
	}

	/**
	 * Maps DetailController callbacks onto the views. start shows the network-exception text with
	 * an icon, setProgress shows the bar, previous hides it, reset reveals the page unless the
	 * refresh text is showing, pause shows the load error and stop shows the timeout text. seekTo
	 * and next do nothing.
	 */
	private class LoadStateListener implements DetailController {

		@Override
		public void start() {
			if (mWebView != null) {
				mWebView.setVisibility(View.GONE);
			}
			// Unlike the other callbacks, this one does not null-check mProgressBar or
			// mRefreshView, so it needs initViews to have completed.
			mProgressBar.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.setText(mContext.getResources().getString(R.string.network_exception));
			Drawable img = getResources().getDrawable(R.drawable.common_network_error);
			// setCompoundDrawables draws nothing without bounds; the icon is sized to its minimum
			// dimensions and placed above the text.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			mRefreshView.setCompoundDrawables(null, img, null, null);
		}

		@Override
		public void seekTo(int arg1) {

		}

		@Override
		public void next() {

		}

		@Override
		public void setProgress(int mProgress) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(mProgress);
			}
		}

		@Override
		public void previous() {
			if (null != mProgressBar) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void reset() {
			// A hidden refresh view means no error is showing, so the page is revealed; otherwise
			// the load-error state is shown.
			if (mRefreshView.getVisibility() == View.GONE) {
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}
			} else {
				pause();
			}
		}

		@Override
		public void pause() {
			showLoadError();
		}

		@Override
		public void stop() {
			if (mWebView != null) {
				mWebView.setVisibility(View.GONE);
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (mRefreshView != null) {
				mRefreshView.setVisibility(View.VISIBLE);
				mRefreshView.setText(mContext.getResources().getString(R.string.network_out_time));
			}
		}

	}

	private class ShareActionListener implements ExtendedDetailCallback {

		@Override
		public void onPageStart() {
			if (mFlowNewsinfo != null) {
				// Recreates the presenter when it is null.
				if (mSharePresenter == null) {
					mSharePresenter = new H5DetailPresenter(mContext, mShareActionListener);
				}
				mSharePresenter.showMoreDialog();
			}
		}

		@Override
		public void onPageFinish() {
			// After a page finishes, the text size is applied and the parent is re-laid out.
			if (mWebPresenter != null) {
				mWebPresenter.applyTextSize();
				mWebParent.requestLayout();
			}
		}

		@Override
		public void onPageError() {
			// A page error triggers an automatic reload through the handler.
			mHandler.sendEmptyMessage(100);
		}

		@Override
		public void onPageRefresh() {
			new NewsSharedDialog.ShareDialogBuilder(mContext, new NewsSharedDialog.ShareItemListener() {
				@Override
				public void onItemSelected(Dialog dialog, int position) {
					try {
						dialog.dismiss();
						// Works on a clone so the activity's own news info keeps its original
						// fields for the logging below.
						FlowNewsinfo mFlowNewsinfo1 = mFlowNewsinfo.clone();

						String currentLoadUrl = getCurrentLoadUrl2();
						// A case-insensitive mismatch means the user has navigated away, so the
						// current page's URL and title are shared and the original description and
						// images are dropped. Example: opened at X, then at Y with title T, the
						// clone shares Y and T.
						if (!mUrl.equalsIgnoreCase(currentLoadUrl)) {
							mFlowNewsinfo1.url = currentLoadUrl;
							mFlowNewsinfo1.title = getCurrentTitle();
							mFlowNewsinfo1.desc = "";
							mFlowNewsinfo1.list_images = null;
						}
						log.i("mFlowNewsinfo1.title: " + mFlowNewsinfo1.title + "getCurrentLoadUrl(): "
								+ currentLoadUrl);

						ShareUtils.shareNewsItem(((Activity) mContext), position, mFlowNewsinfo1, currentLoadUrl);
						// Logs the share with the original item's content id and type, even when a
						// different page was shared.
						NewsSharedDialog.share(mContext, position, "articles_share",
								mFlowNewsinfo.content_id, mFlowNewsinfo.content_type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).create().show();
		}

	}

}
