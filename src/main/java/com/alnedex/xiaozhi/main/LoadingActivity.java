/*
 * Shows the splash screen, then sends the user on to the language guide, the home screen or a
 * flash ad. onCreate sets the splash background and its delay (drformerval), counts the launch and
 * queues MSG_INIT, and then either jumps at once or waits for the location permission result. The
 * single Handler runs every step, so all navigation happens on the main thread in message order.
 * initThirdPartySdks fills the shared fields type, newsId, linkType and isDeffer from deep links,
 * and putLaunchExtras later copies them into the next Intent only if type and newsId are both set.
 */
package com.alnedex.xiaozhi.main;

import applink.DeepLinkParser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.misadex.AdProxy;
import com.misadex.alnedex.flash.FlashAdManager;
import com.appsflyer.AppsFlyerLib;
import com.tracker.log.EventLogger;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.UidManager;
import com.alnedex.datasdk.location.LocationHelper;
import com.alnedex.hotoday.R;
import com.alnedex.se.SourceManager;
import com.alnedex.se.model.config.ConfigGcm;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigSplash;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.common.PermissionHelper;
import com.alnedex.xiaozhi.common.RateUtils;
import com.alnedex.xiaozhi.common.ShortcutInstaller;
import com.alnedex.xiaozhi.main.fragment.AdFlashFragment;

public class LoadingActivity extends Activity implements PermissionHelper.PermissionCallback {
	private CommonLog log = LogFactory.createLog();

	private String type;
	private String path;
	private String newsId;
	private boolean isDeffer;
	private boolean startJumped;

    /**
     * Holds a System.nanoTime() reading despite its name; onStop divides the difference by
     * 1,000,000 to get milliseconds.
     */
    private long startMillis;
	/**
	 * Starts as "2", the same default link type MSG_NEWS uses when parsing fails.
	 */
	private String linkType = String.valueOf(2);

	private final int MSG_HOME = 102;
	private final int MSG_GUIDE = 103;
	private final int MSG_INIT = 104;
	private final int MSG_NEWS = 105;
	private final int MSG_AD = 106;
	
	/**
	 * Delay in ms before the next screen or ad appears: 3000 when a configured splash image
	 * decoded, otherwise 1000; applySplashBackground sets it before any message uses it.
	 */
	private int drformerval = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(android.os.Build.VERSION.SDK_INT<16){
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		ShortcutInstaller.addDesktopShortcut(this.getApplicationContext());
		RateUtils.checkRateOnStart(this, 1, null);
		applySplashBackground();
		setContentView( R.layout.activity_loading);
		checkLaunchAndPermissions();

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsReporter.reportResume( this);
        startMillis = System.nanoTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsReporter.reportPause( this);
	}

