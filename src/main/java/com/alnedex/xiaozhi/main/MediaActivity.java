/*
 * Shows one media source's page: its profile (banner, logo and description in a list header) above
 * a paged news list, both fetched through DataApi with the source and sourceType extras from the
 * launching Intent. A pull-down reloads the profile and the first page; a pull-up asks for the
 * page after lastNewsId. Each news response fills a reused NewsLoadTask that is handed to
 * listView.finishLoad, and its run() merges the items into newsList, the list shared with the
 * adapter. An EventEye observer patches read, comment and click counts on listed items, and a
 * connectivity receiver shows or hides a network bar; onDestroy undoes both registrations.
 */
package com.alnedex.xiaozhi.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.MutableBoolean;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.SelfMediaDetail;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.adapter.ChannelListAdapter;
import com.alnedex.xiaozhi.main.listener.PageCallback;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.widget.IListView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the list's pull listener, so the list view calls onPullUp and onPullDown on this
 * activity.
 */
public class MediaActivity extends BaseFragmentActivity implements IListView.PullEventListener {
	private Context context;
	protected IListView listView;
	private ChannelListAdapter adapter;

	private PageCallback pullFooter;
	/**
	 * One reusable task per load type. Each callback fills in its fields before passing it to
	 * listView.finishLoad, and run() clears them afterwards. A second response of the same type
	 * that arrives before run() overwrites the first one.
	 */
	private NewsLoadTask firstPage = new NewsLoadTask();
	private NewsLoadTask secondPage = new NewsLoadTask();

	private RelativeLayout channelNetBar;
	private MyReceiver receiver;
	private View feedbackView;

	/**
	 * newsList is the list given to the adapter and is only changed in place; cachedNewsList
	 * serves only as the marker that initData has already created both lists.
	 */
	private ArrayList<FlowNewsinfo> newsList, cachedNewsList;

	private String scenarioId = "";
	private String openScenario = "";
	private boolean hasRequested = false;
	private boolean hasNoMore = false;
	private boolean visible = false;
	private int firstVisibleItem = 0;
	private int listViewLastVisiblePosition = 0;
	/**
	 * Cursor for the next page: the lastNewsId() of the most recent non-empty news response, and 0
	 * before any.
	 */
	private int lastNewsId = 0;

	private String source = "";
	private String sourceType = "";

	private String backgroundUrl = "";
	private String logoUrl = "";

	private ImageView bannerImage;
	private ImageView iconImage;
	private TextView  descText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		context = this;
		Intent intent = getIntent();
		// These extras name the media shown; they become the title and are sent with every
		// request, and are null if the Intent lacks them.
		source=intent.getStringExtra("source");
		sourceType=intent.getStringExtra("sourceType");
		initViews();
		initData();

