/*
 * Runs the settings screen. Stored preferences are read into three switches, and switch changes
 * are written back to AppPreferences. onCreate builds the views and listeners through initViews
 * and then loads the stored values in initSettings. onResume refreshes the cache-size label on a
 * worker thread, plus the font label and the update red point. The handler created in initSettings
 * is shared by the cache-size refresh, the update observer and the delayed About launch. onDestroy
 * removes the observer, unregisters the update, third-party login and account managers, and drops
 * any pending handler posts.
 */
package com.alnedex.xiaozhi.setting;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.datareport.PageJumpType;
import com.alnedex.base.db.CommentDao;
import com.alnedex.base.db.PushNewsDao;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.AppUtils;
import com.alnedex.core.utils.ButtonUtil;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.NContext;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.common.RateUtils;
import com.alnedex.xiaozhi.common.ShareToMoreActivity;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.debugMode.DebugActivity;
import com.alnedex.xiaozhi.detail.adapter.ShareGridAdapter;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.main.fragment.UserFragment;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.update.ApkInstaller;
import com.alnedex.xiaozhi.update.UpdateControl;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;
import com.alnedex.xiaozhi.widget.ViewWrapper;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.Observable;
import java.util.Observer;

public class UserSettingActivity extends BaseTitleActivity implements
		OnClickListener {
	private TextView fontSizeText; // 字体大小text
	private SwitchCompat pushMsgSwitch;// 推送消息开关
	private SwitchCompat pushCommentSwitch;// 推送评论开关
	private SwitchCompat pushOngoingSwitch;// 快速阅读开关
	private TextView cacheSizeText; // 缓存大小text
	private String[] fontSizeNames;// 字体大小(展示给用户看的)
	private ImageView updateRedPoint;
	/**
	 * Set before a clearing thread starts and reset by that thread when it finishes, so repeated
	 * confirms while clearing do not start a second thread.
	 */
	private boolean cacheClearing = false;
	/**
	 * Created in initSettings on the thread running onCreate, so posted runnables run there;
	 * onResume relies on onCreate having created it first.
	 */
	private Handler handler = null;
	private PiAccountManager accountManager;
	private Button logOutButton;
	private ThirdLoginManager thirdLoginManager;

	/**
	 * Nulled in onDestroy, so anything posted later that reads it would get null; onDestroy clears
	 * the handler's queue for that reason.
	 */
	private Context activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_setting);
		ApkInstaller.clearUpdateMessage(getApplicationContext());
		activityContext = this;
		// Registered under this class name, the same key onDestroy unregisters; onActivityResult
		// forwards results to it.
		thirdLoginManager = ThirdLoginManager.getInstance(this, UserSettingActivity.class.getName());
		// Indexed by AppPreferences.getFontSizeType in updateFontSizeText, so the array order must
		// match the stored type values.
		fontSizeNames = getResources().getStringArray(R.array.news_detail_news_size);
		initViews();
		initSettings();
	}

	/**
	 * init ui,set on click
	 */
	private void initViews() {
		setTitle(R.string.setting);
		setLeftButtonIcon(R.drawable.header_back_selector);
		updateRedPoint = (ImageView) findViewById(R.id.user_update_red_point);

		RelativeLayout fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size_layout);
		fontSizeLayout.setOnClickListener(this);
		fontSizeText = (TextView) findViewById(R.id.font_size_tv);
		RelativeLayout pushMsgLayout = (RelativeLayout) findViewById(R.id.push_msg_layout);
		pushMsgLayout.setOnClickListener(this);
		pushMsgSwitch = (SwitchCompat) findViewById(R.id.push_msg_switch);
		RelativeLayout pushCommentLayout = (RelativeLayout) findViewById(R.id.push_comment_layout);
		pushCommentLayout.setOnClickListener(this);
		pushCommentSwitch = (SwitchCompat) findViewById(R.id.push_comment_switch);
		RelativeLayout pushOngoingLayout = (RelativeLayout) findViewById(R.id.push_ongoing_layout);
		pushOngoingLayout.setOnClickListener(this);
		pushOngoingSwitch = (SwitchCompat) findViewById(R.id.push_ongoing_switch);
		RelativeLayout cacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		cacheSizeText = (TextView) findViewById(R.id.cache_size_id);
		cacheLayout.setOnClickListener(this);
		RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		updateLayout.setOnClickListener(this);
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		RelativeLayout rateLayout = (RelativeLayout) findViewById(R.id.rate_layout);
		rateLayout.setOnClickListener(this);
		RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);
		shareArrowImage = (ImageView) findViewById(R.id.share_arrow_img);
		shareItemLayout = (LinearLayout) findViewById(R.id.share_item_layout);

		RelativeLayout pricacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
		pricacyLayout.setOnClickListener(this);
		RelativeLayout termsLayout = (RelativeLayout) findViewById(R.id.terms_layout);
		termsLayout.setOnClickListener(this);

		((TextView) findViewById(R.id.setting_current_version))
				.setText(String.format("V%s", AppUtils.getAppVersionName(activityContext).substring(0, 5)));

		// Grid positions 0 to 3 follow this icon order; position 3, the last icon, gets its own
		// handling in the click listener below.
		ShareGridAdapter adapter = new ShareGridAdapter(this,
				new int[] { R.drawable.share_fb, R.drawable.share_g, R.drawable.share_w,R.drawable.share_more});
		GridView shareGrid = (GridView) findViewById(R.id.share_grid);
		shareGrid.setAdapter(adapter);
		shareGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String shareTxt = getString(R.string.setting_share_text);
				// The store link is built from the running package name, so it points at whichever
				// package is installed.
				String url = "https://play.google.com/store/apps/details?id="+ getPackageName();
				// The last item opens ShareToMoreActivity with text and link joined by a newline
				// in EXTRA_TEXT; the others pass the grid position straight to
				// ShareUtils.shareContent.
				if(position == 3){
					Intent intent = new Intent(getApplicationContext(),ShareToMoreActivity.class);
					intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format("%s\n%s",shareTxt,url));
					startActivity(intent);
				}else{
					ShareUtils.shareContent(UserSettingActivity.this, position,
							shareTxt,"",url,null);
				}
				// Runs for every position, after the share has been started, tagged "set_share".
				NewsSharedDialog.share(activityContext, position, "set_share", null, 0);
			}
		});

		// ObjectAnimator drives the "height" property by calling a setter on its target, so the
		// wrapper supplies that setter for the layout.
		shareItemWrapper = new ViewWrapper(shareItemLayout);
		// All four animators are built once and reused: the arrow turns 0 to -90 degrees and the
		// panel grows 0 to 56 dp, each in 300 ms, and the collapse pair runs the exact reverse.
		arrowExpandAnimator = ObjectAnimator.ofFloat(shareArrowImage, "rotation", 0, -90)
				.setDuration(ANIM_DURATION);
		arrowCollapseAnimator = ObjectAnimator.ofFloat(shareArrowImage, "rotation", -90, 0)
				.setDuration(ANIM_DURATION);
		shareItemExpandAnimator = ObjectAnimator.ofInt(shareItemWrapper, "height", 0, DensityUtils.dp2px(this, 56))
				.setDuration(ANIM_DURATION);
		shareItemCollapseAnimator = ObjectAnimator.ofInt(shareItemWrapper, "height", DensityUtils.dp2px(this, 56), 0)
				.setDuration(ANIM_DURATION);

		logOutButton = (Button) findViewById(R.id.log_out_btn);
		logOutButton.setOnClickListener(this);
		new SlidingLayout(this);
	}

	/**
	 * initialize the setting data
	 */
	private void initSettings() {
		// The stored value is set before the listener is attached, so loading it neither writes it
		// back nor rebuilds the background report.
		pushMsgSwitch.setChecked(AppPreferences.isPushEnabled(activityContext));
		pushMsgSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppPreferences
						.setPushEnabled(activityContext, isChecked);
				// Every toggle of this switch, and of the comment switch below, rebuilds the
				// background-alive report after saving.
				BackgroundAliveReport.buildBackgroundAliveJson(activityContext);
			}
		});
		pushCommentSwitch.setChecked(AppPreferences.isPushCommentEnabled(activityContext));
		pushCommentSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppPreferences.setPushCommentEnabled(activityContext, isChecked);
				BackgroundAliveReport.buildBackgroundAliveJson(activityContext);
			}
		});
		pushOngoingSwitch.setChecked(AppPreferences.isPushOngoingEnabled(activityContext));
		pushOngoingSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				AppPreferences.setPushOngoingEnabled(activityContext, isChecked);

				// Turning quick read on shows or loads news, logs the event and marks its tips as
				// shown. Turning it off clears the cached news.
				if (isChecked) {
					NewsCacheManager.getInstance().showOrLoadNews(activityContext);
					AnalyticsReporter.logEvent(activityContext, "quickread_switched_on");
					AppPreferences.markPushOngoingTipsShown(XZAplication.getInstance());
				} else {
					NewsCacheManager.getInstance().clearCachedNews(activityContext);
					AnalyticsReporter.logEvent(activityContext, "quickread_switched_off");
				}
			}
		});

		notificationCenter = NContext.getInstance().getNotificationCenter();
		// The guard keeps an existing handler, so runnables already queued on it are not orphaned.
		if (handler == null) {
			handler = new Handler();
		}
		updateObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Bundle bu = (Bundle) data;
				// Notifications without isUserRequest set are ignored. The view change is posted
				// through the handler so it runs on the handler's thread, whichever thread posted
				// the notification.
				if (Boolean.valueOf(bu.getBoolean("isUserRequest"))) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Same rule as updateUpdateRedPoint. A stored code of 120 against an
							// installed 118 shows the point, while the default 0 keeps it hidden.
							int versionCode = (int) SPUtils.get(activityContext, "update_version_code", 0);
							if (versionCode > AppUtils.getAppVersinNumber(activityContext)) {
								updateRedPoint.setVisibility(View.VISIBLE);
							} else {
								updateRedPoint.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		};
		notificationCenter.addObserver("UPDATE_MESSAGE", updateObserver);

		// Built once and kept in a field, so the About click can cancel the exact instance it
		// posted.
		if(openAboutRunnable == null){
			openAboutRunnable = new Runnable() {
				@Override
				public void run() {
					Intent aboutUsIntent = new Intent(UserSettingActivity.this,UserAboutUsActivity.class);
					startActivity(aboutUsIntent);
				}
			};
		}
		accountManager = PiAccountManager.getInstance(
				getApplicationContext(),UserSettingActivity.class.getName());
		// The logout button is shown only while the account manager has a user.
		logOutButton.setVisibility(accountManager.getUser() != null ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The size is the image cache plus the offline files, summed on a worker thread. Only
			// the formatted text is set back through the handler.
			new Thread(new Runnable() {// 将缓存大小的模块提前到另外一个线程中显示
						@Override
						public void run() {
							final long fixSize = GlideImageLoader
									.getImgCacheSize(getApplicationContext()) + OfflineManager.getOfflineSize();
							handler.post(new Runnable() {

								@Override
								public void run() {
									cacheSizeText
											.setText(getString(
													R.string.setting_cache_size,
													FileUtil.FormetFileSize(fixSize)));
								}
							});
						}
					}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset on every resume so the base class sees this screen as SETTING after returning from
		// another page.
		pageType = PageJumpType.SETTING;
		// Refreshed here rather than in onCreate, so a size chosen in SettingFontActivity shows on
		// return.
		updateFontSizeText();
		updateUpdateRedPoint();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.log_out_btn:
				// Skips the dialog if the activity is already finishing.
				if (!isFinishing()) {
					DialogHelper.showConfirmDialog(this, null, getResources().getString(R.string.log_out_confirm),
							getResources().getString(R.string.cancel), getResources().getString(R.string.log_out),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only a successful logout also signs out the third-party
									// account, under the UserFragment key. It then posts
									// LOGIN_STATE_CHANGE with a null bundle and rechecks the
									// button.
									accountManager.logout(UserSettingActivity.this, new DownloadCallback<String>() {
										@Override
										public void onSuccess(String data) {
											//注销第三方账号
											ThirdLoginManager.getInstance(UserSettingActivity.this,
													UserFragment.class.getName()).logout();
											//postNotification
											NContext notificationNContext = NContext.getInstance();
											NotificationCenter notificationCenter = notificationNContext.getNotificationCenter();
											Bundle bundle = null;
											notificationCenter.postNotification("LOGIN_STATE_CHANGE", bundle);

											// Rechecks the user instead of hiding the button
											// outright, so the button stays if a user is still
											// present.
											logOutButton.setVisibility(accountManager.getUser() != null ? View.VISIBLE : View.GONE);
											log.i(data);
										}
										@Override
										public void onFailure(String errorMsg) {
											log.i("logout onFailure");
										}
									});
								}
							});
				}
				break;
			case R.id.font_size_layout:// 字体大小
				startActivity(new Intent(this, SettingFontActivity.class));
				break;
			case R.id.push_msg_layout:// 推送消息
				// Tapping the row flips the switch, which fires its listener, so row taps and
				// switch taps save through the same path; the next two rows work the same way.
				pushMsgSwitch.setChecked(!pushMsgSwitch.isChecked());
				break;
			case R.id.push_comment_layout:// 推送评论
				pushCommentSwitch.setChecked(!pushCommentSwitch.isChecked());
				break;
			case R.id.push_ongoing_layout:// 快速阅读
				pushOngoingSwitch.setChecked(!pushOngoingSwitch.isChecked());
				break;
			case R.id.clear_cache_layout:// 清理缓存
				DialogHelper.showConfirmDialog(this,getString(R.string.setting_clear_cache),
						getString(R.string.cache_clear_confirm),
						getString(R.string.cache_clear_cancel),
						getString(R.string.cache_clear_done),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The label changes at once on confirm, even when a clear is
								// already running and no new thread is started.
								cacheSizeText
										.setText(R.string.the_cleared_cache);
								if (!cacheClearing) {
									cacheClearing = true;
									// Clears, in order, the image cache, the offline files, the
									// offline manager's state, and the comment and push-news
									// tables.
									new Thread(new Runnable() {
										@Override
										public void run() {
											// 清除缓存
											GlideImageLoader
													.deleteImgCache(getApplicationContext());
											OfflineManager.clearAllOfflineFiles();
											OfflineManager.getInstance().reset();
											CommentDao commentDao = new CommentDao(
													getApplicationContext());
											commentDao.clearAllData();
											PushNewsDao pushNewsDao = new PushNewsDao(
													getApplicationContext());
											pushNewsDao.clearAllData();
											// Reset only after every step has run.
											cacheClearing = false;
										}
									}).start();

								}
							}
						});
				break;
			case R.id.rate_layout:// 打分
				RateUtils.openPlayStore(this);
				AnalyticsReporter.logEvent(UserSettingActivity.this, "settings_rate");
				break;
			case R.id.share_layout:// 分享
				// shareExpanded starts false, so the first tap expands and each later tap
				// alternates.
				if (!shareExpanded) {
					arrowExpandAnimator.start();
					shareItemExpandAnimator.start();
				} else {
					arrowCollapseAnimator.start();
					shareItemCollapseAnimator.start();
				}
				shareExpanded = !shareExpanded;
				break;
			case R.id.update_layout: // check update
				AnalyticsReporter.logEvent(UserSettingActivity.this, "update_check");
				// Obtained under the "UserSettingActivity" key, which onDestroy unregisters.
				UpdateControl.obtain(activityContext, UserSettingActivity.this, "UserSettingActivity").checkUpdate(true, UserSettingActivity.this);
				break;
			case R.id.about_layout: // about us
				// In debuggable builds a single tap opens About after a 500 ms delay. If
				// ButtonUtil.isFastDoubleClick returns true for a second tap, the pending About
				// launch is cancelled and DebugActivity opens instead. Example: tap at 0 ms posts
				// About for 500 ms; a qualifying tap at 300 ms removes it. Other builds open About
				// at once.
				if(isAppDebuggable(activityContext)){
					if (ButtonUtil.isFastDoubleClick(R.id.about_layout, 500)) {
						handler.removeCallbacks(openAboutRunnable);
						Intent aboutUsIntent = new Intent(
								this,DebugActivity.class);
						startActivity(aboutUsIntent);
					}else{
						handler.postDelayed(openAboutRunnable, 500);
					}
				}else{
					Intent aboutUsIntent = new Intent(
							this,UserAboutUsActivity.class);
					startActivity(aboutUsIntent);
				}
				break;
			case R.id.privacy_layout:
				Intent privacyIntent = new Intent(this, PrivacyPolicyActivity.class);
				startActivity(privacyIntent);
				break;
			case R.id.terms_layout:
				Intent termsIntent = new Intent(this, DisclaimerStatementActivity.class);
				startActivity(termsIntent);
				break;
		}
	}

	/**
	 * Reads the FLAG_DEBUGGABLE bit from the application flags and returns false if reading them
	 * throws.
	 */
	public boolean isAppDebuggable(Context context) {
		boolean debuggable = false;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			return debuggable;
		}
		return debuggable;
	}

	private Runnable openAboutRunnable;
	/**
	 * False until the share row is first tapped; onClick flips it after starting the matching pair
	 * of animators.
	 */
	private boolean shareExpanded;
	private ImageView shareArrowImage;
	private LinearLayout shareItemLayout;
	private ViewWrapper shareItemWrapper;
	private ObjectAnimator arrowExpandAnimator;
	private ObjectAnimator arrowCollapseAnimator;
	private ObjectAnimator shareItemExpandAnimator;
	private ObjectAnimator shareItemCollapseAnimator;

	private void updateFontSizeText() {
		// The stored font type selects the label, for example type 1 shows the second entry of
		// fontSizeNames.
		fontSizeText.setText(fontSizeNames[AppPreferences.getFontSizeType(activityContext)]);
	}


	private void updateUpdateRedPoint() {
		// Missing values read as 0, which never exceeds an installed version number, so the point
		// stays hidden.
		int versionCode = (int) SPUtils.get(this, "update_version_code", 0);
		if (versionCode > AppUtils.getAppVersinNumber(activityContext)) {
			updateRedPoint.setVisibility(View.VISIBLE);
		} else {
			updateRedPoint.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the third-party login manager.
		thirdLoginManager.onActivityResult(requestCode, resultCode, data);
	}

	private NotificationCenter notificationCenter;
	private Observer updateObserver;
	private static final int ANIM_DURATION = 300;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from each manager under the same key used when it was obtained or
		// registered.
		UpdateControl.obtain(activityContext, UserSettingActivity.this, "UserSettingActivity").unRegister("UserSettingActivity");
		thirdLoginManager.unRegister(UserSettingActivity.class.getName());
		accountManager.unRegister(UserSettingActivity.class.getName());
		activityContext = null;
		// Both fields are checked for null before removing the observer.
		if (notificationCenter != null && updateObserver != null) {
			notificationCenter.removeObserver("UPDATE_MESSAGE", updateObserver);
		}
		if(handler != null){
			// A null token removes every pending runnable and message, including the delayed About
			// launch and any queued cache-size update.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
