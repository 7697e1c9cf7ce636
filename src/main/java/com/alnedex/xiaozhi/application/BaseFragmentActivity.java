/*
 * Applies the day or night theme, a translucent window format and the application language on
 * creation. It then drops repeated starts within half a second, reports resume and pause to
 * AnalyticsReporter, and finishes on the first back key press. Like BaseActivity, it takes a page
 * key from XZAplication in onCreate, checks it in onResume to choose between recreating and a
 * normal resume, and releases it in onDestroy. startActivity and startActivityForResult share one
 * lastStartTime stamp, so a start through either one blocks the other for 500 ms. A
 * SystemDialogWatcher lives from each onResume until the next onPause.
 */
package com.alnedex.xiaozhi.application;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.misadex.R;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.common.SystemDialogWatcher;

public class BaseFragmentActivity extends FragmentActivity {
	protected CommonLog log = LogFactory.createLog();
	private long lastStartTime;
	public int startThrottleMs = 500;
	protected long startTime = -1;
	// page id (PageJumpType) of the screen
	protected long pageType = -1;
	private long resumeTime = -1;
	protected String pageKey = "";

	private SystemDialogWatcher lifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and translucent format are set before super.onCreate, so the window is built
		// with them. applyHalfTranslucentTheme runs after super.onCreate and is the last setTheme
		// call, so views inflated afterwards use the half-translucent style.
		pageKey = ((XZAplication) getApplicationContext()).nextRequestId();
		applyTheme();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		LanguageHelper.initLanguage(getApplicationContext());
		applyHalfTranslucentTheme();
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
		LanguageHelper.initLanguage(getApplicationContext());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void startActivity(Intent intent) {
		// Ignore repeated starts within 500 ms
		if (System.currentTimeMillis() - lastStartTime > 0 && System.currentTimeMillis() - lastStartTime < 500) {
			// Example: starts at t=2000 and t=2400 differ by 400, so the second is dropped and the
			// stamp becomes 2400. A third start at t=2800 is dropped as well.
			lastStartTime = System.currentTimeMillis();
			return;
		}
		lastStartTime = System.currentTimeMillis();
		// Activity.startActivity calls startActivityForResult(intent, -1), and the override below
		// would drop this same start once the clock has ticked; so the super version is called.
		super.startActivityForResult(intent, -1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Uses the same 500 ms window and the same stamp as startActivity. A null intent still
		// updates the stamp before it is logged and ignored.
		if (System.currentTimeMillis() - lastStartTime > 0 && System.currentTimeMillis() - lastStartTime < 500) {
			lastStartTime = System.currentTimeMillis();
			return;
		}
		lastStartTime = System.currentTimeMillis();
		if (null == intent) {
			log.i("intent is null !!!");
			return;
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onResume() {
		if (null == lifecycleHelper) {
			lifecycleHelper = new SystemDialogWatcher(this);
		}
		lifecycleHelper.register();
		// When the application reports this page key as set, the key is registered again and the
		// activity recreated. No resume time or analytics are recorded for that pass.
		if (((XZAplication) getApplicationContext()).getKeyState(pageKey)) {
			((XZAplication) getApplicationContext()).registerKey(pageKey);
			super.onResume();
			recreate();
		} else {
			resumeTime = System.currentTimeMillis();
			super.onResume();
			AnalyticsReporter.reportResume(BaseFragmentActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsReporter.reportPause(BaseFragmentActivity.this);
		if (null != lifecycleHelper) {
			lifecycleHelper.unregister();
			lifecycleHelper = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		((XZAplication) getApplicationContext()).unregisterKey(pageKey);
		super.onDestroy();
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is handled here, and it calls finish directly,
		// so onBackPressed and its fragment back-stack handling are not reached. Repeats from a
		// held key, and all other keys, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void applyHalfTranslucentTheme() {
		// Called from onCreate after super.onCreate, so every subclass gets the half-translucent
		// style unless it overrides this method.
		if (((XZAplication) getApplicationContext()).nightMode) {
			this.setTheme(com.alnedex.hotoday.R.style.NightHalfTranslucent);
		} else {
			this.setTheme(com.alnedex.hotoday.R.style.DayHalfTranslucent);
		}
	}
}
