/*
 * Shared base for news detail screens. It ties a ThirdLoginManager to the screen's lifetime and
 * hides the soft keyboard on resume and after activity results. It also toggles day and night mode
 * through a screenshot handoff. The manager is obtained in onCreate and unregistered in onDestroy
 * under the same key, the class name, and every activity result is forwarded to it.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.utils.KeyBoardUtils;
import com.alnedex.core.utils.MemCacheHelper;
import com.alnedex.core.utils.UIUtils;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.CaptureActivity;
import com.alnedex.xiaozhi.main.listener.Refreshable;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;

public class NewsDetailBaseActivity extends BaseFragmentActivity implements Refreshable {
	protected String sourceTag = "";

	protected ThirdLoginManager thirdLoginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thirdLoginManager = ThirdLoginManager.getInstance(this, NewsDetailBaseActivity.class.getName());
		applyHalfTranslucentTheme();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		thirdLoginManager.onActivityResult(requestCode, resultCode, data);
		KeyBoardUtils.hideSoftKeyboard(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyBoardUtils.hideSoftKeyboard(this);
	}

	@Override
	protected void onDestroy() {
		thirdLoginManager.unRegister(NewsDetailBaseActivity.class.getName());
		super.onDestroy();
	}

	@Override
	public void applyTheme() {
		// The event is chosen from the mode before it flips: if night mode is on,
		// article_night_close is logged; if it is off, article_night_open is logged.
		String eventId = ((XZAplication)getApplicationContext()).nightMode ? "article_night_close" : "article_night_open";
		AnalyticsReporter.logEvent(this, eventId);

		// The current screen is captured and cached under KEY_SCREEN_CAPTURE before the mode
		// changes, and the same key is passed to CaptureActivity afterwards.
		MemCacheHelper.getInstance().put("KEY_SCREEN_CAPTURE", UIUtils.captureContent(this));

		if (XZAplication.getInstance().nightMode) {
			XZAplication.getInstance().setNightMode(false);
			log.i("切换到白天模式");
		} else {
			XZAplication.getInstance().setNightMode(true);
			log.i("切换到夜间模式");
		}
		CaptureActivity.launch(this, "KEY_SCREEN_CAPTURE");
	}

}
