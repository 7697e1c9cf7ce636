/*
 * Hosts NewsDetailNativeFragment and connects the header and the swipe-back gesture to it, while
 * the activity itself owns the danmaku toggle button. An existing fragment is found by tag and
 * reused; otherwise one is built from the launching Intent. The toggle starts disabled and is
 * enabled through the PollActionListener callbacks, and the on/off choice is stored under
 * "hide_danmaku". Back presses go to the fragment's backToFlow, and on destroy main home is
 * started unless the SDK is ready or the configuration is changing.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.detail.fragment.NewsDetailNativeFragment;
import com.alnedex.xiaozhi.detail.model.PollActionListener;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

public class NewsDetailNativeActivity extends NewsDetailBaseActivity implements PollActionListener {

	private NewsDetailNativeFragment mFragment;
	private ImageButton mDanmakuButton = null;
	private ThirdLoginManager mLoginManager;
	private boolean mDanmakuOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_native_activity);
		// Registered under this class name; onActivityResult forwards results to it and onDestroy
		// unregisters the same name.
		mLoginManager = ThirdLoginManager.getInstance(this, NewsDetailNativeActivity.class.getName());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Looks the fragment up by its class-name tag so a recreated activity reuses it instead of
		// adding a second copy.
		mFragment = (NewsDetailNativeFragment) fm.findFragmentByTag(NewsDetailNativeFragment.class.getName());

		if (null == mFragment) {
			mFragment = NewsDetailNativeFragment.newInstance(getIntent(), true);
			ft.add(R.id.news_detail_native_activity_fragmentcontainer, mFragment,
					NewsDetailNativeFragment.class.getName());
		} else {
			ft.show(mFragment);
		}
		ft.commitAllowingStateLoss();
		// Runs the transaction at once, so the fragment is already in place when the header and
		// the sliding layout are given it below.
		fm.executePendingTransactions();
		NewsDetailHeader mHeader = (NewsDetailHeader) findViewById(R.id.news_detail_native_header);
		mHeader.setHeadClickListener(mFragment);
		// The fragment, not this activity, receives the slide-finish callback.
		new SlidingLayout(this).setOnFinishListener(mFragment);
		mDanmakuButton = ((NewsDetailHeader) findViewById(R.id.news_detail_native_header)).getmDanmakuBtn();
		// Stays disabled until onDanmakusLoaded or onFirstDanmakuAdded enables it.
		mDanmakuButton.setEnabled(false);
		mDanmakuButton.setVisibility(View.VISIBLE);
		// The stored flag records hiding, so it is inverted to get the on state.
		mDanmakuOn = !SharedPreferenceStorage.getBooleanCommonPreference(
				XZAplication.getInstance().getApplicationContext(), "hide_danmaku");
		((NewsDetailHeader) findViewById(R.id.news_detail_native_header))
				.setDanmakuClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabled while the toggle runs and re-enabled at the end, even if the
						// button was disabled before the click.
						mDanmakuButton.setEnabled(false);
						if (mDanmakuOn) {
							mDanmakuButton
									.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
							mFragment.danmakuLayout.setVisibility(View.GONE);
							mDanmakuOn = false;
							SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance()
									.getApplicationContext(), "hide_danmaku", true);
							AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_off");
						} else {
							mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
							mFragment.danmakuLayout.setVisibility(View.VISIBLE);
							// restart the danmaku view if there is something to show
							if (mFragment.danmakuList != null && mFragment.danmakuList.size() > 0
									&& !mFragment.danmakuLayout.danmakuView.isRunning()) {
								// Posted to the view's queue so start runs after the visibility
								// change, and only when there are items and the view is not
								// already running.
								mFragment.danmakuLayout.danmakuView.post(new Runnable() {

									@Override
									public void run() {
										mFragment.danmakuLayout.danmakuView.start();
									}
								});
							}
							mDanmakuOn = true;
							SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance()
									.getApplicationContext(), "hide_danmaku", false);
							AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_on");
						}
						mDanmakuButton.setEnabled(true);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// A repeat count of 0 limits a held back key to one backToFlow call.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (mFragment != null) {
				mFragment.backToFlow();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onDanmakusLoaded(boolean isEmpty) {
		// When the list is empty the button is disabled with the danmaku_no icon; otherwise the
		// icon follows mDanmakuOn.
		if (isEmpty) {
			mDanmakuButton.setEnabled(false);
			mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_no));
		} else {
			mDanmakuButton.setEnabled(true);
			if (mDanmakuOn) {
				mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
			} else {
				mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
			}
		}
	}

	@Override
	public void onFirstDanmakuAdded() {
		// Enables the button even if an earlier onDanmakusLoaded(true) disabled it, and picks the
		// icon from mDanmakuOn.
		mDanmakuButton.setEnabled(true);
		if (mDanmakuOn) {
			mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
		} else {
			mDanmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLoginManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Starts main home when the SDK is not ready, but not on a configuration change, where the
		// activity is only being recreated.
		if (!XZAplication.getInstance().getSdkReady() && !isChangingConfigurations()) {
			Intent mIntent = new Intent(NewsDetailNativeActivity.this, MainHomeActivity.class);
			startActivity(mIntent);
		}
		mLoginManager.unRegister(NewsDetailNativeActivity.class.getName());
		super.onDestroy();
	}

}
