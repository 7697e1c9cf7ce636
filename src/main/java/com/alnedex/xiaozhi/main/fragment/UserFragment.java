/*
 * Builds and maintains the user-center screen. It inflates one cached view tree and wires each row
 * to an activity, an analytics event or a toggle. It keeps login state, message and update badges,
 * an offline-download button and a weather badge in step with shared app state. restoreViewState
 * runs once per inflated tree and registers four notification-center observers and a weather event
 * observer, which onDestroy removes again. Observer callbacks, offline progress and the weather
 * task reach the views through one Handler. onActivityCreated and onResume re-read badge, theme,
 * interest and offline state because other screens can change them while this one is hidden.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misadex.AdProxy;
import com.bumptech.glide.Glide;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ButtonUtil;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.se.NContext;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.se.model.user.User;
import com.alnedex.se.model.weather.WeatherInfo;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.interest.activity.InterestKeywordSelectActivity;
import com.alnedex.xiaozhi.main.listener.Refreshable;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.offline.OfflineProgressListener;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.search.SearchActivity;
import com.alnedex.xiaozhi.service.InitiateService;
import com.alnedex.xiaozhi.setting.LanguageActivity;
import com.alnedex.xiaozhi.setting.UserFeedbackNewActivity;
import com.alnedex.xiaozhi.setting.UserMessageActivity;
import com.alnedex.xiaozhi.setting.UserSettingActivity;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.update.ApkInstaller;
import com.alnedex.xiaozhi.user.biz.ui.UserCollectActivity;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;
import com.umeng.fb.FeedbackAgent;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Serves as the click listener for the rows, the checked-change listener for both switches, and
 * the progress listener that OfflineManager calls back during a download.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OfflineProgressListener {
	private CommonLog log = LogFactory.createLog();
	private ImageView headImage;
	private TextView nicknameText;
	private TextView myMessageNumText;
	private ImageView messageRedPoint;
	private ImageView settingRedPoint;
	private SwitchCompat textOnlySwitch;
	private SwitchCompat modeSwitch;
	private TextView languageText;
	private ImageButton fbLoginButton;
	private ImageButton googleLoginButton;
	private ImageView offlineButton;
	private ProgressBar loadingView;
	private View interestLayout;
	private View rootView;
	private PiAccountManager accountManager;
	private User user;
	private NotificationCenter notificationCenter;
	private Observer userInfoObserver;
	private Observer loginStateObserver;
	private Observer newMessageObserver;
	private Observer updateMessageObserver;
	private final String msgReadPointKey = "msg_read_point";
	/**
	 * Cleared while restoreViewState sets the text-only switch from the stored setting, so that
	 * programmatic change still writes the setting but logs no analytics event and shows no toast.
	 */
	private Boolean textOnlyListenerEnabled = true;
	/**
	 * Shared by the observers, the weather task, the night-mode delay and offline progress. It is
	 * created lazily, first in restoreViewState, and onDestroy clears all its callbacks.
	 */
	private Handler handler = null;
	private FeedbackAgent feedbackAgent;
	/**
	 * One reusable runnable whose weather field keeps the last info received, so later runs skip
	 * the cache read.
	 */
	private WeatherLoadTask weatherTask = new WeatherLoadTask();
	private View weatherInfoLayout;
	private ImageView weatherIcon;
	private TextView weatherTemperature;
	private EventEye.IObserver weatherObserver = new EventEye.IObserver() {
		@Override
		public void onUpdate(EventEye.CustomObservable observable, @Nullable Bundle bundle) {
			Parcelable data = null;
			if (bundle != null) data = bundle.getParcelable("data");

			// Events without a WeatherInfo parcel under "data" are dropped, and the badge keeps
			// its previous content.
			if (data == null || !(data instanceof WeatherInfo)) return;
			weatherTask.weather = (WeatherInfo) data;
			// Removing before posting collapses a burst of weather events into one run of the
			// task, 10 ms after the last event, on the handler's thread.
			handler.removeCallbacks(weatherTask);
			handler.postDelayed(weatherTask, 10);
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Preloads the ad app wall only when the application's open-style flag is set; the
		// featured row later opens the same unit id.
		if (XZAplication.getInstance().getOpenStyle()) {
			AdProxy.preloadMobvistaAd(getActivity(), getActivity().getResources().getString(R.string.mobvista_app_wall_unit_id)); // preload app wall
			LogFactory.createLog().i("mobvista app wall unit id : " + getActivity().getResources().getString(R.string.mobvista_app_wall_unit_id));
			LogFactory.createLog().i("onCreateView preload mobvista app wall");
		}

		// The tree is inflated once per fragment instance and kept in rootView. A later
		// onCreateView returns the same views and does not bind them or register observers a
		// second time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_user, null);
			bindViews(rootView);
			restoreViewState();
		}

		return rootView;
	}

	private void bindViews (View v) {
		headImage = (ImageView) v.findViewById(R.id.head_img);
		nicknameText = (TextView) v.findViewById(R.id.nickname_tv);
		myMessageNumText = (TextView) v.findViewById(R.id.my_msg_num);
		messageRedPoint = (ImageView) v.findViewById(R.id.user_msg_red_point);
		settingRedPoint = (ImageView) v.findViewById(R.id.user_setting_red_point);

		RelativeLayout infoLayout = (RelativeLayout) v.findViewById(R.id.user_info_rel);

		// The text-only switch listens from the start, while the mode switch gets its listener
		// only in syncModeSwitch.
		textOnlySwitch = (SwitchCompat) v.findViewById(R.id.user_text_only_switch);
		textOnlySwitch.setOnCheckedChangeListener(this);

		RelativeLayout textOnlyLayout = (RelativeLayout) v.findViewById(R.id.user_text_only_layout);
		// Tapping the row flips the switch, which then goes through onCheckedChanged like a direct
		// tap.
		textOnlyLayout.setOnClickListener(this);

		RelativeLayout languageRL = (RelativeLayout) v.findViewById(R.id.languageLayout);
		languageRL.setOnClickListener(this);
		languageText = (TextView) v.findViewById(R.id.languageTv);

		RelativeLayout offlineLayout = (RelativeLayout) v.findViewById(R.id.user_offline_layout);
		offlineLayout.setOnClickListener(this);
		offlineButton = (ImageView) v.findViewById(R.id.user_offline_btn);
		loadingView = (ProgressBar) v.findViewById(R.id.loading_View);
		// The spinner starts hidden; refreshOfflineState decides between it and the offline
		// button.
		loadingView.setVisibility(View.GONE);

		modeSwitch = (SwitchCompat) v.findViewById(R.id.user_mode_switch);
		RelativeLayout modeLayout = (RelativeLayout) v.findViewById(R.id.user_mode_layout);
		modeLayout.setOnClickListener(this);

		RelativeLayout msgLayout = (RelativeLayout) v.findViewById(R.id.user_msg_rel);
		msgLayout.setOnClickListener(this);

		RelativeLayout scoreLayout = (RelativeLayout) v.findViewById(R.id.user_score_rel);
		scoreLayout.setOnClickListener(this);

		RelativeLayout searchLayout = (RelativeLayout) v.findViewById(R.id.user_search_rl);
		searchLayout.setOnClickListener(this);

		RelativeLayout featuredLayout = (RelativeLayout) v.findViewById(R.id.user_featured_rel);
		featuredLayout.setOnClickListener(this);

		interestLayout = v.findViewById(R.id.user_interest_rel);
		interestLayout.setOnClickListener(this);

		RelativeLayout collectLayout = (RelativeLayout) v.findViewById(R.id.user_collect_rel);
		collectLayout.setOnClickListener(this);

		RelativeLayout feedbackLayout = (RelativeLayout) v.findViewById(R.id.user_feedback_rel);
		feedbackLayout.setOnClickListener(this);


		RelativeLayout settingLayout = (RelativeLayout) v.findViewById(R.id.user_setting_rel);
		settingLayout.setOnClickListener(this);

		fbLoginButton = (ImageButton) v.findViewById(R.id.fb_login_btn);
		fbLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsReporter.logEvent(getActivity(), "login_facebook");
				// The outcome of the login flow comes back through onActivityResult, which
				// forwards it to the same manager keyed by this class name.
				ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).login(getActivity(), 1);
			}
		});

		googleLoginButton = (ImageButton) v.findViewById(R.id.google_login_btn);
		googleLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsReporter.logEvent(getActivity(), "login_google");
				ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).login(getActivity(), 2);
			}
		});

		weatherInfoLayout = v.findViewById(R.id.news_weather_info);
		weatherIcon = (ImageView) v.findViewById(R.id.news_weather_icon);
		weatherTemperature = (TextView) v.findViewById(R.id.news_weather_temperature);
		weatherInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until weather info has arrived. A link that cannot be parsed or
				// opened is caught and printed instead of crashing the click.
				if (weatherTask.weather == null) return;
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri contentUrl = Uri.parse(weatherTask.weather.link_weather);
					intent.setData(contentUrl);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Stays hidden until WeatherLoadTask has both info and a loaded icon bitmap.
		weatherInfoLayout.setVisibility(View.GONE);

		// The language row is hidden for these flavors only; its label is still filled in
		// restoreViewState.
		if (AppHelper.isMataFlavor() || AppHelper.isNoticiasFlavor() || AppHelper.isNoticiasBoomFlavor() || AppHelper.isNoticiasBoomChileFlavor() || AppHelper.isNoticiasBoomColombiaFlavor()) {
			languageRL.setVisibility(View.GONE);
		}
	}

	private void restoreViewState () {
		captureViewState();
		accountManager = PiAccountManager.getInstance(getActivity().getApplicationContext(), UserFragment.class.getName());
		user = accountManager.getUser();
		// Draws the login area from the current user before any observer exists; later changes
		// arrive through the observers registered below.
		applyRestoredState();
		textOnlyListenerEnabled = false;
		// A stored setting of 1 means text-only; any other value shows the switch off.
		textOnlySwitch.setChecked(GlideImageLoader.getLoadImgSetting(getContext()) == 1);
		textOnlyListenerEnabled = true;

		int languageCode = LanguageHelper.getLanguageIndex(getActivity().getApplicationContext());
		String[] languages = getResources().getStringArray(R.array.setting_language_list);
		// An out-of-range index, for example -1, or 5 with a five-entry array, leaves the label as
		// the layout defines it.
		if (languageCode >= 0 && languageCode < languages.length) {
			languageText.setText(languages[languageCode]);
		}

		notificationCenter = NContext.getInstance().getNotificationCenter();
		userInfoObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				log.d("userInfoObserver.update");
				// Redraws directly on the notifying thread, while the other observers post their
				// work to the handler.
				applyRestoredState();
			}
		};
		// Created on the thread running onCreateView, so every runnable posted to it runs on that
		// thread's looper.
		if (handler == null) {
			handler = new Handler();
		}
		loginStateObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (handler == null) {
					handler = new Handler();
				}
				// Posting defers the redraw to the handler's thread instead of running it inside
				// the notification call.
				handler.post(new Runnable() {
					@Override
					public void run() {
						applyRestoredState();
					}
				});
			}
		};

		newMessageObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				try {
					// A payload that is not a Bundle throws here and is only logged. Otherwise the
					// bundle's contents are not read, and every new-message notice shows the dot.
					Bundle bundle = (Bundle) data;
					if (handler == null) {
						handler = new Handler();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							messageRedPoint.setVisibility(View.VISIBLE);
						}
					});

					log.i("****************************************msgRedPointImg");
				} catch (Exception e) {
					log.i("Exception e: " + e.toString());
				}

				log.i("****************************************new !!!");
			}
		};

		updateMessageObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				try {
					Bundle bundle = (Bundle) data;
					// A missing key reads as false, so an update notice without it still refreshes
					// the dot. A null payload throws on this call and is only logged.
					Boolean isUserRequest = bundle.getBoolean("isUserRequest");
					// Checks the user started skip the dot refresh entirely.
					if (!isUserRequest) {
						if (handler == null) {
							handler = new Handler();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (ApkInstaller.hasUpdateMessage(getActivity().getApplicationContext())) {
									settingRedPoint.setVisibility(View.VISIBLE);
								} else {
									settingRedPoint.setVisibility(View.GONE);
								}
							}
						});
					}
				} catch (Exception e) {
					log.i("Exception e: " + e.toString());
				}
			}
		};

		OfflineManager offMgr = OfflineManager.getInstance();
		// The manager is reset first when its cache key changed, so the state read below reflects
		// that reset.
		if (offMgr.hasCacheKeyChanged()) {
			offMgr.reset();
		}
		// 1: download in progress
		if (offMgr.downloadState == 1) {
			// Reattaches this fragment as progress listener only while a download runs, so its
			// completion still redraws this screen.
			offMgr.setListener(this);
		}
		refreshOfflineState();

		// Registered after every observer field is set; onDestroy removes each one under the same
		// name.
		notificationCenter.addObserver("USER_INFO_CHANGE", userInfoObserver);
		notificationCenter.addObserver("LOGIN_STATE_CHANGE", loginStateObserver);
		notificationCenter.addObserver("NEW_MESSAGE", newMessageObserver);
		notificationCenter.addObserver("UPDATE_MESSAGE", updateMessageObserver);
		// Registered under the tag "UserFragment", which onDestroy repeats to unregister.
		EventEye.registerObserver("ACTION_ON_WEATHER_BACK", "UserFragment", weatherObserver);
	}

	private void captureViewState () {
		// Starts the feedback agent before the account is read; the agent is synced and its audio
		// feedback and push are enabled.
		feedbackAgent = new FeedbackAgent(getActivity().getApplicationContext());
		feedbackAgent.sync();
		feedbackAgent.openAudioFeedback();
		feedbackAgent.openFeedbackPush();

		// updateUserInfo runs on its own thread so the call does not block view creation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				feedbackAgent.updateUserInfo();
			}
		}).start();
	}

	private void applyRestoredState () {
		// Skips all view work when the fragment has no activity or the activity is finishing,
		// since callbacks can arrive after that.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Re-reads the user on each call, so the field onClick checks matches the last redraw.
			user = accountManager.getUser();
			log.i("user: " + user);
			// Logged out shows both login buttons and hides the avatar and nickname; logged in
			// does the reverse.
			if (user == null) {
				headImage.setVisibility(View.GONE);
				fbLoginButton.setVisibility(View.VISIBLE);
				googleLoginButton.setVisibility(View.VISIBLE);
				nicknameText.setVisibility(View.GONE);
			} else {
				headImage.setVisibility(View.VISIBLE);
				fbLoginButton.setVisibility(View.GONE);
				googleLoginButton.setVisibility(View.GONE);
				nicknameText.setVisibility(View.VISIBLE);
				// An empty or missing nickname falls back to the default nickname string.
				if (StringUtils.isNotEmpty(user.nickName)) {
					nicknameText.setText(user.nickName);
				} else {
					nicknameText.setText(R.string.news_detail_nick_name);
				}

				if (user != null) {
					// A non-empty avatar URL is loaded with the default head drawable as
					// placeholder; an empty one shows that drawable directly.
					if (!TextUtils.isEmpty(user.headurl)) {
						GlideImageLoader.getInstance().loadImageNoLimit(getContext(), headImage, user.headurl, R.drawable.user_center_head_default, true);
					} else {
						headImage.setImageResource(R.drawable.user_center_head_default);
					}
				}
			}
		} else {
			log.i("Activity is null !!!");
		}
	}

	private void syncModeSwitch () {
		XZAplication app = (XZAplication) getActivity().getApplication();
		// Only a mismatch needs setChecked. The listener is detached first, so syncing from the
		// app's night flag does not call applyTheme again.
		if (modeSwitch.isChecked() != app.nightMode) {
			modeSwitch.setOnCheckedChangeListener(null);
			modeSwitch.setChecked(app.nightMode);
		}
		// Reattached on both paths; this is where the mode switch first gets its listener.
		modeSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.user_mode_switch:
				// Blocks further taps for 1500 ms while the theme is applied. The re-enable is
				// skipped if the activity is finishing by then.
				modeSwitch.setClickable(false);
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!getActivity().isFinishing()) {
							modeSwitch.setClickable(true);
						}
					}
				}, 1500);

				// nightMode is read before applyTheme, so it still holds the old mode: true logs
				// "night_close", false logs "night_open".
				AnalyticsReporter.logEvent(getActivity(),
						((XZAplication) getActivity().getApplicationContext()).nightMode ? "night_close" : "night_open");
				((Refreshable) getActivity()).applyTheme();
				break;

			case R.id.user_text_only_switch:
				log.d(textOnlySwitch.isChecked() ? "开启无图模式" : "关闭无图模式");
				// The setting is written on every change, including the programmatic one in
				// restoreViewState: checked stores 1, unchecked 0.
				GlideImageLoader.setLoadImgSetting(getContext(), textOnlySwitch.isChecked() ? 1 : 0);
				// Only user-driven changes are logged, and the toast appears only when text-only
				// is turned on.
				if (textOnlyListenerEnabled) {
					AnalyticsReporter.logEvent(getContext(), textOnlySwitch.isChecked() ? "textonly_man_open" : "textonly_man_close");
					if (textOnlySwitch.isChecked()) {
						ToastUtils.showLong(getContext(),R.string.home_no_img_turn_on_prompt);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_info_rel:
				if (user != null) {
					AnalyticsReporter.logEvent(getContext(), "me_personalPage");
				}
				break;

			case R.id.user_search_rl:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
					AnalyticsReporter.logEvent(getContext(), "me_search");
				}
				break;

			case R.id.user_featured_rel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					AdProxy.openMobvistaWall(getActivity(), getActivity().getResources().getString(R.string.mobvista_app_wall_unit_id));
					AnalyticsReporter.logEventWithValue(getContext(), "me_featured", "1");
				}
				break;

			case R.id.user_interest_rel:
				AnalyticsReporter.logEvent(getActivity(), "me_interest");
				openInterestSelect();
				break;

			case R.id.user_collect_rel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(), UserCollectActivity.class);
					getActivity().startActivity(intent);
					AnalyticsReporter.logEvent(getContext(), "me_favorite");
				}
				break;

			case R.id.user_feedback_rel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(), UserFeedbackNewActivity.class);
					// A new agent supplies the default conversation id, which the feedback screen
					// receives under "conversation_id".
					intent.putExtra("conversation_id", new FeedbackAgent(getActivity()).getDefaultConversation().getId());
					getActivity().startActivity(intent);
					AnalyticsReporter.logEvent(getContext(), "me_feedback");
				}
				break;

			case R.id.user_msg_rel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(), UserMessageActivity.class);
					getActivity().startActivity(intent);
				}
				break;


			case R.id.user_setting_rel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(), UserSettingActivity.class);
					getActivity().startActivity(intent);
				}
				break;

			case R.id.user_offline_layout:
				// 1: download in progress
				if (OfflineManager.getInstance().downloadState != 1) {
					// Taps during a running download only log the event below.
					startOfflineDownload();
				}
				AnalyticsReporter.logEvent(getContext(), "me_PP_offlinedownload");
				break;

			case R.id.user_mode_layout:
				// Fast double taps are ignored. toggle fires onCheckedChanged, which applies the
				// theme and locks the switch.
				if (!ButtonUtil.isFastDoubleClick(R.id.user_mode_layout) && getActivity() != null) {
					modeSwitch.toggle();
				}
				break;

			case R.id.user_text_only_layout:
				// Goes through onCheckedChanged with the listener flag set, so it is logged like a
				// tap on the switch itself.
				textOnlySwitch.setChecked(!textOnlySwitch.isChecked());
				break;

			case R.id.languageLayout:
				Intent intent = new Intent(getContext(), LanguageActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void openInterestSelect() {
		Intent intent = new Intent(getActivity(), InterestKeywordSelectActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The update dot is set here and again in onResume, and UPDATE_MESSAGE notices also keep
		// it current.
		if (ApkInstaller.hasUpdateMessage(getActivity().getApplicationContext())) {
			settingRedPoint.setVisibility(View.VISIBLE);
		} else {
			settingRedPoint.setVisibility(View.GONE);
		}
		syncModeSwitch();
		// The interest row shows only when the user has interests; onResume repeats this, so
		// changes made on the selection screen appear on return.
		interestLayout.setVisibility(InterestManager.getInstance().hasInterests(getActivity()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume () {
		super.onResume();
		// The message dot follows unread pushes each time the screen resumes, clearing any dot
		// that NEW_MESSAGE set.
		if (PushNotifier.hasUnreadMessages(getActivity().getApplicationContext())) {
			messageRedPoint.setVisibility(View.VISIBLE);
		} else {
			messageRedPoint.setVisibility(View.GONE);
		}
		if (ApkInstaller.hasUpdateMessage(getActivity().getApplicationContext())) {
			settingRedPoint.setVisibility(View.VISIBLE);
		} else {
			settingRedPoint.setVisibility(View.GONE);
		}
		AnalyticsReporter.reportPageStart("UserFragment");
		refreshOfflineState();
		syncModeSwitch();
		// When removeDownloadLimit returns true, the button is redrawn a second time to pick up
		// the state that call changed.
		if (OfflineManager.getInstance().removeDownloadLimit()) {
			refreshOfflineState();
		}
		interestLayout.setVisibility(InterestManager.getInstance().hasInterests(getActivity()) ? View.VISIBLE : View.GONE);

		long currentTime = System.currentTimeMillis();
		long lastTime = SharedPreferenceStorage.getLongCommonPreference(XZAplication.getInstance(), "request_weather_time_ms");
		// Math.abs counts a stored time in the future by its distance as well. Example: a request
		// 30 minutes ago gives 1,800,000 ms, so nothing starts; 90 minutes ago gives 5,400,000 ms,
		// above the one-hour 3,600,000, so the service is asked for weather.
		long interval = Math.abs(lastTime- currentTime);
		if (interval > 60 * 60 * 1000) {
			Intent intent = new Intent(getActivity(), InitiateService.class);
			// 2: request weather info
			intent.putExtra("cmd", 2);
			getActivity().startService(intent);
		}
		// Runs the weather task at once to show held or cached info; removing first keeps only one
		// pending run.
		handler.removeCallbacks(weatherTask);
		handler.post(weatherTask);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with reportPageStart in onResume so the page's visible time is timed.
		AnalyticsReporter.reportPageEnd("UserFragment");
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the login manager, which completes a third-party login started
		// from the buttons.
		ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Each null check covers a fragment whose view was never created, so restoreViewState
		// never set these fields.
		if (notificationCenter != null && userInfoObserver != null) {
			notificationCenter.removeObserver("USER_INFO_CHANGE", userInfoObserver);
		}
		if (notificationCenter != null && loginStateObserver != null) {
			notificationCenter.removeObserver("LOGIN_STATE_CHANGE", loginStateObserver);
		}
		if (notificationCenter != null && newMessageObserver != null) {
			notificationCenter.removeObserver("NEW_MESSAGE", newMessageObserver);
		}
		if (notificationCenter != null && updateMessageObserver != null) {
			notificationCenter.removeObserver("UPDATE_MESSAGE", updateMessageObserver);
		}
		if (handler != null) {
			// Drops every pending runnable, including the weather task and the 1500 ms re-enable,
			// so none runs against a destroyed fragment.
			handler.removeCallbacksAndMessages(null);
		}
		EventEye.unRegisterrObserver("ACTION_ON_WEATHER_BACK", "UserFragment", weatherObserver);

		// Detaches this fragment from the offline manager so a running download no longer calls
		// back here.
		OfflineManager.getInstance().clearListener();
		super.onDestroy();
		ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).onDestroy(getActivity());
		ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).unRegister(UserFragment.class.getName());
	}

	@Override
	public void onDestroyView() {
		// accountManager is set only in restoreViewState, so this relies on onCreateView having
		// built the view.
		accountManager.unRegister(UserFragment.class.getName());
		ThirdLoginManager.getInstance(getActivity(), UserFragment.class.getName()).unRegister(UserFragment.class.getName());
		super.onDestroyView();
	}

	@Override
	public void onDetach () {
		super.onDetach();
	}

	private void startOfflineDownload () {
		log.i("dowmloadLimit = " + OfflineManager.getInstance().removeLimit);
		// Branches in order: already unlimited, Wi-Fi starts at once, mobile asks first, and no
		// network shows failure.
		if (OfflineManager.getInstance().removeLimit) {
			Toast.makeText(getContext(), R.string.offline_download_already, Toast.LENGTH_LONG).show();
		} else if (NetWorkUtil.isWifiConnected(XZAplication.getInstance())) {
			Toast.makeText(getContext(), R.string.offline_wifi_tost, Toast.LENGTH_SHORT).show();
			loadingView.setVisibility(View.VISIBLE);
			offlineButton.setVisibility(View.GONE);
			// Passing this fragment as listener routes progress to onProgress and then to
			// updateOfflineDownloadUi.
			OfflineManager.getInstance().startDownload(UserFragment.this);
		} else if (NetWorkUtil.isMobileConnected(XZAplication.getInstance())) {
			String title = getString(R.string.offline_cellular_dialog_title);
			String detail = getString(R.string.offline_cellular_dialog_detail);
			String posStr = getString(R.string.channel_yes);
			String negStr = getString(R.string.channel_no);
			// Arguments run title, detail, then the no and yes labels. The second listener starts
			// the download; the first only logs an event.
			DialogHelper.showTwoButtonDialog(getContext(), title, detail, negStr, posStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AnalyticsReporter.logEvent(getContext(), "offlinedownload_network_noclick");
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingView.setVisibility(View.VISIBLE);
							offlineButton.setVisibility(View.GONE);
							OfflineManager.getInstance().startDownload(UserFragment.this);
						}
					});
		} else if (!NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())) {
			Toast.makeText(getContext(), R.string.offline_download_fail, Toast.LENGTH_LONG).show();
		}
	}

	private void updateOfflineDownloadUi (int code, final int size) {
		log.i("dowmloadLimit = " + OfflineManager.getInstance().removeLimit);
		// Posted through the handler so the view changes run on its thread, whatever thread
		// reports progress.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				offlineButton.setVisibility(View.VISIBLE);
				// 2: download finished
				if (OfflineManager.getInstance().downloadState == 2) {
					offlineButton.setImageResource(R.drawable.develop_offline);
				} else {
					offlineButton.setImageResource(R.drawable.start_offline);
					Toast.makeText(getContext(), R.string.offline_download_fail, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void refreshOfflineState () {
		// 0 and 3: not downloading, 2: finished, otherwise in progress
		if (OfflineManager.getInstance().downloadState == 0
				|| OfflineManager.getInstance().downloadState == 3) {
			offlineButton.setImageResource(R.drawable.start_offline);
			offlineButton.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else if (OfflineManager.getInstance().downloadState == 2) {
			offlineButton.setImageResource(R.drawable.develop_offline);
			offlineButton.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			// State 1 and any value not listed above show the spinner in place of the button.
			offlineButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgress(int code, final int size) {
		// Every progress callback redraws the button from downloadState through the handler.
		updateOfflineDownloadUi(code, size);
	}

	@Override
	public void saveViewState() {
		// Base-class hook; here it only redraws the offline button from the manager's current
		// state.
		refreshOfflineState();
	}

	/**
	 * Loads weather info and its icon into the badge; shared by onResume and weather events
	 * through the handler.
	 */
	private class WeatherLoadTask implements Runnable {
		public WeatherInfo weather;
		@Override
		public void run() {
			// Falls back to the JSON cached in preferences only while no info is held. A parse
			// failure leaves weather null and the badge hidden.
			if (weather == null) {
				String value = SharedPreferenceStorage.getStringCommonPreference(
						XZAplication.getInstance(), "request_weather_cache");
				if (!TextUtils.isEmpty(value)) {
					try {
						weather = WeatherInfo.Parser.parse(new JSONObject(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (weather != null) {
				// The icon loads as a bitmap, and the temperature and badge appear only with a
				// non-null bitmap, so a failed load leaves the badge as it was.
				Glide.with(getContext()).load(weather.icon).asBitmap().into(
						new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource,
														com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
								showWeatherIcon(resource, glideAnimation);
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
							}

							public void showWeatherIcon(Bitmap resource,
														com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
								if (resource != null) {
									weatherIcon.setImageBitmap(resource);
									weatherTemperature.setText(weather.temp);
									weatherInfoLayout.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}
	}
}
