/*
 * Shows one news item as two pages of a ViewPager: page 0 is a web fragment and page 1 a native
 * fragment. The user moves between them with a header toggle, a swipe, or a button inside the web
 * fragment. onCreate parses the intent first and finishes at once if there is no news item.
 * Otherwise it builds the fragments, then the header views, then the listeners, then the pager
 * adapter. Leaving through the back key or the header's left button posts the item, its class and
 * its position to observers before finishing. A danmaku button is driven by a stored hide
 * preference and by the PollActionListener callbacks.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.detail.adapter.FragmentsPagerAdapter;
import com.alnedex.xiaozhi.detail.fragment.NewsDetailNativeFragment;
import com.alnedex.xiaozhi.detail.fragment.NewsDetailSmartWebFragment;
import com.alnedex.xiaozhi.detail.model.PollActionListener;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailSmartViewSwitchButton;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;

public class NewsDetailSmartActivity extends NewsDetailBaseActivity implements
		PollActionListener, SlidingLayout.SlideFinishListener {
	/* intent 传过来的数据 */
	private FlowNewsinfo newsInfo, fromNewsInfo;
	/**
	 * List position from the intent, default 0, handed back to observers in onSlideFinished.
	 */
	private int position;
	/**
	 * Starts as an empty string but becomes null when the extras lack "extra_class";
	 * onSlideFinished posts nothing in that case.
	 */
	private String extraClass;
	/**
	 * Read from the intent and logged.
	 */
	private int pushFlag;
	private ImageButton rightButton;
	private NewsDetailSmartViewSwitchButton smartViewSwitch;
	private NewsDetailHeader header;

	private ViewPager viewPager;
	private NewsDetailSmartWebFragment webFragment;
	private NewsDetailNativeFragment nativeFragment;

	private FragmentsPagerAdapter pagerAdapter;
	private ImageButton danmakuButton;
	/**
	 * Holds the negation of the stored "hide_danmaku" flag once initHeaderAndViews has run.
	 */
	private boolean danmakuEnabled = true;

	public NewsDetailSmartActivity() {
		fromNewsInfo = null;
		pushFlag = 0;
		extraClass = "";
		rightButton = null;
		smartViewSwitch = null;
		viewPager = null;
		nativeFragment = null;
		webFragment = null;
		pagerAdapter = null;
		danmakuButton = null;
		danmakuEnabled = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parseIntent fails when there is no intent or no "extra_info" parcelable; finishing here
		// skips all later setup.
		if (!parseIntent(getIntent())) {
			finish();
		} else {
			setContentView(R.layout.news_detail_smart_activity);
			// Order matters: initListeners uses the fragments, the header and the viewPager, so
			// these must exist first, and the adapter is attached last.
			initFragments();
			initHeaderAndViews();
			initListeners();
			initPager();

			// Registers this activity so onSlideFinished runs when the sliding layout reports a
			// finished slide.
			SlidingLayout rootView = new SlidingLayout(this);
			rootView.setOnFinishListener(this);
			AnalyticsReporter.logEvent(XZAplication.getInstance(), "enter_smart_mode");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Index 0 is the web page, so the visible fragment saves its view state and the switch
		// icon is set to match that page.
		if (viewPager.getCurrentItem() == 0) {
			webFragment.saveViewState();
			smartViewSwitch.setButtonRes(true);
		} else {
			nativeFragment.saveViewState();
			smartViewSwitch.setButtonRes(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the visible page's fragment restores its view state.
		if (viewPager.getCurrentItem() == 0) {
			webFragment.restoreViewState();
		} else {
			nativeFragment.restoreViewState();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processFlag = false;
		// Only the first down event of the back key is handled, and it is consumed by returning
		// true; repeats and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			processFlag = true;
			onSlideFinished();
			finish();
		} else {
			processFlag = super.onKeyDown(keyCode, event);
		}

		return processFlag;
	}

	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();

		// An existing fragment is looked up under its class-name tag, so a recreated activity
		// reuses it; the news fields are assigned in either case.
		webFragment = (NewsDetailSmartWebFragment) fm.findFragmentByTag(NewsDetailSmartWebFragment.class.getName());
		if (webFragment == null) {
			webFragment = new NewsDetailSmartWebFragment();
		}
		webFragment.newsInfo = newsInfo;
		webFragment.sourceNewsInfo = fromNewsInfo;

		nativeFragment = (NewsDetailNativeFragment) fm.findFragmentByTag(NewsDetailNativeFragment.class.getName());
		if (nativeFragment == null) {
			nativeFragment = NewsDetailNativeFragment.newInstance(getIntent(), false);
		}

		// List order fixes the page indexes, 0 web and 1 native, which every currentItem check in
		// this class relies on.
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(webFragment);
		fragments.add(nativeFragment);
		pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
	}

	private void initHeaderAndViews() {
		header = (NewsDetailHeader) findViewById(R.id.news_detail_smart_header);
		header.setRightDrawable(getResources().getDrawable(R.drawable.news_header_more_selector));
		// newsInfo is non-null here because parseIntent succeeded.
		header.setUrlText(newsInfo.getUrl());
		rightButton = header.getRightBtn();

		smartViewSwitch = header.getSmrtViewBtn();
		smartViewSwitch.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.news_detail_smart_viewpager);
		// Each switch callback moves the pager, which in turn fires onPageSelected and swaps the
		// view-state calls.
		smartViewSwitch.setSwitchListener(new NewsDetailSmartViewSwitchButton.SwitchListener() {

			@Override
			public void onWebShow() {
				viewPager.setCurrentItem(0);
				AnalyticsReporter.logEvent(XZAplication.getInstance(), "from_native_to_web");
				LogFactory.createLog().i("onWebShow");
			}

			@Override
			public void onNativeShow() {
				viewPager.setCurrentItem(1);
				AnalyticsReporter.logEvent(XZAplication.getInstance(), "from_web_to_smart");
				LogFactory.createLog().i("onNativeShow");
			}
		});

		// The button starts disabled and gone; onDanmakusLoaded and onFirstDanmakuAdded enable it
		// and choose its icon.
		danmakuButton = header.getmDanmakuBtn();
		danmakuButton.setEnabled(false);
		danmakuButton.setVisibility(View.GONE);

		// The preference stores "hide", so it is negated; for example, a stored true yields
		// danmakuEnabled false.
		danmakuEnabled = !SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(),
				"hide_danmaku");
		header.setDanmakuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled during the toggle and enabled again at the end, so after any click the
				// button is enabled.
				danmakuButton.setEnabled(false);
				if (danmakuEnabled) {
					danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
					nativeFragment.danmakuLayout.setVisibility(View.GONE);
					danmakuEnabled = false;

					// Stores the inverse of the new state, so the choice carries over to the next
					// article.
					SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance()
							.getApplicationContext(), "hide_danmaku", true);

					AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_off");

				} else {
					danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
					nativeFragment.danmakuLayout.setVisibility(View.VISIBLE);

					// restart the danmaku view if there is something to show
					if (nativeFragment.danmakuList != null && nativeFragment.danmakuList.size() > 0) {
						if (!nativeFragment.danmakuLayout.danmakuView.isRunning()) {
							// start is posted to the view's queue, so it runs after the layout has
							// been made visible rather than inside the click handler.
							nativeFragment.danmakuLayout.danmakuView.post(new Runnable() {
								public void run() {
									nativeFragment.danmakuLayout.danmakuView.start();
								}
							});
						}
					}
					danmakuEnabled = true;
					SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance()
							.getApplicationContext(), "hide_danmaku", false);

					AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_on");
				}
				danmakuButton.setEnabled(true);
			}
		});
	}

	private void initListeners() {
		header.setHeadClickListener(new NewsDetailHeader.HeaderClickListener() {

			@Override
			public void onLeftClick(View v) {
				// The left button steps back through web history only while the web page is shown
				// and has history. Otherwise it takes the same exit path as the back key.
				if (smartViewSwitch.getIsWebShow() && webFragment.canGoBack()) {
					webFragment.goBack();
				} else {
					onSlideFinished();
					finish();
				}
			}

			@Override
			public void onRightClick(View v) {
				AnalyticsReporter.logEvent(XZAplication.getInstance(), "article_more_option");
				// The "more" click goes to whichever fragment is on the current page.
				if (viewPager.getCurrentItem() == 0) {
					webFragment.onRightClick(v);
					LogFactory.createLog().i("mNewsDetailSmartWebFragment.onHeadRightClick(v)");
				} else {
					nativeFragment.onRightClick(v);
					LogFactory.createLog().i("mNewsDetailNativeFragment.onHeadRightClick(v)");
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page being shown saves its view state and the page being left restores its
				// own. For example, selecting 1 restores the web fragment and saves the native
				// one.
				switch (position) {
				case 0:
					nativeFragment.restoreViewState();
					webFragment.saveViewState();
					break;
				case 1:
					webFragment.restoreViewState();
					nativeFragment.saveViewState();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The in-page button jumps to the native page and toggles the switch so that its icon
		// follows the page.
		webFragment.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				smartViewSwitch.toggleView();
			}
		});
	}

	private void initPager() {
		viewPager.setAdapter(pagerAdapter);
		// Opens on the web page.
		viewPager.setCurrentItem(0);
	}

	public boolean parseIntent(Intent intent) {
		boolean res = false;

		if (intent == null) {
			return res;
		}

		Bundle args = intent.getExtras();

		if (args != null) {
			// Sets the activity's class loader on the extras so the FlowNewsinfo parcelables can
			// be read back.
			args.setClassLoader(getClass().getClassLoader());
			newsInfo = args.getParcelable("extra_info");
			fromNewsInfo = args.getParcelable("extra_info_from");
			position = args.getInt("extra_position", 0);
			extraClass = args.getString("extra_class");
			pushFlag = args.getInt("extra_news_push_flag", 0);
			LogFactory.createLog().i("getDataFromIntent mPosition : " + position);
			LogFactory.createLog().i("getDataFromIntent mPosition : " + extraClass);
			LogFactory.createLog().i("getDataFromIntent mPosition : " + pushFlag);
		}
		// Success depends only on the news item; the other extras keep their defaults when absent.
		res = (newsInfo != null);

		return res;
	}

	@Override
	public void onSlideFinished() {
		// Observers of "ACTION_FLOWNEWS" receive the class, the position and the item, so they can
		// locate this entry in their list.
		if (extraClass != null) {
			Bundle args = new Bundle();
			args.putString("extra_class", extraClass);
			args.putInt("extra_position", position);
			args.putParcelable("extra_info", newsInfo);

			EventEye.notifyObservers("ACTION_FLOWNEWS", null, args);
		}
	}

	@Override
	public void onDanmakusLoaded(boolean isEmpty) {
		// With no danmaku, the button is locked and shows the "no" icon. Otherwise it shows the
		// user's on or off choice.
		if (isEmpty) {
			danmakuButton.setEnabled(false);
			danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_no));
		} else {
			danmakuButton.setEnabled(true);
			if (danmakuEnabled) {
				danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
			} else {
				danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
			}
		}
	}

	@Override
	public void onFirstDanmakuAdded() {
		danmakuButton.setEnabled(true);
		if (danmakuEnabled) {
			danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
		} else {
			danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
		}
	}
}