		listView.startRefresh();
		listView.setPulldownEnabled(false);
		listView.setVisibility(View.GONE);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean refreshGuide = SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "refresh_guide");
			int firstVisiblePosition = 0;
			int lastVisiblePosition = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The third argument is true when the first visible row is now past the one
				// recorded when the last drag began.
				adapter.onListScroll(view, scrollState, listView.getFirstVisiblePosition() > firstVisiblePosition);
				// State 1 is SCROLL_STATE_TOUCH_SCROLL: positions are snapshotted when a finger
				// drag starts, so the next state change compares against them.
				if (scrollState == 1) {
					firstVisiblePosition = listView.getFirstVisiblePosition();
					lastVisiblePosition = listView.getLastVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enters the list scenario with the attributes from applyTheme; onPause exits the same
		// scenario key.
		DataSdkFacade.enterListScenario("0x010eff", applyTheme());
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataSdkFacade.exitListScenario("0x010eff");
	}

	@Override
	public void onDestroy() {
		// The observer key and the receiver are the ones registered in initData and initViews;
		// they are released here before the base class tears down.
		EventEye.unRegisterrObserver("ACTION_FLOWNEWS", "0x010eff", observer);
		if (listView != null) {
			listView.release();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
		log.i("onDestroy()-" + this + " scenarioId:" + scenarioId);
	}

	/**
	 * 上报属性信息
	 */
	public HashMap<String, String> applyTheme() {
		HashMap<String, String> itemMap = new HashMap<String, String>();
		// view_mode is "2" while offline mode is on and "1" otherwise.
		itemMap.put("view_mode", OfflineManager.isOfflineMode() ? "2" : "1");

		return itemMap;
	}

	protected void initData() {
		EventEye.registerObserver("ACTION_FLOWNEWS", "0x010eff", observer);
		// The lists and paging flags are set up only on the first call; a later call keeps the
		// existing lists and flags.
		if (cachedNewsList == null) {
			cachedNewsList = new ArrayList<FlowNewsinfo>();
			newsList = new ArrayList<FlowNewsinfo>();

			hasRequested = false;
			hasNoMore = false;
		}
		// newsList is passed to the adapter, and NewsLoadTask later changes this same list object
		// before calling notifyDataSetChanged.
		adapter = new ChannelListAdapter(this, newsList , "MediaActivity", new MutableBoolean(true), null);
		listView.setAdapter(adapter);
		loadMediaDetail();
	}

	private void initViews() {
		channelNetBar = (RelativeLayout) findViewById(R.id.channel_net_bar);
		channelNetBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 这里跳转到移动网络设置界面
				try {
					// Opens the roaming settings screen; if no activity can handle the Intent, the
					// exception is logged and the tap does nothing.
					Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
					log.e(e.toString());
				}
			}
		});
		// The receiver only touches channelNetBar, which is already looked up above, so
		// registering here is done before the list exists.
		registerNetReceiver();
		ImageView back = (ImageView) findViewById(R.id.title_left_btn);
		back.setImageResource(R.drawable.header_back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView)findViewById(R.id.title_tv);
		title.setText(source);


		feedbackView = LayoutInflater.from(context).inflate(R.layout.customer_fb_con_info, null);
		listView = (IListView) findViewById(R.id.channel_listView);
		listView.setPullEventListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.media_header, null);
		bannerImage = (ImageView)headerView.findViewById(R.id.media_banner);
		iconImage = (ImageView)headerView.findViewById(R.id.media_icon);
		descText =(TextView)headerView.findViewById(R.id.media_desc);
		// The header is added here, before initData sets the adapter, because initViews runs first
		// in onCreate.
		listView.addHeaderView(headerView);

		new SlidingLayout(this);
	}

	//Get media detail information.
	private void loadMediaDetail() {

		DataCallback callback = new DataCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// A response that arrives after the activity started finishing is dropped without
				// touching its views.
				if (isFinishing())
					return;
				log.i("response: " + response);
				SelfMediaDetail newsBlocks = new SelfMediaDetail();
				newsBlocks.parse(response);

				backgroundUrl = newsBlocks.backgroundImageUrl;
				logoUrl = newsBlocks.logoUrl;

				GlideImageLoader.getInstance().loadImage(context, bannerImage, backgroundUrl, R.drawable.media_banner_default, true);

				GlideImageLoader.getInstance().loadImage(context, iconImage, logoUrl, R.drawable.media_logo_default, true);

				// The description row is hidden when the text is null or empty.
				if (newsBlocks.description!=null && !newsBlocks.description.isEmpty()) {
					descText.setVisibility(View.VISIBLE);
					descText.setText(newsBlocks.description);
				}else{
					descText.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFail(String errMsg) {
				log.i("errMsg: " + errMsg);
			}

			@Override
			public void onComplete() {
				log.i("onComplete !!!");
			}
		};
		DataApi.requestByKey(source, sourceType, callback);
	}


	/**
	 * 新闻加载
	 * 
	 * @param type
	 *            1 首页刷新、2 加载更多
	 */
	private void loadNews(final int type) {
		DataCallback callback = new DataCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				log.i("response: " + response);
				FlowNews newsBlocks = new FlowNews();
				newsBlocks.parseSelfMedia(response);
				NewsLoadTask loadTask = null;
				// An empty page leaves lastNewsId unchanged, so the next pull-up asks from the
				// same cursor again.
				if (newsBlocks.newsBlocks.size() > 0) {
					lastNewsId = newsBlocks.lastNewsId();
				}
				// Only types 1 and 2 fill a task; any other type passes null to finishLoad.
				if (type == 1) {
					firstPage.type = type;
					firstPage.news = newsBlocks;
					loadTask = firstPage;
				} else if (type == 2) {
					secondPage.type = type;
					secondPage.news = newsBlocks;
					loadTask = secondPage;
				}

				// The filled task goes to the list view with the load type; its run() is what
				// merges the page into newsList.
				listView.finishLoad(type, loadTask);
			}

			@Override
			public void onFail(String errMsg) {
				NewsLoadTask loadTask = null;

				log.i("errMsg: " + errMsg);
				if (type == 1) {
					firstPage.type = type;
					// news is null on failure, so run() merges nothing and only refreshes the
					// empty view.
					firstPage.news = null;
					loadTask = firstPage;
				} else if (type == 2) {
					secondPage.type = type;
					secondPage.news = null;
					loadTask = secondPage;
				}

				listView.finishLoad(type, loadTask);
			}

			@Override
			public void onComplete() {
				log.i("onComplete !!!");
			}
		};

		// 2: wifi, 1: 移动网络
		DataSdk.setStatus(NetWorkUtil.isWifiConnected(context) ? 2 : 1);

		if (1 == type) {
			// The two calls differ only in the third argument: 0 for the first page, lastNewsId
			// for the next one; e.g. if the last page's lastNewsId() was 512, the next pull-up
			// sends 512.
			DataApi.requestWithType4(source, sourceType,0, 0, 10, callback);
		} else if (2 == type) {
		DataApi.requestWithType2(source, sourceType,lastNewsId, 0, 10, callback);
		}
	}

	@Override
	public void onPullUp() {
		loadNews(2);
	}

	@Override
	public void onPullDown() {
		loadMediaDetail();
		loadNews(1);
	}

	/**
	 * Carries one parsed response (type and news) into the activity's state; it reads and writes
	 * newsList, hasNoMore and the adapter directly.
	 */
	private final class NewsLoadTask implements Runnable {

		int type;
		FlowNews news;

		@Override
		public void run() {
			XZAplication.getInstance().startInitiateService();

			ArrayList<FlowNewsinfo> tobeAdd = null;
			if (news != null) {
				if (news.newsBlocks != null && news.newsBlocks.size() > 0) {
					tobeAdd = new ArrayList<FlowNewsinfo>();
					for (FlowNewsinfo info : news.newsBlocks) {
						// Each item is tagged with the scenario key used by this screen before it
						// is added.
						info.scenario = "0x010eff";
						tobeAdd.add(info);
					}
					if (type == 1) {
						hasNoMore = true;
					}
				} else if (type == 1) {
					hasNoMore = true;

					if(pullFooter != null) {
						pullFooter.onPageLoaded(XZAplication.getInstance().getString(R.string.channel_pull_no_more), 0);
					}
				} else if (type == 2) {
					listView.setHintText(3, 3001, XZAplication.getInstance().getString(com.misadex.R.string.xlistview_footer_hint_all_no_click));
				}
			}
			updateEmptyView();

			boolean hasNews = false;
			if (tobeAdd != null && tobeAdd.size() > 0) {
				// A first page replaces the list and a later page appends to it; e.g. 10 shown
				// items plus a 10-item pull-up give 20, while a 10-item refresh leaves 10.
				if (type == 1) {
					newsList.clear();
					newsList.addAll(tobeAdd);
				} else if (type == 2) {

					newsList.addAll(tobeAdd);
				}
				hasNews = true;
			}
			if (hasNews) {
				adapter.notifyDataSetChanged();
			}

			if (type == 1 && pullFooter != null) {
				pullFooter.onSuccess();
			}

			// Clearing the fields keeps the reused task from holding the previous page after it
			// has been applied.
			type = 0;
			news = null;
		}
	}

	/**
	 * 是否显示背景图，"无数据"文字
	 */
	private void updateEmptyView() {
		// The placeholder changes only when the list is empty: with a network it shows the no-data
		// text and icon, without one the load-failure text and network-error icon.
		if (newsList.size() == 0) {
			View emptyView = listView.findViewById(R.id.listview_empty_txt);
			if (emptyView != null) {
				((TextView) emptyView).setText(
						NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())
								? getString(R.string.rss_data_empty_detail)
								: getString(R.string.app_list_load_fail));
				Drawable drawable = getResources().getDrawable(R.drawable.common_network_error);
				if (NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())) {
					drawable = getResources().getDrawable(R.drawable.common_no_data);
				}
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable is
				// sized to its minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				((TextView) emptyView).setCompoundDrawables(null, drawable, null, null);
			}
		}
	}

	// EventEye callback
	private EventEye.IObserver observer = new EventEye.IObserver() {

		@Override
		public void onUpdate(EventEye.CustomObservable observable, Bundle data) {
			if (data != null) {
				FlowNewsinfo info = (FlowNewsinfo) data.getParcelable("extra_info");
				int position = data.getInt("extra_position", -1);
				// Position -1 (the missing-key default) or one beyond the current list is ignored.
				if (newsList.size() > 0 && position >= 0 && position < newsList.size()) {
					FlowNewsinfo curinfo = newsList.get(position);
					curinfo.ifread = info.ifread;
					curinfo.comment_count = info.comment_count;
					// If the new comment count exceeds the stored click count, clicks are raised
					// to the comment count; otherwise the incoming click count is used. E.g.
					// stored clicks 5, comments 8 gives 8; stored clicks 20, comments 8, incoming
					// clicks 21 gives 21.
					if (curinfo.comment_count > curinfo.click_count) {
						curinfo.click_count = info.comment_count;
					} else {
						curinfo.click_count = info.click_count;
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void registerNetReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		registerReceiver(receiver, filter);
	}
	/**
	 * 网络监听
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
				// No active network is treated like a disconnected one, so the bar is shown.
				if (networkinfo != null) {
					if (networkinfo.isConnected()) {
						channelNetBar.setVisibility(View.GONE);
					} else {
						channelNetBar.setVisibility(View.VISIBLE);
					}
				} else {
					channelNetBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
