/*
 * Runs the app's three-tab home screen (top page, video, user) and one shared embedded YouTube
 * player. onCreate wires SDK listeners, the update check, the tabs and the player fragment; a
 * TabSwitcher swaps the tab fragments for the RadioGroup, and the tab listener plus two click
 * listeners decide whether a tap switches tabs or re-triggers the current one. Page callbacks
 * (onStart2, onSuccess, onFail, onComplete) drive the home tab's refresh icon through
 * updateTabState, which always applies changes on the main handler. The static youTubeFragment is
 * shared by the activity and the nested player fragment; it is created during onCreate and cleared
 * through release() in onDestroy, which also unregisters the observers registered during setup.
 */
package com.alnedex.xiaozhi.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.misadex.AdProxy;
import com.applog.core.AppLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.MemCacheHelper;
import com.alnedex.core.utils.ScreenUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.core.utils.UIUtils;
import com.alnedex.datasdk.Callback2;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.datasdk.UidManager;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.hotoday.R;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.se.NContext;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.CaptureActivity;
import com.alnedex.xiaozhi.common.LogUtils2;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.common.RateUtils;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.main.adapter.TabSwitcher;
import com.alnedex.xiaozhi.main.listener.Marker;
import com.alnedex.xiaozhi.main.listener.PageCallback;
import com.alnedex.xiaozhi.main.listener.Refreshable;
import com.alnedex.xiaozhi.main.fragment.TopPageFragment;
import com.alnedex.xiaozhi.main.fragment.UserFragment;
import com.alnedex.xiaozhi.main.fragment.VideoFragment;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.update.ApkInstaller;
import com.alnedex.xiaozhi.update.UpdateControl;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeActivity extends BaseFragmentActivity implements Refreshable, Marker, PageCallback {
	private CommonLog log5 = LogFactory.createLog();

	/**
	 * Preference key that counts page loads seen on a slow mobile network;
	 * showNoImageDialogIfNeeded reads and increments it.
	 */
	public static String updateTimesKey = "show update times";
	/**
	 * Holds the three tab fragments in tab order: index 0 top page, 1 video, 2 user. initTabs
	 * refills it in that fixed order so an index always matches the tab index seen by tabListener.
	 */
	public ArrayList<Fragment> fragments = null;
	private TabSwitcher tabSwitcher = null;
	private Context appContext = null;
	/**
	 * Time in ms of the last back press that showed the exit toast; a second press within 2000 ms
	 * of it finishes the activity.
	 */
	private long lastBackPressTime = 0;
	private TopPageFragment topPageFragment = null;
	private UserFragment userFragment = null;
	private VideoFragment videoFragment = null;
	/**
	 * When tabListener reports a switch to the top tab it sets this flag, so the next homeTab
	 * click only clears it; a click arriving with the flag clear sends a "button" action to the
	 * top page.
	 */
	private boolean skipTopClick = false;
	/**
	 * Same role as skipTopClick for the video tab and videoTabClickListener.
	 */
	private boolean skipVideoClick = false;

	/**
	 * Last tab index reported by tabListener; 0 gates the refresh animation in updateTabState and
	 * the toast in onPageLoaded.
	 */
	private int currentTab = 0;

	/**
	 * Static so the nested fragment's static helpers reach the same single instance; it outlives
	 * this activity instance until BaseStaticYouTubePlayerFragment.release() nulls it.
	 */
	private static BaseStaticYouTubePlayerFragment youTubeFragment;
	/**
	 * Key under which onSaveInstanceState stores the player fragment and initYouTubeFragment reads
	 * it back.
	 */
	public static String youTuberFragmentTag = "YouTuberFragment";

	private RadioGroup tabGroup;
	private RadioButton homeTab;
	private RadioButton videoTab;
	private RadioButton meTab;
	private LinearLayout tabBlank;

	/**
	 * Drawables are loaded lazily by updateTabState and reused; refreshAnimation is the same
	 * object as refreshDrawable, cast. onDestroy clears their callbacks.
	 */
	private Drawable toppageDrawable;
	private Drawable refreshDrawable;
	private AnimationDrawable refreshAnimation;

	/**
	 * Created in onCreate on the main thread; every icon change and dialog is posted through it,
	 * and onDestroy drops anything still queued.
	 */
	private Handler handler = null;
	private NotificationCenter notificationCenter;
	private Observer newMessageObserver;
	private Observer updateMessageObserver;

	/**
	 * Set from System.nanoTime() in each onResume; onStop turns the difference into milliseconds.
	 */
	private long pageStartTime;
	/**
	 * Preference set to true once the user opens the video tab; while it is false the tabBlank
	 * badge is shown.
	 */
	private final String newVideoKey = "new_video";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so initTabs applies the saved icon state, and so a
		// recreated activity knows it already handled its launch intent.
		if (savedInstanceState != null) {
			iconState = savedInstanceState.getInt("state", stateHome);
			created = savedInstanceState.getBoolean("isCreated", false);
		}
		ScreenUtils.setLayoutStable(this);
		setContentView(R.layout.activity_home);
		((XZAplication) getApplication()).setSdkReady(true);
		appContext = getApplicationContext();
		handler = new Handler();
		AdProxy.prepareAds(XZAplication.getInstance());
		UidManager.getInstance(getApplicationContext());
		// Registered under the same action and name that onDestroy uses to unregister it.
		EventEye.registerObserver("ACTION_CHECK_VERSION", "MainHomeActivity", versionObserver);
		DataSdk.addListener(dataSdkCallback);
		UpdateControl.obtain(appContext, this, "MainTabActivity").checkUpdate(false, appContext);
		GlideImageLoader.getInstance();
		GlideImageLoader.autoClearImgCache(getApplication());
		setTheme(XZAplication.getInstance().nightMode ? com.misadex.R.style.NightModeTheme : com.misadex.R.style.DayModeTheme);
		RateUtils.checkRateOnStart(this, 0, handler);
		AppEventsLogger.activateApp(getApplicationContext());
		// Deep links from the launch intent are handled only on the first creation; after
		// recreation the restored created flag skips them.
		if (!created) {
			handleIntent(getIntent());
		}
		initTabs(savedInstanceState);
		// Left padding is one sixth of the screen width minus 33 dp; for example a 1080 px wide
		// screen at density 3 gives 180 - 99 = 81 px.
		findViewById(R.id.guide_refresh).setPadding(ScreenUtils.getScreenWidth(appContext) / 6 - DensityUtils.dp2px(appContext, 33), 0, 0, 0);
		// Set before saving can happen so onSaveInstanceState persists it.
		created = true;
		initYouTubeFragment(savedInstanceState);
		startPendingWork();
	}

	/**
	 * Takes the player fragment back from saved state when there is one, else reuses or creates
	 * the static instance; it then starts YouTube initialization with the fragment as its own
	 * listener and places it in add_youtube_view. commitAllowingStateLoss keeps the transaction
	 * from throwing if state was already saved.
	 */
	public void initYouTubeFragment(Bundle savedInstanceState) {
		if (savedInstanceState != null && getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
			youTubeFragment = (BaseStaticYouTubePlayerFragment) getSupportFragmentManager().getFragment(savedInstanceState, youTuberFragmentTag);
		}
		if (youTubeFragment == null) {
			youTubeFragment = BaseStaticYouTubePlayerFragment.getInstance();
		}
		// The result arrives in onInitializationSuccess or onInitializationFailure of the same
		// fragment.
		youTubeFragment.initialize("YOUR_YOUTUBE_API_KEY", youTubeFragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.add_youtube_view, youTubeFragment).commitAllowingStateLoss();
		log5.i("Add YouTubeFragment ok !!!!");
	}

	/**
	 * Handles a deep link only when newsId is non-empty and numeric. link_type defaults to 2 and
	 * is replaced by linkType parsed as hexadecimal, so "10" gives 16 and "1a" gives 26; text that
	 * is not hex leaves 2.
	 */
	private void handleIntent(Intent intent) {
		String type = intent.getStringExtra("type");
		String newsId = intent.getStringExtra("newsId");
		String linkType = intent.getStringExtra("linkType");
		boolean isDeffer = intent.getBooleanExtra("isDeffer", false);
		if (StringUtils.isNotEmpty(newsId) && StringUtils.isNumber(newsId)) {
			AppLog.debug("deeplink newsId:" + newsId + ", linkType:" + linkType);
			FlowNewsinfo newsinfo = new FlowNewsinfo();
			newsinfo.content_id = newsId;
			newsinfo.link_type = 2;
			try {
				if (StringUtils.isNotEmpty(linkType)) {
					newsinfo.link_type = Integer.parseInt(linkType, 16);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A deferred link is parked in pendingNews; only initTabs reads it, and only when it
			// builds a fresh TopPageFragment, which then receives it.
			if (isDeffer) {
				pendingNews = newsinfo;
			} else {
				NewsNavigator.startNewsDetail(this, newsinfo);
			}
		}
	}

	private FlowNewsinfo pendingNews;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		// Any target_position other than -1 clicks the home tab; the value itself is not used
		// further.
		int position = intent.getIntExtra("target_position", -1);
		if (position != -1 && tabSwitcher != null) {
			// performClick selects the top tab; if it is already selected the click reaches
			// topTabClickListener and sends a "button" action.
			homeTab.performClick();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs which entry led here, chosen by the isFromGuide extra.
		LogUtils2.logDebug(this, getIntent().getBooleanExtra("isFromGuide", false) ? "LanGoFory" : "appIconGoFor");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateControl.obtain(appContext, this, "MainTabActivity");
		// The me tab shows its red icon while an update message or an unread push is pending.
		if (ApkInstaller.hasUpdateMessage(getApplicationContext()) || PushNotifier.hasUnreadMessages(getApplicationContext())) {
			setMeTabIcon(R.drawable.home_memu_user_red_selector);
		} else {
			setMeTabIcon(R.drawable.home_memu_user_selector);
		}
		// Cached scenario news is shown once and then cleared, so a later resume does not show it
		// again.
		if (NewsCacheManager.getInstance().hasNewsInfo() && topPageFragment != null) {
			topPageFragment.showScenarioNews(NewsCacheManager.getInstance().prepareNewsInfo());
			NewsCacheManager.getInstance().clearNewsInfo();
		}

		pageStartTime = System.nanoTime();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dwell time is only reported while the application's firstListPage flag is set; for
		// example 2,500,000,000 ns divided by 1,000,000 gives 2500 ms.
		if (XZAplication.getInstance().firstListPage) {
			long currentTime = System.nanoTime();
			long stayTime = (currentTime - pageStartTime) / 1000000; //convert to ms
			AnalyticsReporter.logEventWithValue(this, "first_listpage_dwelltime", String.valueOf(stayTime));
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching the callbacks keeps the cached drawables from holding on to the views they
		// were last drawn in.
		if (toppageDrawable != null) {
			toppageDrawable.setCallback(null);
		}
		if (refreshDrawable != null) {
			refreshDrawable.setCallback(null);
		}
		if (refreshAnimation != null) {
			refreshAnimation.setCallback(null);
		}
		tabListener = null;
		tabSwitcher.setExtraListener(null);
		topTabClickListener = null;
		homeTab.setOnClickListener(null);
		// Removing queued runnables and messages stops posted icon updates and the guide fade from
		// touching views after teardown.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (guideHandler != null) {
			guideHandler.removeCallbacksAndMessages(null);
		}
		ThirdLoginManager.getInstance(appContext, MainHomeActivity.class.getName()).clearAllRegister();
		UpdateControl.obtain(appContext, this, "MainTabActivity").unRegister("MainTabActivity");
		removeNotifications();
		EventEye.unRegisterrObserver("ACTION_CHECK_VERSION", "MainHomeActivity", versionObserver);
		EventEye.destory();
		NetworkObserverRegistry.releaseObservers(XZAplication.getInstance());
		NContext.release();
		// needsRefresh is set by the double-back exit in onKeyDown; only then are ads, offline
		// mode and list report counters reset.
		if (XZAplication.getInstance().needsRefresh) {
			AdProxy.reset();
			OfflineManager.setOfflineMode(false);
			ListReportHelper.resetCounters();
		}
		ConfigMgr.release();
		((XZAplication) getApplication()).setSdkReady(false);
		AppEventsLogger.deactivateApp(getApplicationContext());
		DataSdk.removeListener(dataSdkCallback);
		NewsCacheManager.resetInstance();
		ImageUtils.release();

		GlideImageLoader.relase();
		// Releases the static player and clears its static views before the fragments below are
		// destroyed.
		BaseStaticYouTubePlayerFragment.release();
		// Each remaining fragment is destroyed and removed one at a time; null entries in the
		// manager's list are skipped.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			List<Fragment> fragmentList = fragmentManager.getFragments();
			if (fragmentList != null && fragmentList.size() > 0) {
				log5.i("************************************fragments.size(): " + fragmentList.size());
				for (Fragment fragment : fragmentList) {
					if (fragment == null) {
						log5.i("frament is null , continue !!!");
						continue;
					}
					log5.i("onDestroy...." + fragment.getTag());
					fragment.onDestroy();
					fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
			}
		}
		super.onDestroy();
	}


	/**
	 * Builds or restores the three tab fragments, then binds the tab views. With no saved state,
	 * or no fragment list, it creates each fragment not yet held. With saved state it picks
	 * restored fragments by tag "0", "1" and "2" and creates any that are not found. It also
	 * registers notifications, sets the new-video badge and applies iconState.
	 */
	private void initTabs(Bundle savedInstanceState) {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		if (savedInstanceState == null || fragmentList == null) {
			if (topPageFragment == null) {
				topPageFragment = new TopPageFragment();
				if (pendingNews != null) {
					topPageFragment.setPendingNews(pendingNews);
					pendingNews = null;
				}
			}
			if (videoFragment == null) {
				videoFragment = VideoFragment.newInstance();
			}

			if (userFragment == null) {
				userFragment = new UserFragment();
			}
		} else {
			for (Fragment fragment : fragmentList) {
				if (fragment == null) {
					log5.i("fragment is null !!!");
					continue;
				}
				String tag = fragment.getTag();
				if (!TextUtils.isEmpty(tag)) {
					// Tags are compared independently, so a tag outside "0", "1" and "2" is
					// ignored; a cast fails if a tag names a fragment of another type.
					if ("0".equals(tag)) {
						topPageFragment = (TopPageFragment) fragment;
					}
					if ("1".equals(tag)) {
						videoFragment = (VideoFragment) fragment;
					}
					if ("2".equals(tag)) {
						userFragment = (UserFragment) fragment;
					}
				}
			}
			if (topPageFragment == null) {
				topPageFragment = new TopPageFragment();
			}
			if (videoFragment == null) {
				videoFragment = VideoFragment.newInstance();
			}
			if (userFragment == null) {
				userFragment = new UserFragment();
			}
		}
		// Cleared and refilled in fixed order so restored and new fragments sit at their tab
		// index.
		fragments.clear();
		fragments.add(topPageFragment);
		fragments.add(videoFragment);
		fragments.add(userFragment);

		tabGroup = (RadioGroup) findViewById(R.id.menu_tabs);
		tabSwitcher = new TabSwitcher(this, fragments, R.id.add_layout, tabGroup);
		tabSwitcher.setExtraListener(tabListener);
		homeTab = (RadioButton) findViewById(R.id.tab_rb_a);
		homeTab.setOnClickListener(topTabClickListener);
		videoTab = (RadioButton) findViewById(R.id.tab_rb_b);
		videoTab.setOnClickListener(videoTabClickListener);
		meTab = (RadioButton) findViewById(R.id.tab_rb_d);
		initNotifications();
		tabBlank = (LinearLayout) findViewById(R.id.tab_blank);
		boolean newVideo = SharedPreferenceStorage.getBooleanCommonPreference(getApplicationContext(), newVideoKey);
		// The badge is visible while the stored flag is false and gone once the video tab has been
		// opened.
		int showNewLogo = newVideo ? View.GONE : View.VISIBLE;
		tabBlank.setVisibility(showNewLogo);
		// Applies the initial or restored iconState; the change is posted, so it runs after layout
		// setup finishes.
		updateTabState(iconState);
	}

	/**
	 * Reacts to tab changes by index. Top: arms skipTopClick and posts stateDone. Video: arms
	 * skipVideoClick, hides the badge the first time and stores that, then posts 1, which equals
	 * stateHome. Me: posts stateHome. currentTab is updated before the posted runnable runs.
	 */
	private TabSwitcher.OnExtraCheckedListener tabListener = new TabSwitcher.OnExtraCheckedListener() {
		@Override
		public void onTabChanged(RadioGroup radio, int last, int current) {
			log5.i("MainHomeActivity A:" + current + " checked! ");
			// In debug mode every tab change resets the DataSdk counter.
			if (DataSdk.isDebugEnabled()) {
				DataSdk.resetCounter();
			}
			switch (current) {
				case 0:
					AnalyticsReporter.logEvent(MainHomeActivity.this, "tab_Index");
					skipTopClick = true;
					updateTabState(stateDone);
					break;
				case 1:
					AnalyticsReporter.logEvent(MainHomeActivity.this, "tab_Video");
					skipVideoClick = true;
					if (tabBlank.getVisibility() == View.VISIBLE) {
						tabBlank.setVisibility(View.GONE);
						SharedPreferenceStorage.saveBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), newVideoKey, true);
					}
					updateTabState(1);
					break;
				case 2:
					AnalyticsReporter.logEvent(MainHomeActivity.this, "tab_Me");
					updateTabState(1);
					break;
			}

			currentTab = current;
		}
	};

	/**
	 * Ignores version events once the activity is finishing; otherwise passes the VersionData
	 * found under "data" and the saved version code to UpdateControl as a check the user did not
	 * request.
	 */
	private EventEye.IObserver versionObserver = new EventEye.IObserver() {

		@Override
		public void onUpdate(EventEye.CustomObservable Observable, Bundle bundle) {
			if (isFinishing()) {
				log5.i("MainHomeActivity is finish !!!");
				return;
			}
			VersionData versionData = bundle.getParcelable("data");
			if (versionData != null) {
				int vc = UpdateControl.obtain(appContext, MainHomeActivity.this, "MainTabActivity").getSavedVersionCode();
				VersionData vd = versionData;

				boolean isUserCheck = false;
				UpdateControl.obtain(appContext, MainHomeActivity.this, "MainTabActivity").handleVersionData(isUserCheck, vc, vd);
			}
		}

	};

	/**
	 * Acts only on taps of an already-selected top tab; a tap that just switched to it is absorbed
	 * by skipTopClick.
	 */
	private View.OnClickListener topTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (skipTopClick) {
				log5.i("MainHomeActivity B: It is changed to toppage just !");
				skipTopClick = false;
				return;
			}
			if (topPageFragment != null) {
				topPageFragment.sendActionToCurrent("button");
			}
		}
	};

	/**
	 * Same pattern as topTabClickListener for the video tab, sending "button" to the current video
	 * channel.
	 */
	private View.OnClickListener videoTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (skipVideoClick) {
				log5.i("MainHomeActivity C: It is changed to isChangeToVideoTab just !");
				skipVideoClick = false;
				return;
			}
			if (videoFragment != null) {
				videoFragment.passToCurrentChannel("button");
			}
		}
	};

	/**
	 * Registered with DataSdk in onCreate and removed in onDestroy; when called it updates
	 * whichever tab fragments exist.
	 */
	private Callback2 dataSdkCallback = new Callback2() {
		@Override
		public void execute() {
			if (topPageFragment != null) {
				topPageFragment.setChannelsNightMode(true);
			}
			if (videoFragment != null) {
				videoFragment.setChannelsUserVisible(true);
			}
		}
	};

	/**
	 * Home-tab icon state machine with stateHome=1, stateRefreshing=2, stateLoading=3,
	 * stateDone=4, run on the handler so callers on any thread are safe for views. Branches
	 * compare newState with the previous iconState, which is overwritten only after the branch.
	 * Trace: onStart2 posts stateRefreshing on tab 0 and the animation starts; onSuccess then
	 * posts stateLoading, and since the previous state is not stateHome the animation stops on
	 * frame 0. A posted stateHome restores the plain icon and label.
	 */
	private void updateTabState(final int newState) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (newState == stateHome) {
					if (toppageDrawable == null) {
						toppageDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_memu_toppage_selector);
					}
					homeTab.setText(getString(R.string.main_tab_home));
					homeTab.setCompoundDrawablesWithIntrinsicBounds(null, toppageDrawable, null, null);
				} else if (newState == stateRefreshing && currentTab == 0) {
					if (refreshDrawable == null) {
						refreshDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.loading_refresh);
						// Requires loading_refresh to be an AnimationDrawable; any other drawable
						// throws ClassCastException here.
						refreshAnimation = (AnimationDrawable) refreshDrawable;
					}
					homeTab.setText(getString(R.string.main_tab_home_refresh));
					homeTab.setCompoundDrawablesWithIntrinsicBounds(null, refreshDrawable, null, null);
					if (!refreshAnimation.isRunning()) {
						refreshAnimation.start();
					}
				} else if ((iconState != stateHome && newState == stateLoading && currentTab == 0) || (newState == stateDone && iconState != stateRefreshing)) {
					if (refreshDrawable == null) {
						refreshDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.loading_refresh);
						refreshAnimation = (AnimationDrawable) refreshDrawable;
					}
					if (refreshAnimation.isRunning()) {
						refreshAnimation.stop();
					}
					// Frame 0 becomes the still icon shown between refreshes.
					refreshAnimation.selectDrawable(0);
					homeTab.setText(getString(R.string.main_tab_home_refresh));
					homeTab.setCompoundDrawablesWithIntrinsicBounds(null, refreshDrawable, null, null);
				}
				// Recorded even when no branch matched, so the next call compares against this
				// value.
				iconState = newState;

			}
		});

	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to the
	 * drawable's minimum size first.
	 */
	private void setMeTabIcon(int resId) {
		Drawable drawb = getResources().getDrawable(resId);
		drawb.setBounds(0, 0, drawb.getMinimumWidth(), drawb.getMinimumHeight());
		meTab.setCompoundDrawables(null, drawb, null, null);
	}

	/**
	 * Subscribes two observers to the shared NotificationCenter. A new message turns the me tab
	 * red; an update message recomputes the icon from ApkInstaller, but only for update checks the
	 * user did not request. Both post to the handler so icon changes happen on the main thread
	 * whatever thread notifies.
	 */
	private void initNotifications() {
		notificationCenter = NContext.getInstance().getNotificationCenter();
		newMessageObserver = new Observer() {

			@Override
			public void update(Observable observable, Object o) {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setMeTabIcon(R.drawable.home_memu_user_red_selector);
						}
					});
				} catch (Exception e) {
					log5.i("Exception e: " + e.toString());
				}
			}
		};

		updateMessageObserver = new Observer() {

			@Override
			public void update(Observable observable, Object param) {
				try {
					// A null or non-Bundle param throws here and is caught and logged below.
					Bundle bundle = (Bundle) param;
					// Bundle.getBoolean returns false when the key is absent, so such a notice
					// counts as not user-requested.
					Boolean isUserCheck = bundle.getBoolean("isUserRequest");
					if (!isUserCheck) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (ApkInstaller.hasUpdateMessage(appContext.getApplicationContext())) {
									setMeTabIcon(R.drawable.home_memu_user_red_selector);
								} else {
									setMeTabIcon(R.drawable.home_memu_user_selector);
								}
							}
						});
					}
				} catch (Exception e) {
					log5.i("Exception e: " + e.toString());
				}
			}
		};

		notificationCenter.addObserver("NEW_MESSAGE", newMessageObserver);
		notificationCenter.addObserver("UPDATE_MESSAGE", updateMessageObserver);

		// Only in debug mode does tapping the me tab call the DataSdk debug counter.
		if (DataSdk.isDebugEnabled()) {
			meTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DataSdk.checkDebugCounter();
				}
			});
		}
	}

	/**
	 * Each removal is guarded because initTabs may not have reached initNotifications.
	 */
	private void removeNotifications() {
		if (notificationCenter != null && newMessageObserver != null) {
			notificationCenter.removeObserver("NEW_MESSAGE", newMessageObserver);
		}
		if (notificationCenter != null && updateMessageObserver != null) {
			notificationCenter.removeObserver("UPDATE_MESSAGE", updateMessageObserver);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime > 2 * 1000) {
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.click_two_exit_app));
				lastBackPressTime = System.currentTimeMillis();
			} else {
				((XZAplication) getApplicationContext()).setOpenStyle(false);
				// This flag makes onDestroy reset ads, offline mode and report counters.
				XZAplication.getInstance().needsRefresh = true;
				InterestManager.getInstance().reset();
				finish();
			}
			// Back presses are always consumed, so the default back handling never runs here.
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * Values of iconState; they are also what onSaveInstanceState stores under "state".
	 */
	private final int stateHome = 1, stateRefreshing = 2, stateLoading = 3, stateDone = 4;
	private int iconState = stateHome;


	@Override
	public void onStart2() {
		updateTabState(stateRefreshing);
	}

	@Override
	public void onSuccess() {
		updateTabState(stateLoading);
	}

	/**
	 * Handles any message the same way: fades the guide view from opaque to transparent over 3000
	 * ms, sets its left padding to 30 px and marks it gone.
	 */
	private Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(3000);
			View guideView = findViewById(R.id.guide_refresh);
			guideView.setPadding(30, 0, 0, 0);
			guideView.setAlpha(1);
			guideView.startAnimation(animation);
			guideView.setVisibility(View.GONE);
		}
	};


	@Override
	public void onFail() {
		updateTabState(stateDone);
	}

	/**
	 * Shows the guide, opaque, then after 2000 ms the guide handler fades it over 3000 ms and
	 * hides it.
	 */
	@Override
	public void onComplete() {
		findViewById(R.id.guide_refresh).setAlpha(1);
		findViewById(R.id.guide_refresh).setVisibility(View.VISIBLE);
		// The message carries no data; guideHandler acts on any message.
		Message msg = Message.obtain();
		guideHandler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * True once onCreate has run; saved and restored so recreation does not handle the launch
	 * intent again.
	 */
	private boolean created;

	@Override
	public void onPageLoaded(String channelName, int id) {
		if (currentTab == 0 && topPageFragment != null) {
			topPageFragment.sendDelayedToast(channelName, id);
			checkImageLoadMode();
		}
	}

	/**
	 * Suggests text-only mode only when the image setting is not already 1, there is an active
	 * network, it is mobile, and its subtype is GPRS, EDGE, CDMA or 1xRTT. Setting 1 is what the
	 * dialog's confirm button stores.
	 */
	private void checkImageLoadMode() {
		int loadMode = GlideImageLoader.getLoadImgSetting(getApplication());
		if (1 == loadMode) {
			log5.i("The img load mode is only wifi !!!");
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return;
		}
		int type = activeNetInfo.getType();
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return;
		}
		int subType = activeNetInfo.getSubtype();
		// only slow (2G) mobile networks suggest the text-only mode
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				showNoImageDialogIfNeeded();
				break;
			default:
				break;
		}
	}

	/**
	 * Counts qualifying page loads and shows the text-only dialog on the third. Starting from a
	 * stored 0, the count is saved as 1, then 2, then 3 with the dialog; the next computed value,
	 * 4, is never saved, so the stored count stays 3 and the dialog does not come back.
	 */
	private void showNoImageDialogIfNeeded() {
		int times = SharedPreferenceStorage.getIntCommonPreference(getApplicationContext(), updateTimesKey);
		times++;
		log5.i("times: " + times);
		if (times <= 3) {
			SharedPreferenceStorage.saveIntCommonPreference(getApplicationContext(), updateTimesKey, times);
			if (times == 3) {
				// Posted so the dialog is built on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						AnalyticsReporter.logEvent(MainHomeActivity.this, "textonly_dialog");
						DialogHelper.showTwoButtonDialog(MainHomeActivity.this, appContext.getResources().getString(R.string.home_no_img_title),
								appContext.getResources().getString(R.string.home_no_img_content),
								appContext.getResources().getString(R.string.home_no_img_no),
								appContext.getResources().getString(R.string.home_no_img_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (dialog != null) {
											AnalyticsReporter.logEvent(MainHomeActivity.this, "textonly_cancel");
											dialog.dismiss();
										}
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (dialog != null) {
											dialog.dismiss();
											AnalyticsReporter.logEvent(MainHomeActivity.this, "textonly_sure");
											// Storing 1 makes later checkImageLoadMode calls
											// return at once.
											GlideImageLoader.setLoadImgSetting(appContext, 1);
										}
									}
								});
					}
				});
			}
		}
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

        // Request code 256 with RESULT_OK only tells the top page that interests were submitted,
        // and the result is not forwarded further.
        boolean newStyleInterestSubmit = arg0 == 256 && arg1 == RESULT_OK;
		if (newStyleInterestSubmit) {
			if (topPageFragment != null) {
				topPageFragment.sendActionToCurrent("Interests_submitted");
			}
			return;
		}

		// All other results go to the top page and then to the third-party login manager.
		if (topPageFragment != null) {
			topPageFragment.onActivityResult(arg0, arg1, arg2);
		}
		ThirdLoginManager.getInstance(this, MainHomeActivity.class.getName()).onActivityResult(arg0, arg1, arg2);
	}


	@Override
	public void applyTheme() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MemCacheHelper.getInstance().put("KEY_SCREEN_CAPTURE", UIUtils.captureContent(MainHomeActivity.this));
				if (XZAplication.getInstance().nightMode) {
					switchToDayMode();
					log5.i("切换到白天模式");
				} else {
					switchToNightMode();
					log5.i("切换到夜间模式");
				}
				CaptureActivity.launch(MainHomeActivity.this, "KEY_SCREEN_CAPTURE");
			}
		}, 250);
	}

	@Override
	protected void applyHalfTranslucentTheme() {

	}

	protected void switchToDayMode() {
		XZAplication.getInstance().setNightMode(false);
	}


	protected void switchToNightMode() {
		XZAplication.getInstance().setNightMode(true);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， nSaveInstanceState...");
			outState.putInt("state", iconState);
			outState.putBoolean("isCreated", created);
			if (youTubeFragment != null) {
				getSupportFragmentManager().putFragment(outState, youTuberFragmentTag, youTubeFragment);
			}
			try {
				super.onSaveInstanceState(outState);
			} catch (Exception e) {
				log5.i("BaseStaticYouTubePlayerFragment， onSaveInstanceState, Exception e: " + e.toString());
			}
		}
	}

	private void startPendingWork() {
		// News blocks are loaded only when the ongoing push preference is enabled.
		boolean show = AppPreferences.isPushOngoingEnabled(appContext);
		if (show) {
			NewsCacheManager.getInstance().loadNewsBlocks();
		}
	}

	/**
	 * Single embedded YouTube player fragment held in the outer static youTubeFragment. setVideo
	 * stores a video id and news item and starts initialization; onInitializationSuccess keeps the
	 * player and loads the id; playback callbacks report progress and content-read start and end
	 * to DataSdkFacade. releasePlayer reports the final progress before releasing and clearing the
	 * per-video fields.
	 */
	public static final class BaseStaticYouTubePlayerFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {
		/**
		 * Static view references shared by all callers; release() clears them.
		 */
		private static YouTubePlayerView playerView;
		private static FrameLayout playerContainer;
		private String videoId;
		private FlowNewsinfo newsInfo;
		private YouTubePlayer youTubePlayer;
		private YouTubePlayer.PlaybackEventListener playbackListener;
		/**
		 * When true, the next successful initialization cues the video instead of loading it, and
		 * the flag resets.
		 */
		private boolean pendingInit = false;

		/**
		 * Creates the instance lazily and stores it in the outer static field, so each later call
		 * returns the same object until release().
		 */
		public static BaseStaticYouTubePlayerFragment getInstance() {
			if (youTubeFragment == null) {
				youTubeFragment = new BaseStaticYouTubePlayerFragment();
			}
			return youTubeFragment;
		}

		/**
		 * Reports and releases any active player, then drops the instance and both static views;
		 * the next getInstance() creates a new fragment.
		 */
		public static void release() {
			LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， release...");
			if (youTubeFragment != null) {
				youTubeFragment.releasePlayer();
			}
			youTubeFragment = null;
			playerView = null;
			playerContainer = null;
		}

		/**
		 * Hides the container and releases the player but keeps the instance for reuse.
		 */
		public static void hideAndRelease() {
			if (playerContainer != null) {
				playerContainer.setVisibility(View.GONE);
			}
			if (youTubeFragment != null) {
				youTubeFragment.releasePlayer();
			}
		}

		/**
		 * Returns 0 when there is no instance or no player.
		 */
		public static int getPlayProgress() {
			if (youTubeFragment != null) {
				return youTubeFragment.getPlayedMillis();
			}
			return 0;
		}

		public static void setContainer(FrameLayout container) {
			playerContainer = container;
		}

		public static BaseStaticYouTubePlayerFragment getCurrent() {
			return youTubeFragment;
		}

		public YouTubePlayerView getPlayerView() {
			return playerView;
		}

		@Override
		public void onCreate(Bundle bundle) {
			LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， onCreate...");
			super.onCreate(bundle);
		}

		@Override
		public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， onCreateView...");
			View view = super.onCreateView(layoutInflater, viewGroup, bundle);
			playerView = (YouTubePlayerView) view;
			return playerView;
		}

		public void setPlaybackListener(YouTubePlayer.PlaybackEventListener listener) {
			this.playbackListener = listener;
		}

		/**
		 * Releases any current player first, so its progress and end of read are reported under
		 * the old newsInfo before the fields change, then re-initializes. An IllegalStateException
		 * from initialize is logged.
		 */
		public void setVideo(String videoId, FlowNewsinfo news) {
			LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， setVideoId...");
			if (youTubePlayer != null) {
				releasePlayer();
			}
			this.videoId = videoId;
			this.newsInfo = news;
			if (youTubeFragment != null) {
				try {
					LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， initialize...");
					youTubeFragment.initialize("YOUR_YOUTUBE_API_KEY", youTubeFragment);
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
			}
			if (videoId != null && (!videoId.equals(this.videoId))) {
				this.videoId = videoId;
				if (youTubePlayer != null) {
					try {
						youTubePlayer.loadVideo(videoId);
					} catch (IllegalStateException e) {
						LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
					}
				}
			}
		}

		/**
		 * Does nothing without a player. With a non-empty videoId it reports progress and ends the
		 * content read on newsInfo before releasing; it then clears the player, id and news, so a
		 * second call is a no-op.
		 */
		public void releasePlayer() {
			if (youTubePlayer != null) {
				if (!TextUtils.isEmpty(videoId)) {
					LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， 上报播放数据...");
					reportPlayProgress();
					DataSdkFacade.endContentRead(newsInfo.scenario, newsInfo.content_id, newsInfo.cpack, null, null);
				}
				try {
					youTubePlayer.release();
					LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， releasePlay...");
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
				youTubePlayer = null;
				videoId = null;
				newsInfo = null;
			}
		}

		/**
		 * Returns 0 without a player or when the player throws IllegalStateException.
		 */
		public int getPlayedMillis() {
			if (youTubePlayer != null) {
				try {
					LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， getPlayProcess...");
					return youTubePlayer.getCurrentTimeMillis();
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
			}
			return 0;
		}

		@Override
		public void onDestroy() {
			if (youTubePlayer != null) {
				try {
					LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， onDestroy...");
					youTubePlayer.release();
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
				youTubePlayer = null;
			}
			super.onDestroy();
		}

		@Override
		public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restore) {
			this.youTubePlayer = player;
			youTubePlayer.setFullscreenControlFlags(8);
			youTubePlayer.setOnFullscreenListener((YouTubePlayer.OnFullscreenListener) this);
			youTubePlayer.setPlayerStateChangeListener((YouTubePlayer.PlayerStateChangeListener) this);
			youTubePlayer.setPlaybackEventListener((YouTubePlayer.PlaybackEventListener) this);

			player.setShowFullscreenButton(false);
			LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， onInitializationSuccess..., b: " + restore);
			if (youTubePlayer != null && youTubePlayer.isPlaying()) {
				try {
					youTubePlayer.release();
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
			}
			if (!restore && (!TextUtils.isEmpty(videoId))) {
				try {
					if (pendingInit) {
						pendingInit = false;
						youTubePlayer.cueVideo(videoId);
					} else {
						youTubePlayer.loadVideo(videoId);
					}
					youTubePlayer.loadVideo(videoId);
				} catch (IllegalStateException e) {
					LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
				}
			} else if (TextUtils.isEmpty(videoId)) {
				LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， playerId is null !!!");
				videoId = null;
				newsInfo = null;
			}
		}

		@Override
		public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
			if (!TextUtils.isEmpty(videoId)) {
				LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onInitializationFailure...");
				openNewsFallback(getActivity());
			}
			youTubePlayer = null;
		}

		/**
		 * The fallback plays natively only when the activity is alive and
		 * newsInfo.list_video.videoId is non-empty. Otherwise it returns after logging.
		 */
		private void openNewsFallback(Activity activity) {
			if (activity == null || activity.isFinishing()) {
				LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， activity is finish !!!");
				return;
			}
			// The availability result is not used.
			com.google.android.youtube.player.YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
			if (newsInfo == null) {
				LogFactory.createLog().i("mFlowNewsinfo is null !!!");
				return;
			}
			if (newsInfo.list_video == null) {
				LogFactory.createLog().i("mFlowNewsinfo.list_video is null !!!");
				return;
			}
			if (TextUtils.isEmpty(newsInfo.list_video.videoId)) {
				LogFactory.createLog().i("mFlowNewsinfo.list_video.videoId is null !!!");
				return;
			}
			LogFactory.createLog().i("strart newsWebview!!!");
			NewsNavigator.playVideoNative(activity, newsInfo, newsInfo.list_video.videoId);
		}

		/**
		 * Returns 0 without a player or on IllegalStateException, which reportPlayProgress treats
		 * as nothing to report.
		 */
		private int getCurrentTime() {
			try {
				if (youTubePlayer != null) {
					return youTubePlayer.getCurrentTimeMillis();
				}
			} catch (IllegalStateException e) {
				LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
			}
			return 0;
		}

		/**
		 * Same convention as getCurrentTime for the duration.
		 */
		private int getDuration() {
			try {
				if (youTubePlayer != null) {
					return youTubePlayer.getDurationMillis();
				}
			} catch (IllegalStateException e) {
				LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， java.lang.IllegalStateException e: " + e.toString());
			}
			return 0;
		}

		/**
		 * Reports only when progress, duration and newsInfo are all present. The percentage is
		 * integer: 45,000 ms played of 180,000 ms gives 4,500,000 / 180,000 = 25.
		 */
		private void reportPlayProgress() {
			int progress = getCurrentTime();
			int duration = getDuration();
			LogFactory.createLog().i("progress: " + progress + ", duration: " + duration);
			if (progress > 0 && duration > 0 && newsInfo != null) {
				DataSdkFacade.reportPlayDuration(newsInfo.scenario, newsInfo.content_id, progress);
				DataSdkFacade.reportReadProgress(newsInfo.scenario, newsInfo.content_id, progress * 100 / duration);
			}
		}

		/**
		 * Logs a play error with the content id and error code, skipping when news, content id or
		 * context is absent. If adding the code throws JSONException, the event is still logged
		 * without it.
		 */
		private void reportPlayError(String errorCode) {
			final Context context = getContext();
			if (newsInfo == null || TextUtils.isEmpty(newsInfo.content_id) || context == null) {
				return;
			}
			final JSONObject json = BackgroundAliveReport.buildContentIdJson(newsInfo.content_id);
			try {
				json.put("error_code", errorCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String event = "video_play_error";
			AnalyticsReporter.logEventWithJson(getContext(), event, json);
		}

		@Override
		public void onSaveInstanceState(Bundle bundle) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onSaveInstanceState1...");
			super.onSaveInstanceState(bundle);
		}

		@Override
		public void onFullscreen(boolean b) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onFullscreen..., b: " + b);
		}

		@Override
		public void onPlaying() {
			DataSdkFacade.startContentRead(newsInfo.scenario, newsInfo.content_id, 0);
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onPlaying...");
			if (playbackListener != null) {
				playbackListener.onPlaying();
			}
		}

		@Override
		public void onPaused() {
			reportPlayProgress();
			if (newsInfo != null) {
				DataSdkFacade.endContentRead(newsInfo.scenario, newsInfo.content_id, newsInfo.cpack, null, null);
			}
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onPaused...");
		}

		@Override
		public void onStopped() {
			reportPlayProgress();
			if (newsInfo != null) {
				DataSdkFacade.endContentRead(newsInfo.scenario, newsInfo.content_id, newsInfo.cpack, null, null);
			}
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onStopped...");
		}

		@Override
		public void onBuffering(boolean b) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onBuffering...");
		}

		@Override
		public void onSeekTo(int i) {
			reportPlayProgress();
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onSeekTo..., i: " + i);
		}

		@Override
		public void onLoading() {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onLoading...");
		}

		@Override
		public void onLoaded(String s) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onLoaded...s: " + s);
		}

		@Override
		public void onAdStarted() {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onAdStarted...");
		}

		@Override
		public void onVideoStarted() {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onVideoStarted...");
		}

		@Override
		public void onVideoEnded() {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onVideoEnded...");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {
			LogFactory.createLog().e("BaseStaticYouTubePlayerFragment， onError..., errorReason: " + errorReason);
			if (errorReason != null) {
				reportPlayError(errorReason.toString());
			}
		}

	}

}