	@Override
	protected void onStop() {
		// Drops a pending ad message so the ad fragment cannot be added while the activity is no
		// longer visible.
		handler.removeMessages(MSG_AD);
		super.onStop();
        // Dwell time is logged only on a first launch; for example, a 2,500,000,000 ns gap is
        // reported as "2500".
        if (XZAplication.getInstance().firstLaunch) {
        	long resumeMillis = System.nanoTime();
        	AnalyticsReporter.logEventWithValue(this, "first_loading_dwelltime",
        			String.valueOf((resumeMillis - startMillis) / 1000000));
        }

		// Closes the splash shortly after it leaves the screen; onDestroy's
		// removeCallbacksAndMessages cancels this if destruction comes first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadingActivity.this.finish();
			}
		}, 200);
	}

	/**
	 * 若从启动配置更新接口获取到的数据中有在时间范围内的图片地址
	 * 使用此图片，否则使用默认图片并设置跳转时间
	 */
	private void applySplashBackground() {
		// Both stay null if the config is missing, has no entries, has no entry in its time window
		// or throws, so the default drawable is used.
		Bitmap bitmap = null;
		String picUrl = null;
		try {
			ConfigSplash splash = ConfigMgr.getInstance(XZAplication.getInstance()).getSplashConfig();
			if (splash != null && splash.switchData != null
					&& splash.switchData.size() > 0) {
				// The config times are compared in seconds, so the current time is converted from
				// milliseconds.
				long now = System.currentTimeMillis()/1000;
				for (int i = 0; i < splash.switchData.size(); i++) {
					ConfigSplash.ConfigImageInfo fInfo = splash.switchData.get(i);
					// Both bounds are exclusive, and only the first matching entry is used because
					// of the break below; a missing file gives a null bitmap and the "fail" event.
					if (fInfo.effectiveTime < now&&now<fInfo.invalidTime){
						picUrl = splash.switchData.get(i).picurl;
						String savePath = ConfigSplash.getSavePath(
								XZAplication.getInstance(),
								picUrl);
						bitmap = BitmapFactory.decodeFile(savePath);
						//加载开屏页
						AnalyticsReporter.logEventWithValue( XZAplication.getInstance(),
								"launchpage_load", picUrl);
						AnalyticsReporter.logEventWithValue( XZAplication.getInstance(),
								bitmap != null ? "launchpage_display_success" :
										"launchpage_display_fail", picUrl);

						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null){
			drformerval = 3000;
			getWindow().setBackgroundDrawable(
					new BitmapDrawable(getResources(), bitmap));
		}else {
			drformerval = 1000;
			getWindow().setBackgroundDrawableResource( R.drawable.loading_page);
		}
	}


	private void checkLaunchAndPermissions() {
			// The 10 ms delay makes the SDK setup run from the message loop after onCreate
			// returns, not inside it.
			handler.sendEmptyMessageDelayed(MSG_INIT,10);

			int count = SharedPreferenceStorage.getIntCommonPreference( this, "launchCount") + 1;
			SharedPreferenceStorage.saveIntCommonPreferenceApply( this, "launchCount", count);

			UidManager mUidManager = UidManager.getInstance(this);
			// First launch requires the open-style flag, no stored uid and a launch count of
			// exactly 1 after the increment above.
			XZAplication.getInstance().firstLaunch = XZAplication.getInstance().getOpenStyle() && TextUtils.isEmpty(mUidManager.getUid())&&(count == 1);

			// 判断是否获得了定位权限
			if ( PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION )) {
				UidManager.getInstance( XZAplication.getInstance());
				// With the permission already held, the jump is scheduled now; otherwise onResult
				// schedules it once the user answers.
				prepareJump();
			}
			else {
				// 开启定位权限
				PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			}
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message carries one navigation step; every screen-changing case except MSG_AD
			// finishes this activity.
			switch (msg.what) {
				case MSG_AD:
					showAdFragment();
					break;
				case MSG_HOME:
					goHome();
					break;
				case MSG_GUIDE:
					Intent intent1 = new Intent(LoadingActivity.this, MainGuideActivity.class);
					// Extras are copied only when both type and newsId are present, the same rule
					// as putLaunchExtras.
					if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(newsId)) {
						intent1.putExtra("type", type);
						intent1.putExtra("newsId", newsId);
						intent1.putExtra("linkType", linkType);
						intent1.putExtra("isDeffer", isDeffer);
					}
					startActivity(intent1);
					finish();
					break;
				case MSG_INIT:
					initThirdPartySdks();
					break;
				case MSG_NEWS:
					FlowNewsinfo newsinfo = new FlowNewsinfo();
					newsinfo.content_id = newsId;
					newsinfo.link_type = 2;
					// linkType is read as hexadecimal: "a" gives 10 and "12" gives 18; an
					// unparsable value leaves the default 2.
					if (StringUtils.isNotEmpty(linkType)) {
						try {
							newsinfo.link_type = Integer.parseInt(linkType, 16);
						} catch (NumberFormatException e){
							e.printStackTrace();
						}
					}
					NewsNavigator.startNewsDetail(LoadingActivity.this, newsinfo);
					finish();
					break;
				default:
					break;
			}
		}
	};

	private void initThirdPartySdks() {

		try
		{
			FacebookSdk.sdkInitialize(this.getApplicationContext());
		}
		catch (Exception e)
		{
			log.d("FacebookSdk init error!");
		}

		//  Deep Linking解析
		Intent linkdataIntent = DeepLinkParser.parse(this,this.getIntent());
		// The normal deep link path is "/<newsId>&<linkType>", split by parseDeepLinkPath.
		if (linkdataIntent != null
				&& getIntent().getData() != null){
			EventLogger.log("deep_link_normal");
			AnalyticsReporter.logEvent(this.getApplicationContext(), "deep_link_normal");
			type = getIntent().getData().getAuthority();
			path = getIntent().getData().getPath();
			parseDeepLinkPath(path);
		}

		final Intent intent = getIntent();
		final String action = intent.getAction();
		// An app-scheme VIEW link overrides values from the step above; getQueryParameter returns
		// null for a missing key, so linkType can become null here.
		if (Intent.ACTION_VIEW.equals(action) && getString(R.string.scheme_name).equals(intent.getScheme())) {
			final Uri uri = intent.getData();
			if (uri != null) {
				type = uri.getQueryParameter("page");
				newsId = uri.getQueryParameter("contentid");
				linkType = uri.getQueryParameter("linktype");
			}
		}

		// The callback arrives asynchronously and may run after the jump was already scheduled, so
		// its values only reach intents built after it runs.
		AppLinkData.fetchDeferredAppLinkData(this,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {
						if (appLinkData != null && appLinkData.getTargetUri() != null){
							EventLogger.log("deep_link_deferred");
							AnalyticsReporter.logEvent(LoadingActivity.this.getApplicationContext(), "deep_link_deferred");
							type = appLinkData.getTargetUri().getAuthority();
							path = appLinkData.getTargetUri().getPath();
							isDeffer = true;
							parseDeepLinkPath(path);
						}
					}
				});

		// Values stored by an earlier referrer are consumed once: they are removed right after
		// being read and take priority over the links above.
		String referer_contentid = SharedPreferenceStorage.getStringCommonPreference( this, "referer_contentid");
		String referer_linktype = SharedPreferenceStorage.getStringCommonPreference( this, "referer_linktype");
		if (StringUtils.isNotEmpty(referer_contentid)) {
			EventLogger.log("referer_contentid:" + referer_contentid
					+ "referer_linktype:" + referer_linktype);
			AnalyticsReporter.logEvent(this.getApplicationContext(), "deep_link_deferred_h5");
			SharedPreferenceStorage.removeCommonPreferenceDate( this, "referer_contentid");
			SharedPreferenceStorage.removeCommonPreferenceDate( this, "referer_linktype");
			type = "h5share";
			newsId = referer_contentid;
			linkType = referer_linktype;
			isDeffer = true;
		}


		// The resource sender id is the fallback; a non-empty senderId in the restored config
		// replaces it.
		String gcmDefaultSenderId = getString(R.string.gcm_defaultSenderId);
		ConfigMgr.getInstance(XZAplication.getInstance()).restoreIncrConfig(XZAplication.getInstance());
		ConfigGcm configGcm = ConfigMgr.getInstance(XZAplication.getInstance()).getConfigGcm();
		if (configGcm != null && !TextUtils.isEmpty(configGcm.senderId)){
			gcmDefaultSenderId = configGcm.senderId;
		}

		Log.i("LoadingActivity", "GCM Registration gcm_defaultSenderId: "+ getString(R.string.gcm_defaultSenderId)+" authorizedEntity:"+gcmDefaultSenderId);

		String uuid = Settings.Secure.getString(
				this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The AppsFlyer calls run in this order: the ids and sender number are set before
		// startTracking, and the loading event is tracked after it.
		AppsFlyerLib.getInstance().setAndroidIdData(uuid);
		AppsFlyerLib.getInstance().setGCMProjectNumber(XZAplication.getInstance(), gcmDefaultSenderId);
		AppsFlyerLib.getInstance().startTracking(this.getApplication(), getString(R.string.appsflyer_sdk_key));
		AppsFlyerLib.getInstance().trackEvent(this.getApplication(), AnalyticsEvents.mainLoadingEvent, null);
		AppsFlyerLib.getInstance().setDebugLog(false);

		AdProxy.init();
	}

	//get link info
	private void parseDeepLinkPath(String path){
		// Example: "/123&a" gives newsId "123" and linkType "a"; "/123" changes only newsId, and a
		// path of just "/" leaves both unchanged.
		if (StringUtils.isNotEmpty(path) && path.length() > 1) {
			String[] arr = path.substring(1).split("&");
			if (arr.length > 0) {
				newsId = arr[0];
			}
			if (arr.length > 1) {
				linkType = arr[1];
			}
		}

		log.d("type:" + type);
		log.d("newsId:" + newsId);
		log.d("linkType:" + linkType);
	}

	private void showAdFragment() {
		AdFlashFragment fragment = new AdFlashFragment();
		// The fragment gets this handler, so it can post the messages handled above.
		fragment.handler = handler;
		fragment.setCallback(new AdFlashFragment.AdFlashCallback() {
			@Override
			public void onIntentReady(Intent intent) {
				log.i("onWillStartAdActivity()");
				putLaunchExtras(intent);
			}

			@Override
			public void onAdFinished(boolean isClickToEnd) {
				log.i("onAdEndDisplay() - isClickToEnd = " + isClickToEnd);
				// A click ends the ad by opening its target, so the splash simply closes;
				// otherwise the app goes home.
				if (isClickToEnd) {
					LoadingActivity.this.finish();
				} else {
					handler.sendEmptyMessage(MSG_HOME);
				}
			}
		});
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_layout, fragment);
		fragmentTransaction.commit();
	}

	private void prepareJump() {
		log.i("willStartJump()");
		// The ad path does not set startJumped, so a later permission result can call prepareJump
		// again.
		if (FlashAdManager.hasFlashAd( this.getApplicationContext())) {
			handler.sendEmptyMessageDelayed(MSG_AD, drformerval);
		}
		else {
			startJump2();
		}
	}

	private void startJump2() {
		log.i("startJump()");
		// Marks the jump as scheduled so onResult does not schedule it a second time.
		startJumped = true;
		// These flavors go straight home with no language guide.
		if (AppHelper.isMataFlavor() || AppHelper.isNoticiasFlavor() ||
				AppHelper.isNoticiasBoomFlavor() || AppHelper.isNoticiasBoomChileFlavor()
				|| AppHelper.isNoticiasBoomColombiaFlavor()) {
			handler.sendEmptyMessageDelayed(MSG_HOME, drformerval);
			return;
		}
		// 获取保存的语言配置,如下可判断当前是否是第一次进入app
		String language = SharedPreferenceStorage.getStringCommonPreference(
				this.getApplicationContext(), "language");
		// A missing or empty saved language means the guide has not been completed, so the guide
		// is shown.
		if (language == null || language.isEmpty()) {
			handler.sendEmptyMessageDelayed(MSG_GUIDE, drformerval);
		} else {
			handler.sendEmptyMessageDelayed(MSG_HOME, drformerval);
		}
	}

	private void goHome() {
		Intent i = new Intent(LoadingActivity.this,
				MainHomeActivity.class);
		putLaunchExtras(i);
		startActivity(i);
		finish();
	}

	private void putLaunchExtras(Intent i) {
		// Leaves the Intent unchanged unless both type and newsId are non-empty; linkType and
		// isDeffer are copied even if linkType is null.
		if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(newsId)) {
			i.putExtra("type", type);
			i.putExtra("newsId", newsId);
			i.putExtra("linkType", linkType);
			i.putExtra("isDeffer", isDeffer);
		}
	}

	@Override
	public void onResult(String permission, boolean isPermissionGranted) {
		// Runs on grant and on denial alike; only a granted coarse-location permission starts a
		// location fix, which stopLocationAfterTime is asked to end after 30.
		UidManager.getInstance( this.getApplicationContext());
		if (isPermissionGranted) {
			switch (permission) {
			case Manifest.permission.ACCESS_COARSE_LOCATION:
				EventLogger.log("开始定位");
				LocationHelper.getInstance().startLocation(this.getApplicationContext());
				LocationHelper.getInstance().stopLocationAfterTime(30);
				break;
			}
		}

		// A denial still proceeds, so the user is never left on the splash screen.
		if (startJumped == false) {
			prepareJump();
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the system result to PermissionHelper, which reports it back through onResult.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on key-down skips the remaining delay and goes home at once instead of closing
			// the app.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				handler.sendEmptyMessage(MSG_HOME);
				consumed = true;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including the delayed one in onStop, uses the same fade transition.
		overridePendingTransition( R.anim.alpha_in, R.anim.none_animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending navigation message and runnable, so no screen starts after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		SourceManager.getInstance(this.getApplicationContext(), "LoadingActivity")
				.unRegister("LoadingActivity");
	}


}
