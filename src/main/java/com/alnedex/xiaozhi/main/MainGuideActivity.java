/*
 * Shows the two language buttons (English or Hindi) that LoadingActivity opens when no language is
 * saved. A click tracks the choice, stores the language, and applyTheme opens the home screen with
 * the deep link extras received from LoadingActivity. applyTheme then finishes this activity, so
 * back does not return to the guide.
 */
package com.alnedex.xiaozhi.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.alnedex.core.utils.AppUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.UidManager;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.se.model.day.DayTimeTools;
import com.alnedex.xiaozhi.application.BaseActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.LogUtils2;

/**语言选择
 */
public class MainGuideActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource( R.drawable.loading_page);
		setContentView( R.layout.main_guide_activity);

		// The instance is fetched only for the initialization that getInstance may perform; the
		// result is not kept.
		UidManager.getInstance( this.getApplicationContext());

		findViewById( R.id.btn_select_english).setOnClickListener(
				this);
		findViewById( R.id.btn_select_hindi).setOnClickListener(
				this);

		AppsFlyerLib.getInstance().trackEvent(
				MainGuideActivity.this.getApplication(),
				AnalyticsEvents.guideSwipeUpEvent, null);
		
	}

	@Override
	public void onClick(View v) {
		// Both language buttons end in applyTheme; only the tracked event and the stored language
		// differ.
		switch (v.getId()) {
		case R.id.btn_select_hindi:
			AppsFlyerLib.getInstance().trackEvent(
					XZAplication.getInstance(),
					AnalyticsEvents.guideHindiEvent, null);
			AnalyticsReporter.logEvent( this, "guide_hindi" );
			LanguageHelper.setHindi( this.getApplicationContext());
			applyTheme();
			break;
		case R.id.btn_select_english:
			AppsFlyerLib.getInstance().trackEvent(
					XZAplication.getInstance(),
					AnalyticsEvents.guideEnglishEvent, null);
			AnalyticsReporter.logEvent( this, "guide_english" );
			LanguageHelper.setEnglish( this.getApplicationContext());
			applyTheme();
			break;
		default:
			break;
		}
	}

	private void applyTheme() {
		// Saves the version code and day time before leaving, so later launches find the guide
		// already done.
		AppUtils.saveVersionCode( this.getApplicationContext());
		DayTimeTools.saveDayTime( this );
		Intent i = new Intent( MainGuideActivity.this,
				MainHomeActivity.class);
		String type = this.getIntent().getStringExtra("type");
		String newsId = this.getIntent().getStringExtra("newsId");
		String linkType = this.getIntent().getStringExtra("linkType");
		boolean isDeffer = this.getIntent().getBooleanExtra("isDeffer", false);
		// Extras are forwarded only when type and newsId are both present, the same rule
		// LoadingActivity uses; isFromGuide is always set.
		if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(newsId)) {
			i.putExtra("type", type);
			i.putExtra("newsId", newsId);
			i.putExtra("linkType", linkType);
			i.putExtra("isDeffer", isDeffer);
		}
		i.putExtra("isFromGuide", true);
		MainGuideActivity.this.startActivity(i);
		MainGuideActivity.this.finish();
		LogUtils2.logTrace(this, "LanGoFory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils2.logDebug(this, "appIconGoLan");
	}
}
