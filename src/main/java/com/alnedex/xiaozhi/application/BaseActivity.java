/*
 * Applies the application's day or night theme and language when the activity is created, drops
 * repeated activity starts within half a second, and reports resume and pause to AnalyticsReporter
 * and AppsFlyer. Each instance takes a page key from XZAplication in onCreate and releases it in
 * onDestroy. onResume checks that key's state: when it is set, the key is registered again and the
 * activity is recreated instead of reporting analytics. A SystemDialogWatcher is registered on
 * each onResume, then unregistered and dropped on onPause.
 */
package com.alnedex.xiaozhi.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.misadex.R;
import com.appsflyer.AppsFlyerLib;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.SystemDialogWatcher;

public class BaseActivity extends Activity {
	protected CommonLog log = LogFactory.createLog();
	private long lastStartTime = 0;
	protected long startTime = -1;
	private long resumeTime = -1;
	protected int stateIdle = 1;
	protected int stateStarting = 2;
	protected int activityState = stateIdle;
	protected String pageKey = "";

	private SystemDialogWatcher lifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is taken here because onResume and onDestroy both need it, and onCreate always
		// runs before them.
		pageKey = ((XZAplication) getApplicationContext()).nextRequestId();
		// The theme comes from the application's nightMode flag and is read once per creation, so
		// a later change to the flag shows only after the activity is recreated, as onResume may
		// do.
		applyTheme();
		LanguageHelper.initLanguage(getApplicationContext());
	}

	private void applyTheme() {
		if (((XZAplication) getApplicationContext()).nightMode) {
			this.setTheme(R.style.NightModeTheme);
		} else {
			this.setTheme(R.style.DayModeTheme);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Language is applied again before the new configuration is passed to the superclass.
		LanguageHelper.initLanguage(getApplicationContext());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void startActivity(Intent intent) {
		// Ignore repeated starts within 500 ms
		if (System.currentTimeMillis() - lastStartTime > 0 && System.currentTimeMillis() - lastStartTime < 500) {
			// Example: a start at t=1000 followed by a call at t=1300 gives 300, which is inside
			// (0, 500), so the call is dropped and the stamp moves to 1300. Taps under 500 ms
			// apart therefore keep being dropped. The first call passes because lastStartTime
			// starts at 0, and so does a difference of exactly 0 (the same millisecond).
			lastStartTime = System.currentTimeMillis();
			return;
		}
		lastStartTime = System.currentTimeMillis();
		try {
			// activityState reads stateStarting while super.startActivity runs. It goes back to
			// stateIdle only when that call returns normally.
			activityState = stateStarting;
			super.startActivity(intent);
			activityState = stateIdle;
		} catch (Exception e) {
			// A failed start, such as an intent with no matching activity, is logged and not
			// rethrown.
			activityState = stateStarting;
			log.i("we can not find the activity !!!" + e.toString());
		}
	}

	@Override
	protected void onResume() {
		if (null == lifecycleHelper) {
			lifecycleHelper = new SystemDialogWatcher(this);
		}
		lifecycleHelper.register();
		// When the application reports this page key as set, no resume time or analytics are
		// recorded for this pass.
		if (((XZAplication) getApplicationContext()).getKeyState(pageKey)) {
			((XZAplication) getApplicationContext()).registerKey(pageKey);
			super.onResume();
			recreate();
		} else {
			resumeTime = System.currentTimeMillis();
			super.onResume();
			AnalyticsReporter.reportResume(BaseActivity.this);
			AppsFlyerLib.getInstance().trackEvent(getApplication(), AnalyticsEvents.activityResumedEvent, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsReporter.reportPause(BaseActivity.this);
		AppsFlyerLib.getInstance().trackEvent(getApplication(), AnalyticsEvents.activityPausedEvent, null);
		if (null != lifecycleHelper) {
			lifecycleHelper.unregister();
			// Dropping the reference makes the next onResume build a new watcher instead of
			// registering the old one again.
			lifecycleHelper = null;
		}
	}

	@Override
	protected void onDestroy() {
		((XZAplication) getApplicationContext()).unregisterKey(pageKey);
		super.onDestroy();
	}

	protected void applyHalfTranslucentTheme() {
		// Not called in this class; subclasses call it to switch to the half-translucent day or
		// night style.
		if (((XZAplication) getApplicationContext()).nightMode) {
			this.setTheme(com.alnedex.hotoday.R.style.NightHalfTranslucent);
		} else {
			this.setTheme(com.alnedex.hotoday.R.style.DayHalfTranslucent);
		}
	}
}
