/*
 * Shows a list of app-wall ads that are fetched through an ad loader callback each time the list
 * is pulled down. Each batch is converted to `AdItem`s. The first seven ads are held back in
 * `headAds` until seven have arrived. They are then arranged into head rows and inserted at the
 * top of `ads`, and every later ad is appended after them. The content view is inflated only once
 * and reused. The fragment joins a network observer registry while its view exists, and saves its
 * ad lists into a serializable `SavedState` across state saves.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misadex.AdItem;
import com.misadex.AdListener2;
import com.misadex.loader.MobvistaNativeLoader;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.hotoday.R;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.se.event.EventEye;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.adapter.AdWallAdapter;
import com.alnedex.xiaozhi.widget.IListView;
import com.mobvista.msdk.out.Campaign;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelAppWallAdFragment extends NewsBaseFragment implements EventEye.IObserver, IListView.PullEventListener {
	/**
	 * Starts empty but takes the argument value in `onCreateView`, which is null when the bundle
	 * lacks the key; it also serves as the page name for enter/exit stats.
	 */
	private String scenarioId = "";
	private String adUnitId;
	
	private CommonLog logger = LogFactory.createLog();
	
	/**
	 * Collects at most seven ads before they are arranged into the head rows; once it reaches
	 * seven, no later batch adds to it.
	 */
	private ArrayList<AdItem> headAds;
	/**
	 * Backing list of the adapter, so every change to it must be followed by
	 * `notifyDataSetChanged`.
	 */
	private ArrayList<AdItem> ads;

	private AdWallAdapter adapter;
	private IListView listView;
	
	/**
	 * Passed to `finishLoad` when a request ends; in this class it is only ever set to 1.
	 */
	private int pullType = 1;
	
	private View contentView;
	
	/**
	 * True from the start of a request until `onAdLoadFinish`, so overlapping pull-downs start no
	 * second request.
	 */
	private boolean loading;
	
	public static ChannelAppWallAdFragment newInstance(String scenarioId, String adUnitId) {
		Bundle args = new Bundle();
		args.putString("scenarioId", scenarioId);
		args.putString("adUnitId", adUnitId);
		ChannelAppWallAdFragment fragment = new ChannelAppWallAdFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		logger.i("onCreateView() mContentView = " + contentView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.scenarioId = bundle.getString("scenarioId");
			this.adUnitId = bundle.getString("adUnitId");
		}

		// The view is built, wired and registered with the network registry only on the first
		// call; later calls return the same view, so the registration happens once and pairs with
		// the unregistration in `onDestroy`.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_channel_appwall, container, false);
			listView = (IListView) contentView.findViewById(R.id.lv_channel_ad);
			initData2();
			initView2();
			restoreViewState();
		}

		// A refresh is asked for only while no head ads have been collected; after a restore that
		// brought ads back, the list is shown as it was.
		if (headAds != null && headAds.size() == 0) {
			listView.startRefresh();
		}

		setUserVisible(true);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.i("onDestroy()");
		if (listView != null) {
			listView.release();
		}
		captureViewState();
	}
	
	@Override
	protected void onSaveState2(Bundle outState) {
		super.onSaveState2(outState);
		logger.i("onSaveState()");
		// Stored under the same key that `onRestoreState2` reads, so both keys must stay equal.
		ChannelAppWallAdFragment.SavedState state = new ChannelAppWallAdFragment.SavedState();
		state.scenarioId = this.scenarioId;
		state.adUnitId = this.adUnitId;
		state.headAds = this.headAds;
		state.ads = this.ads;
		outState.putSerializable("ChannelAppWallAdFragment", state);
	}
	
	@Override
	protected void onRestoreState2(Bundle savedState) {
		super.onRestoreState2(savedState);
		logger.i("onRestoreState()");
		ChannelAppWallAdFragment.SavedState ss = (ChannelAppWallAdFragment.SavedState) savedState.getSerializable("ChannelAppWallAdFragment");
		if (ss != null) {
			this.scenarioId = ss.scenarioId;
			this.adUnitId = ss.adUnitId;
			this.headAds = ss.headAds;
			this.ads = ss.ads;
		}
	}
	
	private void initData2() {
		logger.d("initData()");
		// Both lists are created only when no restored state supplied `ads`; otherwise the
		// restored lists are kept.
		if (ads == null) {
			ads = new ArrayList<>();
			headAds = new ArrayList<>(7);
		}
		// The adapter gets the same `ads` list, so items added in the load callback appear once
		// the adapter is notified.
		adapter = new AdWallAdapter(getContext(), ads, scenarioId, adUnitId);
	}
	
	private void initView2() {
		logger.d("initView()");
		listView.addHeaderView(new View(getContext()));
		listView.setAdapter(adapter);
		listView.setPullEventListener(this);
	}
	
	private void loadAds() {
		logger.d("getAdData() - 请求应用墙广告数据");
		// Set before the request so that onPullDown ignores pulls until onAdLoadFinish clears it.
		loading = true;
		// One analytics event is logged for every request sent.
		AnalyticsReporter.logEvent(getContext().getApplicationContext(), "appchannel_request");
		MobvistaNativeLoader.loadAppWallNativeAd(getContext(), adUnitId, new AdListener2() {
			@Override
			public void onAdLoaded(List<Object> nativeAds) {
				logger.d("getAdData()-> onAdLoadSuccess()");
			}

			@Override
			public void onCampaignsLoaded(List<Campaign> campaigns) {
				// Results are dropped once the activity is gone or finishing, but `onAdLoadFinish`
				// still runs below so `loading` is cleared.
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (campaigns != null && campaigns.size() > 0) {
						logger.i("AD Mobvista campaigns nums : " + campaigns.size());
						List<AdItem> adItems = AdItem.convertCampaigns(campaigns);
						if (adItems != null) {
							// the first seven ads are arranged into the head rows of the wall
							if (headAds.size() < 7) {
								logger.i("getAdData()-> onAdAppWallLoadSuccess() - 组装前三行数据");
								while (headAds.size() < 7 && adItems.size() > 0) {
									AdItem ad = adItems.remove(0);
									headAds.add(ad);
								}
								if (headAds.size() >= 7) {
									List<AdItem> arr = AdItem.arrangeWallItems(headAds);
									if (arr != null) {
										ads.addAll(0, arr);
									}
								}
							}
							ads.addAll(adItems);
							adapter.notifyDataSetChanged();
						}
					}
				}
				onAdLoadFinish();
			}

			@Override
			public void onAdLoadFailure(String errorMsg) {
				logger.d("getAdData()-> onAdLoadFailure()");
				onAdLoadFinish();
			}

			@Override
			public void onAdLoadFinish() {
				logger.d("getAdData()-> onAdLoadFinish() - PullType = " + pullType);
				// Only an empty list shows the empty view; a failed reload keeps the ads already
				// shown.
				if (ads.size() == 0) {
					showEmptyView();
				}
				listView.finishLoad(pullType, null);
				loading = false;
			}

			@Override
			public void onAdShow(String unitId, String adsrc, String campaginId, String loadtype) {
				logger.d("getAdData()-> onAdLoadShowed()");
			}

			@Override
			public void onAdClick(String unitId) {
				logger.d("getAdData()-> onAdClick()");
			}
		});
	}
	
	private void showEmptyView() {
		// The empty view is looked up inside the list view; if it is not there, nothing changes.
		View emptyView = listView.findViewById(R.id.listview_empty_txt);
		if (emptyView != null) {
			// With a network, the "no data" text and icon are shown; without one, the load-failure
			// text and network-error icon are shown.
			boolean isNetAvailable = NetWorkUtil.isNetworkAvailable(XZAplication.getInstance());
			String txt = XZAplication.getInstance().getString(isNetAvailable ? R.string.rss_data_empty_detail : R.string.app_list_load_fail);
			Drawable d = ContextCompat.getDrawable(XZAplication.getInstance(), isNetAvailable ? R.drawable.common_no_data : R.drawable.common_network_error);
			// `setCompoundDrawables` draws nothing for a drawable without bounds, so they are set
			// to its natural size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			((TextView) emptyView).setText(txt);
			((TextView) emptyView).setCompoundDrawables(null, d, null, null);
		}
	}

	public void restoreViewState() {
		// Registration uses a fixed key, which must match the one used to unregister in
		// `captureViewState`.
		NetworkObserverRegistry.registerObserver("ChannelAppWallAdFragment", this, getContext().getApplicationContext());
	}

	public void captureViewState() {
		NetworkObserverRegistry.unregisterObserver("ChannelAppWallAdFragment", this, getContext().getApplicationContext());
	}

	@Override
	public void onListVisibility(boolean visible) {
		
	}

	@Override
	protected String applyRestoredState() {
		// Supplies the page name that `NewsBaseFragment` reports on enter and exit.
		return scenarioId;
	}

	@Override
	public void onPullDown() {
		if (!loading) {
			pullType = 1;
			loadAds();
		}
	}

	@Override
	public void onPullUp() {

	}

	@Override
	public void onUpdate(EventEye.CustomObservable observable, Bundle bundle) {
		if (bundle != null) {
			// On any network event with a bundle, an empty list gets its empty text redone so it
			// fits the current connection state.
			if (ads.size() <= 0) {
				showEmptyView();
			}
		}
	}

	/**
	 * Written into the saved-state bundle by Java serialization, so the `AdItem` elements of both
	 * lists must serialize as well.
	 */
	static final class SavedState implements Serializable {

		private static final long serialVersionUID = -1206599111401508015L;
		
		public SavedState() {
		}
		
		private String scenarioId = "";
		private String adUnitId;
		private ArrayList<AdItem> headAds;
		private ArrayList<AdItem> ads;
	}
}
