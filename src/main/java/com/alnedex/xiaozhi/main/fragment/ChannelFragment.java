/*
 * Shows one news channel as a pull-to-refresh list with a header banner carousel. The list is
 * filled first from a per-language file cache, then from network requests, and optionally from
 * offline-downloaded items kept at the top. Pull-down and pull-up loads start in requestData3;
 * their callbacks hand a parsed FlowNews to onRequestResult, which gives the matching
 * RequestSuccessTask to the list view's finishLoad. That task keeps still-unread runs, merges new
 * blocks and then triggers banner, deeplink, pending, weather and ad insertions. newsList is the
 * one backing list shared by the adapter, the ad inserter, the event observers and the
 * save/restore code. onPause writes changed data back to the cache, and onDestroy unregisters the
 * observers, receiver and callbacks that isHudShown and requestInitialData register.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misadex.AdProxy;
import com.misadex.config.AdConfigManager;
import com.debug.log.DebugLog;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.MutableBoolean;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.ObjectSaveUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.ConfigExpiry;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.datasdk.UidCallback;
import com.alnedex.datasdk.UidManager;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.model.detail.NewsDetailInfoParser;
import com.alnedex.model.detail.NewsDetailParagraph;
import com.alnedex.se.NContext;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.weather.WeatherInfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.LogUtils2;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.adapter.BannerPagerAdapter;
import com.alnedex.xiaozhi.main.adapter.ChannelListAdapter;
import com.alnedex.xiaozhi.main.adapter.ImageAdapter;
import com.alnedex.xiaozhi.main.home.NewsRequestCache;
import com.alnedex.xiaozhi.main.listener.Marker;
import com.alnedex.xiaozhi.main.listener.PageCallback;
import com.alnedex.xiaozhi.main.ui.AutoScrollViewPager;
import com.alnedex.xiaozhi.offline.OfflineManager;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.widget.GifView;
import com.alnedex.xiaozhi.widget.HorizontalListView;
import com.alnedex.xiaozhi.widget.IListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements the list's pull events: onPullDown and onPullUp start network loads, and
 * onListVisibility re-enters the stats scenario and rebuilds offline rows.
 */
public class ChannelFragment extends NewsBaseFragment implements IListView.PullEventListener {
    /**
     * Backing list for the adapter. Item i is drawn at list position i plus getHeaderViewsCount().
     * It holds nulls only briefly inside cleanOfflineNews and RequestSuccessTask, which strip them
     * again before returning.
     */
    private ArrayList<FlowNewsinfo> newsList;
    /**
     * Items shown in the header carousel. They come either from cached items whose display is 128
     * or from the bannerList of the first such item in a response.
     */
    private ArrayList<FlowNewsinfo> bannerList;

    /**
     * Offline items last loaded for this channel. null means they still have to be read from disk.
     * loadOfflineNews only assigns it when the loaded list is non-empty.
     */
    private ArrayList<FlowNewsinfo> offlineList;
    /**
     * Both callbacks are cast from the hosting activity in onAttach and stay null if the cast
     * fails. Every use of mainCallback in this class checks for null first.
     */
    private PageCallback mainCallback;
    private Marker tabCallback;
    private IListView listView;
    private LinearLayout headBanner;
    private View bannerView = null;
    private AutoScrollViewPager bannerPager = null;
    private LinearLayout adContainer;
    private LinearLayout bannerDots = null;
    private BannerPagerAdapter bannerAdapter = null;
    private ChannelListAdapter adapter;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the fragment.
     * Cache, offline and negative-feedback results use it to reach that thread before they touch
     * newsList.
     */
    private ChannelHandler handler = new ChannelHandler();
    /**
     * Two reusable Runnables, one per pull mode. onRequestResult overwrites their result field, so
     * a second result of the same mode arriving before the first has run replaces it.
     */
    private RequestSuccessTask pullDownTask = new RequestSuccessTask();
    private RequestSuccessTask pullUpTask = new RequestSuccessTask();
    /**
     * Single ad-insertion task. scheduleAdRefresh and scheduleAdRefreshDelayed cancel any pending
     * run before they post it again, so at most one run stays queued.
     */
    private AdInsertTask adTask = new AdInsertTask();
    private CommonLog log6 = LogFactory.createLog();
    private View rootView;
    private String scenarioId = "";
    /**
     * Key of the file cache for this channel, built in closePage as
     * "<language>_channel_<scenarioId>". onLazyLoad2 reads it and onPause writes it.
     */
    private String cacheKey = "";
    /**
     * localCacheLoaded turns true once the file cache read has finished, even if it held nothing.
     * netRequestDone turns true on the first non-null network result. forceRefresh makes the next
     * result replace the list and is cleared by RequestSuccessTask.
     */
    private boolean localCacheLoaded = false;
    private boolean netRequestDone = false;
    private boolean forceRefresh = false;
    // 之前可视的第一个item
    private int firstVisibleItem = 0;

    /**
     * Copy of bannerList.size() taken when the carousel is rebuilt. It drives the dot count, the
     * modulo in onPageSelected and whether auto-scroll may start.
     */
    private int bannerCount = 0;

    /**
     * Unread runs found by countUnreadItems: one among the first 16 rows and one at the tail. -1
     * marks no run. RequestSuccessTask reads them to lift unread items out, then resets them.
     */
    private int topUnreadFrom = -1;
    private int topUnreadTo = -1;
    private int bottomUnreadFrom = -1;
    private int bottomUnreadTo = -1;
    /**
     * Shared with the adapter and saved in ISaveState. Set whenever rows change, and when it is
     * true onPause writes the list to the file cache and clears it.
     */
    private MutableBoolean dataChanged = new MutableBoolean(false);
    /**
     * Pull mode of the last network success (1 down, 2 up) or 2 after a downward scroll settles.
     * AdInsertTask reads it to choose an insertion side. RequestSuccessTask has its own field with
     * the same name.
     */
    private int pullType = -1;
    private boolean refreshing = false;
    /**
     * Whether images may be loaded. onResume compares it with a fresh value and rebinds every row
     * when it has changed.
     */
    private boolean canLoadImage = GlideImageLoader.canLoadImg(XZAplication.getInstance());
    private boolean loadingMore = false;
    /**
     * Set when a request starts. RequestSuccessTask subtracts it from the current time to report
     * how long the list took to show.
     */
    private long lastRequestTime;
    /**
     * Set when closePage finds an existing newsList, so the list is shown at once. The next
     * onHiddenChanged(false) then shows the empty hint and stops the refresh spinner.
     */
    private boolean pendingShow = false;
    /**
     * Latest scroll state from the list. AdInsertTask postpones itself while it is not idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Counts pull-down results for the tip. The first one only increments it; from the second on,
     * showNotificationTip is called.
     */
    private int notifyCount = 0;
    /**
     * Cleared on fling and when onResume starts an automatic refresh, and set again on every
     * scroll-state change. restoreViewState only auto-plays GIFs while it is true.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Set by scrollToTop when the fragment is not added; onResume consumes it with
     * setSelection(0).
     */
    private boolean scrollToTopPending;
    /**
     * List position passed to scrollToItem; -1 when nothing is highlighted. onScroll calls
     * captureViewState once it leaves the visible window.
     */
    private int highlightPosition;
    /**
     * gifPlayingId and gifAimHeight record the auto-playing GIF's content_id and the trigger line
     * it crossed. stoppedGifId and gifStopTime record the last auto-stopped GIF and
     * System.nanoTime() at the stop.
     */
    private String gifPlayingId;
    private int gifAimHeight;
    private String stoppedGifId;
    private long gifStopTime;
    /**
     * When true, host callbacks on scroll and the refresh guide are skipped, dividers are removed
     * and the adapter is told to force dividers.
     */
    private boolean embedded;

    /**
     * The "scenarioId" argument is read by closePage on first view creation to set scenarioId and
     * cacheKey.
     */
    public static ChannelFragment newInstance(String schemaId) {
        Bundle b = new Bundle();
        b.putString("scenarioId", schemaId);
        ChannelFragment f = new ChannelFragment();
        f.setArguments(b);
        return f;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A ClassCastException here is caught and only printed. If the first cast fails, both
        // callbacks stay null.
        try {
            mainCallback = (PageCallback) getActivity();
            tabCallback = (Marker) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        log6.i("onCreateView()");
        // The view tree is built only once per fragment instance; later calls return the same
        // rootView. closePage must run before initView, because initView checks scenarioId and
        // setupListView needs the adapter that closePage creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.channel, container, false);

            closePage();

            // 初始化view
            initView(rootView, inflater);

            // Registers the event observers, the pull and scroll listeners and the read receiver.
            // It needs listView, so it must follow initView.
            isHudShown();

            setupListView();
        }
        // Marks the view as created for the base class; isUserVisible() gates the loads in
        // onResume and onLazyLoad2.
        setUserVisible(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        log6.i("onResume() - scenarioId:" + scenarioId + " isFragmentViewCreated():" + isUserVisible() + " getUserVisibleHint()" + getUserVisibleHint() + " isHidden:" + isHidden());
        // The carousel only auto-scrolls while the first visible item is the header or the row
        // after it (index 0 or 1).
        setBannerAutoScroll(firstVisibleItem < 2);

        boolean canLoadImage = GlideImageLoader.canLoadImg(XZAplication.getInstance());
        // Image loading permission changed while the fragment was away, so every row is rebound.
        // The player is released first because its position may no longer match.
        if (this.canLoadImage != canLoadImage) {
            this.canLoadImage = canLoadImage;
            captureViewState();
            log6.i("notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        }

        if (isUserVisible() && getUserVisibleHint() && !isHidden()) {
            // Automatic refresh on resume only happens after the file cache was read, outside
            // offline mode, and when the config has expired or a forced refresh is pending.
            if (localCacheLoaded && !hasOfflineCache()) {
                if (ConfigExpiry.getInstance().isExpired() || forceRefresh) {
                    refresh("auto");
                    autoPlayEnabled = false;
                }
            }
        }
        if (listView != null) {
            // Completes a scrollToTop that was requested while the fragment was not added.
            if (scrollToTopPending) {
                scrollToTopPending = false;
                listView.setSelection(0);
            }
        }

        // Picks which GIF to auto-play for the current scroll position.
        restoreViewState();
    }

    @Override
    protected void onVisible2() {
        super.onVisible2();
        log6.i("onVisible() - scenarioId:" + scenarioId + " isRefreshing:" + refreshing);
        // Tells the host whether a pull-down is still running (onStart2) or finished (onSuccess),
        // so its refresh indicator matches this channel.
        if (null != mainCallback) {
            if (refreshing) {
                mainCallback.onStart2();
            } else {
                mainCallback.onSuccess();
            }
        }
    }

    @Override
    protected void onLazyLoad2() {
        super.onLazyLoad2();
        log6.i("onLazyLoad() - scenarioId:" + scenarioId + " isFragmentViewCreated():" + isUserVisible() + " getUserVisibleHint()" + getUserVisibleHint() + " isHidden:" + isHidden() + " isReadedLocalCache:" + localCacheLoaded + " isReadedNetRequest:" + netRequestDone + " size:" + (newsList != null ? newsList.size() : "null") + " getVisibility():" + (getView() != null ? getView().getVisibility() : "view null"));
        if (isUserVisible() && getUserVisibleHint() && !isHidden()) {
            lastRequestTime = System.currentTimeMillis();
            // Cache and network have both been read: refresh only if the config expired or a
            // refresh was forced, otherwise just stop the spinner.
            if (localCacheLoaded && netRequestDone) {
                if (ConfigExpiry.getInstance().isExpired() || forceRefresh) {
                    refresh("auto");
                } else {
                    listView.stopRefresh();
                }
            } else if (!localCacheLoaded) {
                // First visible load: read the cached list in the background, then continue with
                // requestInitialData on the handler thread.
                ObjectSaveUtils.asyncreadFromFileCache(XZAplication.getInstance(), cacheKey, new ObjectSaveUtils.IFileCache() {
                    @Override
                    public void onCacheReponse(final int resultCode, final Object obj) {
                        // Moves the cache result onto the handler thread before it touches
                        // newsList or the adapter.
                        handler.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                boolean ishasCache = false;
                                // Guards against a second cache read finishing after the first has
                                // already filled the list; in that case only requestInitialData
                                // runs.
                                if (!localCacheLoaded) {
                                    android.util.Log.v("ChannelFragment", "onLazyLoad readedLocalCache  scenarioId:" + scenarioId + " " + ChannelFragment.this);
                                    try {
                                        ArrayList<FlowNewsinfo> cacheList = null;
                                        if (obj != null) {
                                            ishasCache = true;
                                        }
                                        if (ishasCache) {
                                            cacheList = (ArrayList<FlowNewsinfo>) obj;
                                        }
                                        if (cacheList != null && cacheList.size() > 0) {
                                            Iterator<FlowNewsinfo> it = cacheList.iterator();
                                            while (it.hasNext()) {
                                                FlowNewsinfo newsInfo = it.next();
                                                // Each cached item is tagged with this channel.
                                                // Items with display 128 move to the banner list.
                                                // Cached ads are dropped and released through
                                                // AdProxy.removeAds, so ads are never restored from
                                                // the cache.
                                                newsInfo.scenario = scenarioId;
                                                if (newsInfo.display == 128) {
                                                    bannerList.add(newsInfo);
                                                    it.remove();
                                                } else if (newsInfo.isAd()) {
                                                    it.remove();
                                                    AdProxy.removeAds((int) newsInfo.id);
                                                }
                                            }

                                            if (bannerList.size() > 0) {
                                                refreshBanner();
                                            }

                                            // Only the non-banner remainder goes into newsList. A
                                            // cache holding only banners still counts as having no
                                            // cached news.
                                            if (cacheList.size() > 0) {
                                                newsList.addAll(cacheList);
                                            } else {
                                                ishasCache = false;
                                            }
                                        } else {
                                            ishasCache = false;
                                        }
                                    } catch (Exception e) {
                                        ishasCache = false;
                                        e.printStackTrace();
                                    }

                                    // With cached news: show the list, stop the spinner and run ad
                                    // insertion at once, with the current size as oldSize.
                                    if (ishasCache) {
                                        log6.i("notifyDataSetChanged");
                                        adapter.notifyDataSetChanged();

                                        listView.setVisibility(View.VISIBLE);
                                        listView.stopRefresh();
                                        scheduleAdRefresh(newsList.size(), true);
                                        captureViewState();
                                    }
                                    // Set even when the read failed or was empty, so the cache is
                                    // never read twice for this instance.
                                    localCacheLoaded = true;

                                }
                                // 读缓存完成，继续网络请求
                                requestInitialData();
                            }
                        });

                    }
                });
            } else {
                // Cache already read but no network result yet: go straight to the network step.
                requestInitialData();
            }
        }

    }

    /**
     * Prepares the data side of the page. On first creation it makes the lists and reads
     * scenarioId and cacheKey from the arguments; when the lists survive a view rebuild it only
     * sets pendingShow. A new adapter over the same newsList is made on every call.
     */
    private void closePage() {
        if (newsList == null) {
            bannerList = new ArrayList<FlowNewsinfo>();
            newsList = new ArrayList<FlowNewsinfo>();
            localCacheLoaded = false;
            netRequestDone = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                scenarioId = bundle.getString("scenarioId");
                // Example: product language "en" and scenarioId "abc" give the key
                // "en_channel_abc".
                cacheKey = String.format("%s_%s_%s", LanguageHelper.getProductLanguage(getActivity().getApplicationContext()), "channel", scenarioId);
            }
        } else {
            pendingShow = true;
        }

        highlightPosition = -1;

        adapter = new ChannelListAdapter(getActivity(), newsList, "ChannelFragment", dataChanged, this);
        adapter.setForceDividers(embedded);

        // 有离线数据，直接加载
        if (hasOfflineCache()) {
            cleanOfflineNews(newsList);
            loadOfflineNews(false);
        }
    }

    /**
     * Finds the list and builds the banner header. The list stays invisible until data arrives,
     * unless it is being shown again after a view rebuild.
     */
    private void initView(View v, LayoutInflater inflater) {
        listView = (IListView) v.findViewById(R.id.channel_listView);
        listView.setVisibility(pendingShow ? View.VISIBLE : View.INVISIBLE);
        // These three scenario ids and embedded mode get no dividers and a different hint text
        // setting.
        if ("0x01010b".equalsIgnoreCase(scenarioId) || embedded || "0x010125".equalsIgnoreCase(scenarioId) || "0x010126".equalsIgnoreCase(scenarioId)) {
            listView.setDividerHeight(0);
            listView.setHintText(3, 3002, 0);
        }
        headBanner = (LinearLayout) inflater.inflate(R.layout.channel_listview_headbanner, listView, false);
        adContainer = (LinearLayout) headBanner.findViewById(R.id.channel_ad_layoutContainer);
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        // The banner area's height is a fixed ratio of the device width. For example, 720 px wide
        // gives (int)(720 * 0.5231481) = 376 px.
        params.height = (int) (DeviceConfig.getDeviceWidth() * 0.5231481f);
        adContainer.setLayoutParams(params);
    }

    private void isHudShown() {
        // Every observer here is registered under scenarioId, so events from other channels are
        // not delivered to it. onDestroy removes each of them with the same key.
        EventEye.registerObserver("ACTION_FLOWNEWS", scenarioId, newsUpdateObserver);
        EventEye.registerObserver("ACTION_LOADING_ORIGINIMAGE", scenarioId, originImageObserver);
        EventEye.registerObserver("ACTION_ON_AD_BACK", scenarioId, adBackObserver);
        EventEye.registerObserver("ACTION_ON_NEGATIVE_FEEDBACK", scenarioId, negativeFeedbackObserver);
        // Only the "0x010100" channel listens for weather events and later inserts a weather card.
        if ("0x010100".equals(scenarioId)) {
            weatherObserver = new WeatherObserver();
            EventEye.registerObserver("ACTION_ON_WEATHER_BACK", scenarioId, weatherObserver);
        }

        NContext.getInstance().getNotificationCenter().addObserver("ACTION_COLLECT", collectObserver);
        listView.setPullEventListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The guide flag is read once when the listener is built, then kept in memory and
            // persisted when the guide is shown.
            boolean guideShown = SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "refresh_guide");
            // Positions recorded when a touch scroll begins. At idle they are compared with the
            // new positions to tell scroll direction and distance.
            int firstVisible = 0, lastVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                autoPlayEnabled = true;
                ChannelFragment.this.scrollState = scrollState;
                // The last argument tells the adapter whether the first visible row has moved down
                // since the last touch scroll began.
                adapter.onListScroll(view, scrollState, listView.getFirstVisiblePosition() > firstVisible);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    firstVisible = listView.getFirstVisiblePosition();
                    lastVisible = listView.getLastVisiblePosition();
                    if (!embedded && mainCallback != null) {
                        mainCallback.onFail();
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    restoreViewState();
                    // Load more when fewer than 8 rows remain below the last visible one. Example:
                    // 50 adapter rows with 1 footer and last visible 42 give 50 - 1 - 42 = 7,
                    // which starts loading.
                    if (listView.getAdapter().getCount() - listView.getFooterViewsCount() - listView.getLastVisiblePosition() < 8) {
                        loadingMore = true;
                        listView.startLoadMore();
                    }
                    // 引导显示
                    if (!guideShown && !embedded && mainCallback != null && NetWorkUtil.isNetworkAvailable(getActivity())) {
                        // Shown once: after a touch scroll that began with the last visible row
                        // beyond 15 and ended higher up. The host shows the guide and the flag is
                        // persisted.
                        if (listView.getLastVisiblePosition() < lastVisible && lastVisible > 15) {
                            mainCallback.onComplete();
                            SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance().getApplicationContext(), "refresh_guide", true);
                            guideShown = true;
                        }
                    }

                    // A downward scroll that settled marks the mode as pull-up and asks for an ad
                    // check one second later.
                    if (listView.getFirstVisiblePosition() > firstVisible) {
                        pullType = 2;
                        scheduleAdRefreshDelayed(newsList.size());
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Flinging pauses GIF auto-play; the next state change turns it on again.
                    autoPlayEnabled = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVIsibleItem, int visibleItemCount, int totalItemCount) {
                // Re-evaluated on every scroll frame so that the GIF crossing the trigger line
                // starts while the list moves.
                restoreViewState();

                firstVisibleItem = firstVIsibleItem;
                setBannerAutoScroll(firstVisibleItem < 2);

                if (ChannelFragment.this.highlightPosition > -1) {
                    // The highlighted row counts as visible from two positions before
                    // firstVisibleItem up to two before the end. Example: first 10 and 6 visible
                    // keep positions 8 to 13; anything else releases the player.
                    if (ChannelFragment.this.highlightPosition < (firstVIsibleItem - 2) || ChannelFragment.this.highlightPosition >= (firstVIsibleItem + visibleItemCount - 2)) {
                        captureViewState();
                    }
                }
            }
        });

        if ("0x010125".equals(scenarioId)) {
            // Only "0x010125" listens for read broadcasts. Matching items get their displayCount
            // raised, so countUnreadItems treats them as seen. No rebind is done.
            readReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String scenario = intent.getStringExtra("scenario");
                    String content_id = intent.getStringExtra("content_id");

                    if (!TextUtils.isEmpty(scenario) && "0x010125".equals(scenario) && !TextUtils.isEmpty(content_id)) {
                        Iterator<FlowNewsinfo> it = newsList.iterator();
                        while (it.hasNext()) {
                            FlowNewsinfo info = it.next();
                            if (scenario.equals(info.scenario) && content_id.equals(info.content_id)) {
                                info.displayCount++;
                            }
                        }

                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter("com.hotoday.news.item.read");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(readReceiver, intentFilter);
        }
    }

    private BroadcastReceiver readReceiver;

    /**
     * Walks the visible rows that hold a GifView and stops at the first that decides something. A
     * GIF stopped less than 0.4 s ago blocks the whole scan; the playing GIF that still spans its
     * aim line is told to play again; otherwise the first row spanning the trigger line starts
     * playing and the previous GIF is stopped.
     */
    protected void restoreViewState() {
        if (canAutoPlayGif()) {
            int childCount = listView.getChildCount();
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int newsListSize = newsList.size();
            for (int i = 0; i < childCount; i++) {
                // Converts a child index into a newsList index by removing the header rows. Rows
                // outside the list, such as headers and footers, are skipped.
                int idx = firstVisiblePosition + i - listView.getHeaderViewsCount();
                if (idx >= 0 && idx < newsListSize) {
                    View childView = listView.getChildAt(i);
                    if (childView != null && ((GifView)childView.findViewById(R.id.news_gif_view)) != null) {
                        int top = childView.getTop();
                        int bottom = childView.getBottom();
                        String streamId = newsList.get(idx).content_id;
                        // 400000000 ns is 0.4 s. The break also keeps any other GIF from starting
                        // in this pass.
                        if (!TextUtils.isEmpty(stoppedGifId) && stoppedGifId.equals(streamId) && (System.nanoTime()-gifStopTime < 400000000L)) { // 刚停止不到0.4秒，跳过
                            DebugLog.d("AutoPlayGif", "period between now and the last stopped time of this gif is too short, skip");
                            break;
                        } else if (!TextUtils.isEmpty(gifPlayingId) && gifPlayingId.equals(streamId) && gifAimHeight > 0 && (top < gifAimHeight && bottom > gifAimHeight)) {
                            DebugLog.d("AutoPlayGif", "auto playing gif in aim height " + gifPlayingId);
                            sendGifAction(streamId, "action_auto_play");
                            break;
                        } else {
                            // The trigger line depends on scroll direction and is stored as the
                            // new aim height once a row spans it.
                            int line = getAutoPlayLine();
                            boolean hit = top < line && bottom > line;
                            if (hit) {
                                DebugLog.d("AutoPlayGif", "命中child " + i + " " + streamId);
                                gifAimHeight = line;
                                if (!TextUtils.isEmpty(gifPlayingId)) {
                                    if (gifPlayingId.equals(streamId)) {
                                        DebugLog.d("GifView.TAG", "child " + i + ": skipped as the same GifView");
                                        break;
                                    } else {
                                        sendGifAction(gifPlayingId, "action_auto_stop");
                                        DebugLog.d("AutoPlayGif", "stop the auto playing gif " + gifPlayingId);
                                    }
                                }
                                gifPlayingId = streamId;
                                DebugLog.d("AutoPlayGif", "auto playing gif " + gifPlayingId);
                                sendGifAction(streamId, "action_auto_play");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Auto-play runs only for the "0x010126" channel, while visible, on Wi-Fi, with data in the
     * list and auto-play enabled.
     */
    private boolean canAutoPlayGif() {
        return listView != null && getUserVisibleHint() && autoPlayEnabled && "0x010126".equals(scenarioId)
                && NetWorkUtil.isWifiConnected(getActivity()) && newsList != null && newsList.size() > 0;
    }

    private int getAutoPlayLine() {
        return listView.isScrollingDown() ? (int)(listView.getHeight()*0.618f) : (int)(listView.getHeight()*0.382f);
    }

    private void sendGifAction(String streamId, String action) {
        // An auto stop records the id and time so that restoreViewState can skip that GIF for 0.4
        // s. Both actions are sent as local broadcasts carrying content_id.
        if ("action_auto_stop".equals(action)) {
            stoppedGifId = streamId;
            gifStopTime = System.nanoTime();
        }
        Intent i = new Intent(action);
        i.putExtra("content_id", streamId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Scrolls so that v is fully shown, then records postion as the highlighted row. A clipped top
     * gives a negative delta and a clipped bottom a positive one; when both are clipped, the
     * bottom wins. Example: height 300 with visible rect 0..200 scrolls by 100 px over 200 ms.
     */
    public void scrollToItem(int postion, View v) {
        log6.i("postion: " + postion);
        Rect rc = new Rect();
        v.getLocalVisibleRect(rc);
        log6.i("visibleRect: " + rc);
        int deltaY = 0;
        if (rc.top > 0) {
            deltaY = -rc.top;
        }

        if (rc.bottom < v.getHeight()) {
            deltaY = v.getHeight() - rc.bottom;
        }

        if (deltaY != 0) {
            listView.smoothScrollBy(deltaY, 200);
        }
        highlightPosition = postion;
    }

    /**
     * Calls hideAndRelease on MainHomeActivity's static player fragment and clears the highlight.
     * It is called before rows are rebound, so the player does not stay over a row that has moved.
     */
    public void captureViewState() {
        MainHomeActivity.BaseStaticYouTubePlayerFragment.hideAndRelease();
        highlightPosition = -1;
    }

    private void setupListView() {
        // The header is added before setAdapter because older Android versions refuse
        // addHeaderView after an adapter is set.
        listView.addHeaderView(headBanner);
        listView.setAdapter(adapter);
    }

    /**
     * Runs after the cache step. If there is data that is neither expired, nor forced, nor of the
     * "TypePush" type, it starts the service and moves pending news to the top; otherwise it
     * refreshes. With no data and no uid yet, it also waits for the uid and refreshes when it
     * arrives.
     */
    private void requestInitialData() {
        boolean isPush = NewsRequestCache.getType(scenarioId)
                .equalsIgnoreCase("TypePush");

        if (newsList.size() > 0 && !ConfigExpiry.getInstance().isExpired()
                && !forceRefresh && !isPush) {
            XZAplication.getInstance().startInitiateService();
            flushPendingNews();
        } else {
            refresh("auto");

            if (newsList.size() == 0
                    && TextUtils.isEmpty(UidManager.getInstance(
                    XZAplication.getInstance()).getUid())) {
                // The callback is created once and kept so that onDestroy can remove it. It
                // refreshes only while the fragment is visible.
                if (uidCallback == null) {
                    uidCallback = new UidCallback() {
                        @Override
                        public void onFailed(String s) {
                        }

                        @Override
                        public void getUidOk(String s) {
                            if (getUserVisibleHint()) {
                                refresh("auto");
                            }
                        }

                    };
                }
                UidManager.getInstance(XZAplication.getInstance())
                        .addCallback(uidCallback);
            }
        }

        // Registered on every call, including both branches above; autoRefreshObserver refreshes
        // only while the list is empty.
        NetworkObserverRegistry.registerObserver(scenarioId, autoRefreshObserver, XZAplication.getInstance());
    }

    /**
     * If NewsRequestCache already holds a prefetched response for this channel, attaches a
     * pull-down listener so that it is delivered like a network result and returns true. pullper
     * also starts the refresh animation.
     */
    private boolean preloadIfAvailable(boolean pullper) {
        boolean preload = true;
        if (NewsRequestCache.hasResponse(scenarioId)) {
            log6.i("loadPreRequestData() - 有预加载数据，进行预加载");
            refreshing = true;
            if (pullper) {
                listView.startRefresh(1L);
            }
            NewsRequestCache.putRequestListener2(scenarioId, createRequestListener(1));
        } else {
            log6.i("loadPreRequestData() - 无预加载数据，不进行预加载");
            preload = false;
        }
        return preload;
    }

    /**
     * Fires a background request for the next pull-down only when no prefetched response is
     * waiting; preloadIfAvailable consumes it on the next pull-down.
     */
    private void prefetchPullDown(int requestSize) {
        if (!NewsRequestCache.hasResponse(scenarioId)) {
            log6.i("preRequestPullDownData() -");
            LogUtils2.logTrace(XZAplication.getInstance(), "LoadFirWord");
            LogUtils2.logInfo(XZAplication.getInstance(), "LoadFirWordNet");

            ListReportHelper.loadChannelList(scenarioId, requestSize);
        }
    }

    /**
     * 拉取数据
     *
     * @param pullMode 拉取模式。1-下拉 2-上拉
     */
    private void requestData3(final int pullMode) {
        log6.i("requestData()");
        // Only asks for what the kept unread rows do not cover. Example: 3 unread rows at the tail
        // give a request for 5.
        int requestSize = 8 - countUnreadItems();
        // 过期，重新请求8个item
        if (ConfigExpiry.getInstance().isExpired() || forceRefresh || loadingMore) {
            requestSize = 8;
        }
        // When requestSize is 8 or more after the reset, or the unread rows cover everything, no
        // request is sent and the else branch below finishes the load instead.
        if (requestSize > 0) {
            // 取消轮播
            setBannerAutoScroll(false);
            ChannelConfig config = new ChannelConfig(scenarioId, embedded);

            DataCallback listener = createRequestListener(pullMode);
            // 记录请求时间
            lastRequestTime = System.currentTimeMillis();
            // Tells the data SDK the connection kind before requesting: 2 on Wi-Fi, 1 otherwise.
            DataSdk.setStatus(NetWorkUtil.isWifiConnected(getContext()) ? 2 : 1);
            if (1 == pullMode) {
                // An expired config or forced refresh drops every prefetched response, so
                // preloadIfAvailable below finds none and a real request goes out.
                if (ConfigExpiry.getInstance().isExpired() || forceRefresh) {
                    NewsRequestCache.clearAll();
                }

                // false keeps preloadIfAvailable from starting the refresh animation, since this
                // is already a pull-down.
                boolean preRequest = preloadIfAvailable(false);
                log6.i("requestData() - 下拉刷新是否使用预加载数据 = " + preRequest);
                if (!preRequest) {
                    LogUtils2.logTrace(XZAplication.getInstance(), "LoadFirWord");
                    LogUtils2.logInfo(XZAplication.getInstance(), "LoadFirWordNet");
                    ListReportHelper.loadList(scenarioId, requestSize, config.settingsFlags,
                            config.settingsMask, config.settingsCode, listener);
                }
            } else if (2 == pullMode) {
                // 上拉加载更多
                ListReportHelper.loadListMore(scenarioId, requestSize,
                        config.settingsFlags, config.settingsMask, config.settingsCode,
                        listener);
            }
        } else {
            // 本地未读数据足够，不发请求
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result still goes through RequestSuccessTask, so the list's loading
                    // state ends and the kept unread rows are reordered.
                    onRequestResult(pullMode, null);
                    // 立即轮播
                    setBannerAutoScroll(true);
                }
            });
            // Same tip counting as a successful pull-down: the first pull only increments the
            // count and later ones show the dialog.
            if (AppPreferences.isPushOngoingTipsShown(XZAplication.getInstance())
                    && scenarioId.equals("0x010100") && pullMode == 1) {
                if (notifyCount != 0) {
                    showNotificationTip();
                }
                // 提示
                notifyCount++;
            }
        }
    }

    /**
     * Finds unread runs (displayCount 0): the span from the first to the last unread row among the
     * first 16, and the unread run ending at the last row. If the tail run is preferred it is
     * returned. Example: 20 rows with 0..3 and 17..19 unread give top 0..3, tail 17..19 and a
     * return of 3.
     */
    private int countUnreadItems() {

        topUnreadFrom = -1;
        topUnreadTo = -1;
        bottomUnreadFrom = -1;
        bottomUnreadTo = -1;
        int len = newsList.size();
        if (len > 0) {
            // 前16个
            for (int i = 0; i < 16 && i < len; i++) {
                if (newsList.get(i).displayCount == 0) {
                    if (topUnreadFrom == -1) {
                        topUnreadFrom = i;
                    }
                    topUnreadTo = i;
                }
            }

            // The tail run only exists when the last row itself is unread; walking back stops at
            // the first row that was displayed.
            if (newsList.get(len - 1).displayCount == 0) {
                // 列表最后一个为未读
                bottomUnreadTo = len - 1;
                for (int i = len - 1; i >= 0; i--) {
                    if (newsList.get(i).displayCount == 0) {
                        bottomUnreadFrom = i;
                    } else {
                        break;
                    }
                }
            }

            // When the top span reaches into the tail run, the tail is cut to start after the top
            // span, or dropped if the top span covers it. Example: top 0..15 and tail 5..19 become
            // tail 16..19.
            if (topUnreadTo > 0 && bottomUnreadFrom > 0 && topUnreadTo >= bottomUnreadFrom) {
                if (topUnreadTo >= bottomUnreadTo) {
                    bottomUnreadFrom = bottomUnreadTo = -1;
                } else {
                    bottomUnreadFrom = Math.max(topUnreadTo + 1, bottomUnreadFrom);
                }
            }
        }
        int count1 = 0, count2 = 0;
        // A run needs at least two positions to count, so a single unread row gives 0.
        if (topUnreadFrom != -1 && topUnreadTo != -1 && topUnreadTo > topUnreadFrom) {
            count1 = topUnreadTo - topUnreadFrom + 1;
        }

        if (bottomUnreadFrom != -1 && bottomUnreadTo != -1 && bottomUnreadTo > bottomUnreadFrom) {
            count2 = bottomUnreadTo - bottomUnreadFrom + 1;
        }

        // 底部有未读区间时以底部为准
        int unreadCount = count2 != 0 ? count2 : count1;
        return unreadCount;
    }

    /**
     * Builds the callback for one request. Success and failure are ignored once the activity is
     * gone or finishing. Only success records pullType on the fragment; failure hands on a null
     * result.
     */
    private DataCallback createRequestListener(final int pullMode) {
        DataCallback listener = new DataCallback() {
            @Override
            public void onSuccess(final JSONObject data) {
                log6.i("getListRequestListener() - response: " + data);

                // 回调时页面可能已经finish
                if (getContext() != null && null != getActivity() && !getActivity().isFinishing()) {
                    pullType = pullMode;

                    if (pullMode == 1) {
                        LogUtils2.logError(XZAplication.getInstance(), "LoadFirWordNet");
                    }

                    FlowNews news = new FlowNews();
                    news.parse(data);
                    onRequestResult(pullMode, news);

                    if (AppPreferences.isPushOngoingTipsShown(XZAplication.getInstance())
                            && scenarioId.equals("0x010100") && pullMode == 1) {
                        if (notifyCount != 0) {
                            showNotificationTip();
                        }
                        // 提示
                        notifyCount++;
                    }

                }
            }

            @Override
            public void onFail(final String errMsg) {
                log6.i("getListRequestListener() - errMsg: " + errMsg);
                // 回调时页面可能已经finish
                if (getContext() != null && null != getActivity() && !getActivity().isFinishing()) {
                    onRequestResult(pullMode, null);
                }
            }

            @Override
            public void onComplete() {
                log6.i("getListRequestListener() - onComplete !!!");
            }

        };
        return listener;
    }

    /**
     * Shows the notification dialog when the stored preference allows it and then records that it
     * was shown. The listener passed first turns the ongoing notification off; the one passed
     * second loads news blocks, turns it on and logs an event.
     */
    private void showNotificationTip() {
        if (AppPreferences.isPushOngoingTipsShown(getContext())) {
            DialogHelper.showTwoButtonDialog(getActivity(),
                    getString(R.string.notification_ongoing_tips_title),
                    getString(R.string.notification_ongoing_tips_message),
                    getString(R.string.notification_ongoing_tips_no), getString(R.string.got_it),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppPreferences.setPushOngoingEnabled(
                                    XZAplication.getInstance(), false);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NewsCacheManager.getInstance().loadNewsBlocks();
                            AppPreferences.setPushOngoingEnabled(XZAplication.getInstance(), true);
                            AnalyticsReporter.logEvent(XZAplication.getInstance(), "quickread_tip_dialog_ok");
                        }
                    });
            AppPreferences.markPushOngoingTipsShown(XZAplication.getInstance());
        }
    }


    /*
     * 显示轮播图
     */
    @SuppressWarnings("deprecation")
    private void refreshBanner() {

        // Rebuilds the whole pager, its dots and its listener from bannerList on every call.
        bannerCount = bannerList.size();

        adContainer.removeAllViews();
        bannerView = null;
        if (bannerView == null) {

            bannerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.channel_banner, adContainer, false);
            bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.main_recommend_banner_viewpager);
            bannerDots = (LinearLayout) bannerView.findViewById(R.id.main_recommend_banner_dots);

            bannerAdapter = new BannerPagerAdapter(getActivity(), bannerList);
            bannerAdapter.setLooping(true);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.setHorizontalScrollBarEnabled(false);
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions are virtual and loop, so they are folded back to a dot
                    // index.
                    selectBannerDot(position % bannerCount);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    log6.i("onPageScrollStateChanged, arg0: " + arg0);
                }
            });
            adContainer.addView(bannerView);
            setBannerAutoScroll(false);
        } else {
            setBannerAutoScroll(false);
            log6.i("notifyDataSetChanged");
            bannerAdapter.notifyDataSetChanged();
        }
        if (bannerCount < 2) {
            bannerDots.removeAllViews();
            bannerDots.setVisibility(View.GONE);
        } else {
            bannerDots.removeAllViews();
            bannerDots.setVisibility(View.VISIBLE);
            // 2 dp and 5 dp converted to pixels give the dots 2 dp side margins and 5 dp top and
            // bottom margins.
            int m2 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            int m5 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(m2, m5, m2, m5);
            for (int i = 0; i < bannerCount; i++) {
                ImageView img = new ImageView(getActivity());
                img.setLayoutParams(params);
                // Dot i gets view id i, which selectBannerDot uses to find it.
                img.setId(i);

                img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.top_page_select_point_selector));
                bannerDots.addView(img);

                if (i == 0) {
                    img.setSelected(true);
                }
            }
        }

        // 从中间位置开始，便于左右循环滑动
        bannerPager.setCurrentItem(bannerCount > 1 ? (1073741823 - 1073741823 % bannerCount) : 1073741823);
        setBannerAutoScroll(true);

        // With no banners the whole banner area is hidden.
        adContainer.setVisibility(bannerCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否开始自动轮播
     *
     * @param autoScroll
     */
    @SuppressWarnings("deprecation")
    private void setBannerAutoScroll(boolean autoScroll) {
        if (autoScroll) {
            if (bannerPager != null) {
                // With fewer than 2 banners there is nothing to rotate, so a start request stops
                // it instead. Otherwise 5000 is passed as the delay.
                if (bannerCount < 2) {
                    bannerPager.stopAutoScroll();
                } else {
                    bannerPager.startAutoScroll(5000);

                }
            }
        } else {
            if (bannerPager != null) {
                bannerPager.stopAutoScroll();
            }
        }

    }

    private void selectBannerDot(int position) {
        if (bannerCount < 2 || position < 0 || position >= bannerCount) { // 越界或不需要设置选中
            log6.i("The id is out of bounds or need not set selected !!!");
            return;
        }

        ImageView temp;
        for (int i = 0; i < bannerCount; i++) {
            temp = (ImageView) bannerDots.findViewById(i);
            if (null == temp) {
                log6.i("img point is null , continue !!!");
                continue;
            }

            temp.setSelected(position == i);

        }
    }


    /**
     * Reports the global offline mode from OfflineManager, not whether this channel has offline
     * data.
     */
    private boolean hasOfflineCache() {
        return OfflineManager.isOfflineMode();
    }

    @Override
    public void onListVisibility(boolean visibility) {
        if (TextUtils.isEmpty(scenarioId)) {
            log6.i("离线下载--频道没有scenarioId");
            return;
        }

        // Leaving and re-entering the list scenario, keyed by scenarioId, restarts the stats
        // session when this channel is shown.
        if (getUserVisibleHint()) {
            DataSdkFacade.exitListScenario(applyRestoredState());
            DataSdkFacade.enterListScenario(applyRestoredState(), getStatParams());
        }

        // Forgets the in-memory offline list so that loadOfflineNews reads it from disk again,
        // after removing the old offline rows.
        offlineList = null;
        if (hasOfflineCache()) {
            if (newsList != null && cleanOfflineNews(newsList)) {
                captureViewState();
                log6.i("notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
            loadOfflineNews(true);
        }
    }

    /**
     * Prepends the offline items to newsList and optionally scrolls to the top. A kept offlineList
     * is used directly; otherwise the disk read is posted to the handler and, when it returns
     * items, old offline rows are removed before the new ones are prepended.
     */
    private void loadOfflineNews(final boolean scroll) {
        if (TextUtils.isEmpty(scenarioId)) {
            return;
        }
        if (offlineList != null) {
            newsList.addAll(0, offlineList);
            captureViewState();
            log6.i("notifyDataSetChanged");
            adapter.notifyDataSetChanged();
            if (scroll) {
                scrollToTop();
            }
        } else {
            OfflineManager.loadChannelAsync(scenarioId,
                    new OfflineManager.OfflineListCallback() {
                        @Override
                        public void onListLoaded(final ArrayList<FlowNewsinfo> list) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (list != null && list.size() > 0 && newsList != null) {
                                        cleanOfflineNews(newsList);
                                        offlineList = list;
                                        newsList.addAll(0, list);
                                        captureViewState();
                                        log6.i("notifyDataSetChanged");
                                        adapter.notifyDataSetChanged();
                                        if (scroll) {
                                            scrollToTop();
                                        }
                                    } else {
                                        log6.i("loadOfflineDataFromDisk() - Get offline data error:没有数据");
                                    }
                                }
                            });
                        }
                    });
        }

    }

    /**
     * Two passes. The first nulls each offline row and each ad that directly follows an offline
     * run (releasing the ad), and stops at the first other row after a run. The second removes
     * nulls and any remaining offline rows. Example: [off, off, ad, news, off] becomes [news].
     * Returns true if anything was removed, including nulls already present.
     */
    private boolean cleanOfflineNews(ArrayList<FlowNewsinfo> newsList) {
        log6.i("cleanOfflineNewsInfo() 清除离线数据前列表数：" + newsList.size());
        // 找到离线数据
        int startIndex = -1, endIndex = -1;
        int size = newsList.size();
        for (int i = 0; i < size; ++i) {
            FlowNewsinfo info = newsList.get(i);
            if (info == null) continue;
            if (info.isOffline) {
                if (-1 == startIndex) {
                    startIndex = i;
                }
                newsList.set(i, null);
                endIndex = i;
            } else if (endIndex != -1) {
                if (info.isAd()) {
                    newsList.set(i, null);
                    AdProxy.removeAds((int) info.id);
                } else {
                    break;
                }
            }
        }

        boolean hasClean = false;
        Iterator<FlowNewsinfo> it = newsList.iterator();
        while (it.hasNext()) {
            FlowNewsinfo info = it.next();
            if (info == null || info.isOffline) {
                it.remove();
                hasClean = true;
            }
        }

        log6.i("cleanOfflineNewsInfo() 清除离线数据后：" + newsList.size() + " startIndex:" + startIndex + " endIndex:" + endIndex);
        return hasClean;
    }

    /**
     * Puts offline rows back at the top after a rebuild. With none loaded yet it starts a disk
     * read; an empty list adds nothing. It always rebinds.
     */
    private void restoreOfflineList() {
        if (offlineList == null) {
            loadOfflineNews(false);
        } else if (offlineList.size() > 0) {
            newsList.addAll(0, offlineList);
        }
        captureViewState();
        log6.i("notifyDataSetChanged");
        adapter.notifyDataSetChanged();
    }

    /**
     * Visible: smooth scroll. Added but hidden: jump at once. Not added: deferred until onResume.
     */
    private void scrollToTop() {
        if (listView != null) {
            if (getUserVisibleHint()) {
                listView.smoothScrollToPositionFromTop(0, 0, 300);
            } else if (isAdded()) {
                listView.setSelection(0);
            } else {
                scrollToTopPending = true;
            }
        }
    }

    /**
     * 上拉
     */
    @Override
    public void onPullUp() {
        requestData3(2);
    }

    /**
     * 下拉
     */
    @Override
    public void onPullDown() {
        // Ignored while a pull-down is already running; the flag is cleared when the pull-down's
        // RequestSuccessTask runs.
        if (!refreshing) {
            refreshing = true;
            AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "index_refresh", "total");
            if (mainCallback != null) {
                mainCallback.onStart2();
                mainCallback.onPageLoaded(null, 0);
            }
            requestData3(1);
        }
    }

    /**
     * Stores the mode and result in the matching reusable task and passes it to the list view's
     * finishLoad. Any mode other than 1 or 2 passes null.
     */
    public void onRequestResult(int pull, FlowNews result) {
        RequestSuccessTask s = null;
        if (pull == 1) {
            pullDownTask.pullType = pull;
            pullDownTask.result = result;
            s = pullDownTask;
        } else if (pull == 2) {
            pullUpTask.pullType = pull;
            pullUpTask.result = result;
            s = pullUpTask;
        }
        listView.finishLoad(pull, s);
    }

    /**
     * Merges a pull result into newsList. pullType and result here are this task's own fields, not
     * the fragment's. Offline rows are stripped first and re-added at the end; unread rows are
     * lifted out and put in front of the new items; then the banner, tips, follow-up insertions,
     * ads and the next prefetch are handled.
     */
    private final class RequestSuccessTask implements Runnable {
        int pullType;
        FlowNews result;

        @Override
        public void run() {
            if (CommonLog.isDebug) {
                log6.d("SuccessRunnable() - pull = " + pullType);
            }
            XZAplication.getInstance().startInitiateService();
            // originSize below is measured after the offline rows are gone.
            boolean hasOfflineCache = cleanOfflineNews(newsList);
            loadingMore = false;
            ArrayList<FlowNewsinfo> remain = null;
            int originSize = newsList.size();
            boolean hasRequestData = false;
            // A forced refresh replaces the list only if the response has items, and it resets the
            // ad positions and unread runs. originSize 0 then makes AdInsertTask treat the list as
            // new.
            if (forceRefresh) {
                int size = result != null && result.newsBlocks != null ? result.newsBlocks.size() : 0;
                if (size > 0) {
                    newsList.clear();
                    hasRequestData = true;
                }
                forceRefresh = false;
                adTask.reset();
                topUnreadFrom = -1;
                topUnreadTo = -1;
                bottomUnreadFrom = -1;
                bottomUnreadTo = -1;
                originSize = 0;
            } else {
                log6.v("ChannelFragment latestTopUnReadFrom :" + topUnreadFrom + " latestTopUnReadTo:" + topUnreadTo + " latestBottomUnReadFrom:" + bottomUnreadFrom + " latestBottomUnReadTo:" + bottomUnreadTo);

                // Unread rows of the top span are moved into remain and their slots nulled. Read
                // and offline rows inside the span stay where they are.
                if (topUnreadFrom != -1 && topUnreadTo != -1 && topUnreadTo > topUnreadFrom) {
                    remain = new ArrayList<FlowNewsinfo>(topUnreadTo - topUnreadFrom + 1);

                    for (int i = topUnreadFrom; i <= topUnreadTo && i < originSize; i++) {
                        FlowNewsinfo info = newsList.get(i);
                        if (info.displayCount == 0 && !info.isOffline) {
                            remain.add(newsList.get(i));
                            newsList.set(i, null);
                        }
                    }
                }

                if (bottomUnreadFrom != -1 && bottomUnreadTo != -1 && bottomUnreadTo > bottomUnreadFrom) {
                    if (null == remain) {
                        remain = new ArrayList<FlowNewsinfo>(bottomUnreadTo - bottomUnreadFrom + 1);
                    }
                    for (int i = bottomUnreadFrom; i <= bottomUnreadTo && i < originSize; i++) {
                        // The null check covers slots the top span already nulled when the two
                        // runs overlap.
                        if (newsList.get(i) != null
                                && newsList.get(i).displayCount == 0) {
                            remain.add(newsList.get(i));
                            newsList.set(i, null);
                        }
                    }
                }

                // Ads lifted with unread rows go back to the AdProxy pool if never shown (display
                // <= 0) and are removed otherwise. A pull-down also takes every ad out of the list
                // the same way, then the nulls are compacted away.
                if (remain != null || pullType == 1) {
                    if (remain != null) {
                        Iterator<FlowNewsinfo> it = remain.iterator();
                        while (it.hasNext()) {
                            FlowNewsinfo info = it.next();
                            if (info == null) {
                                it.remove();
                            } else if (info.isAd()) {
                                it.remove();
                                // 未展示广告
                                if (info.display <= 0) {
                                    AdProxy.addAd(info);
                                } else {
                                    AdProxy.removeAds((int) info.id);
                                }
                            }

                        }
                    }

                    Iterator<FlowNewsinfo> it = newsList.iterator();
                    while (it.hasNext()) {
                        FlowNewsinfo info = it.next();

                        if (info == null) {
                            it.remove();
                        } else if (pullType == 1 && info.isAd()) {
                            it.remove();
                            // 未展示广告
                            if (info.display <= 0) {
                                AdProxy.addAd(info);
                            } else {
                                AdProxy.removeAds((int) info.id);
                            }
                        }
                    }
                    hasRequestData = true;
                }

                topUnreadFrom = -1;
                topUnreadTo = -1;
                bottomUnreadFrom = -1;
                bottomUnreadTo = -1;
            }

            int requestInfoCount = 0;
            ArrayList<FlowNewsinfo> requestInfoList = null;

            if (result != null) {
                // Any non-null result counts as a finished network request, even with no news.
                netRequestDone = true;
                if (result.newsBlocks != null && result.newsBlocks.size() > 0) {
                    ArrayList<FlowNewsinfo> newsInfoListForBanner = new ArrayList<FlowNewsinfo>();
                    Iterator<FlowNewsinfo> iterator = result.newsBlocks.iterator();
                    while (iterator.hasNext()) {
                        FlowNewsinfo newsInfo = iterator.next();
                        newsInfo.scenario = scenarioId;
                        // Items with display 128 carry the banner data and never become list rows.
                        if (newsInfo.display == 128) {
                            newsInfoListForBanner.add(newsInfo);
                            iterator.remove();
                        }
                    }

                    boolean updateBanner = false;
                    if (newsInfoListForBanner.size() > 0) {
                        // Only the first banner item with a non-empty bannerList is used. The
                        // carousel is rebuilt if the size or any content_id differs in order;
                        // otherwise it is kept.
                        for (int i = 0; i < newsInfoListForBanner.size(); i++) {

                            FlowNewsinfo temp = newsInfoListForBanner.get(i);
                            FlowNewsinfo newInfo = temp;
                            if (newInfo.bannerList == null
                                    || newInfo.bannerList.size() <= 0) {
                                continue;
                            }
                            updateBanner = bannerList.size() != newInfo.bannerList.size();
                            if (!updateBanner) {
                                for (int j = 0; j < newInfo.bannerList.size(); j++) {
                                    if (!bannerList.get(j).content_id.equals(newInfo.bannerList.get(j).content_id)) {
                                        updateBanner = true;
                                        break;
                                    }
                                }
                            }
                            if (updateBanner) {
                                bannerList.clear();
                                bannerList.addAll(newInfo.bannerList);
                                refreshBanner();
                            }

                            break;
                        }
                    }
                    if (!updateBanner) {
                        // The carousel was stopped when the request started; an unchanged banner
                        // only needs auto-scroll turned back on.
                        setBannerAutoScroll(true);
                    }

                    requestInfoList = result.newsBlocks;
                    requestInfoCount = requestInfoList.size();
                }
            }

            if (remain != null) {
                // Kept unread rows lead, followed by the new items. Example: 3 kept and 6 new give
                // 9 rows to add.
                if (requestInfoList != null) {
                    remain.addAll(requestInfoList);
                }
                requestInfoList = remain;
                requestInfoCount = requestInfoList.size();
            }

            // In "0x010100", a display 4096 item may not come first: it is swapped with the first
            // item of another display. Example: [G, G, N] becomes [N, G, G].
            if ("0x010100".equals(scenarioId) && requestInfoCount > 1 && requestInfoList.get(0).display == 4096) {
                for (int i = 1; i < requestInfoCount; i++) {
                    if (requestInfoList.get(i).display != 4096) {
                        FlowNewsinfo temp = requestInfoList.get(i);
                        requestInfoList.set(i, requestInfoList.get(0));
                        requestInfoList.set(0, temp);
                        break;
                    }
                }
            }

            ArrayList<FlowNewsinfo> remainList = null;
            String newsCountString = "";
            // 下拉刷新
            if (pullType == 1) {
                if (requestInfoCount > 0) {
                    // A pull-down puts at most 8 rows at the top; the rest go to the end of the
                    // list. Example: 11 rows put 8 on top and 3 at the bottom, and the tip reports
                    // 8.
                    if (requestInfoCount > 8) {

                        remainList = new ArrayList<FlowNewsinfo>(requestInfoList.subList(8, requestInfoCount));
                        requestInfoList.removeAll(remainList);
                        requestInfoCount = 8;
                    }
                    newsCountString = XZAplication.getInstance().getString(R.string.info_count_refreshed, requestInfoCount);
                    showTip(newsCountString);
                } else if (result != null) {
                    showTip(XZAplication.getInstance().getString(R.string.channel_pull_no_more));
                }
            } else {
                // 上拉刷新
                if (pullType == 2 && result != null) {
                    // After a pull-up, the footer hint depends on whether anything arrived.
                    String hint = requestInfoCount <= 0 ? XZAplication.getInstance().getString(com.misadex.R.string.xlistview_footer_hint_all_no_click) : XZAplication.getInstance().getString(R.string.pulllistview_footer_hint_normal);
                    listView.setHintText(3, 3001, hint);
                }
            }

            boolean change = false;
            // 添加请求回来的数据,分别在头部和尾部
            if (requestInfoList != null && requestInfoList.size() > 0) {
                if (pullType == 1) {
                    // Pull-down rows go to the top, pull-up rows to the bottom.
                    newsList.addAll(0, requestInfoList);
                } else if (pullType == 2) {
                    newsList.addAll(requestInfoList);
                }

                change = true;
            }
            if (remainList != null && remainList.size() > 0) {
                newsList.addAll(remainList);
                change = true;
            }

            if (change || hasRequestData) {
                // 更新界面
                if (pullType == 1 && "0x010100".equals(scenarioId)) {
                    if (InterestManager.getInstance().shouldShowInterest(getActivity())) {
                        insertPlaceholderCard();
                    }
                    InterestManager.getInstance().onLaunch();
                }
                if (hasOfflineCache()) {
                    // Offline rows stripped at the start go back on top.
                    restoreOfflineList();
                }
                dataChanged.value = true;
                captureViewState();
                log6.i("notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            } else if (hasOfflineCache || hasOfflineCache()) {
                // 无数据也刷新一次界面
                restoreOfflineList();
            }

            if (pullType == 1) {
                refreshing = false;
                if (mainCallback != null) {
                    mainCallback.onSuccess();
                }
            }

            // Runs after every result, even an empty one: empty hint, deeplink, pending news,
            // weather card, then an immediate ad check that treats rows past originSize as new.
            showEmptyHint();
            insertDeeplinkNews();
            flushPendingNews();
            insertWeatherCard();
            scheduleAdRefresh(originSize, true);

            // 上报列表展示耗时
            if (getUserVisibleHint() && !isHidden()) {
                // Display time is reported only for a visible channel and a response with news.
                if (result != null && result.newsBlocks != null
                        && result.newsBlocks.size() > 0) {
                    long show = System.currentTimeMillis() - lastRequestTime;
                    ListReportHelper.reportListDisplay(scenarioId, show);
                }
            }

            if (pullType == 1 && result != null) {
                // Prefetches the next pull-down, minus the rows already kept at the bottom.
                // Example: 3 overflow rows prefetch 5; 8 or more prefetch nothing.
                int requestSize = 8 - (remainList != null ? remainList.size() : 0);
                log6.i("SuccessRunnable() - 下拉完成，进行预请求 requestSize " + requestSize);
                if (requestSize > 0) {
                    prefetchPullDown(requestSize);
                }
            }

            // Clears the reused task so that it holds no old result until onRequestResult fills it
            // again.
            pullType = 0;
            result = null;

        }

    }

    public void showTip(String txt) {
        if (listView != null && !TextUtils.isEmpty(txt)) {
            // Shows txt in the list's hint area; empty text is ignored.
            listView.setHintText(1, 2001, txt);
        }
    }

    /**
     * Inserts at most one ad per run. topAdIndex and bottomAdIndex hold the chosen slot, oldSize
     * the list size before new rows were added; adBackObserver reads the indices to decide whether
     * to try again.
     */
    private class AdInsertTask implements Runnable {
        public int topAdIndex = -1;
        public int bottomAdIndex = -1;
        public int oldSize = 0;

        public void reset() {
            topAdIndex = -1;
            bottomAdIndex = -1;
        }

        @Override
        public void run() {
            // Never changes rows while the list moves; it retries every second until the scroll is
            // idle.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
                return;
            }
            // 先加载运营广告
            AdProxy.prepareSpecialAds(XZAplication.getInstance());
            // An empty pool only triggers loading; the run ends and adBackObserver may schedule
            // the next one.
            if (AdProxy.getAdListSize() == 0) {
                AdProxy.prepareAds(XZAplication.getInstance());
            } else {
                try {
                    // The frequency from config key "1" is the spacing between ads; 0 or less
                    // turns insertion off.
                    int frequency = AdConfigManager.getInstance(XZAplication.getInstance()).getFreq("1");
                    if (frequency > 0) {
                        int retCode = -1;
                        FlowNewsinfo adInfo = AdProxy.pollAd(XZAplication.getInstance());
                        if (adInfo == null) {
                            AdProxy.prepareAds(XZAplication.getInstance());
                            return;
                        }
                        FlowNewsinfo adSpecial = null;
                        boolean isRepeatedAd = false;
                        topAdIndex = -1;
                        bottomAdIndex = -1;
                        int size = newsList.size();
                        // Lists shorter than the frequency get no ad.
                        if (size >= frequency) {
                            // For a new list a special ad is preferred and the normal ad goes back
                            // to the pool. The slot is the configured offset clamped to the last
                            // row. Example: offset 3 and 10 rows give index 3.
                            if (oldSize == 0) {
                                adSpecial = AdProxy.pollSpecialAd(XZAplication.getInstance());
                                if (adSpecial != null) {
                                    if (adInfo != null)
                                        AdProxy.addAd(adInfo);
                                } else {
                                    LogFactory.createLog().i("adSpecial is null");
                                    adSpecial = adInfo;
                                }
                                frequency = AdConfigManager.getInstance(XZAplication.getInstance()).getFreq("5");
                                topAdIndex = bottomAdIndex = Math.min(AdConfigManager.getInstance(XZAplication.getInstance()).getOffset("1"), size - 1);
                            } else {
                                ArrayList<Integer> adIndexList = new ArrayList<Integer>();
                                int adCount = 0;
                                for (int i = 0; i < size; i++) {
                                    if (newsList.get(i).isAd()) {
                                        adCount++;
                                        adIndexList.add(i);
                                    }
                                }
                                LogFactory.createLog().i("ADTesting : adCount = " + adCount);
                                // 已有广告时，检查能否在广告队列中找到与现有广告不同的广告
                                if (adCount > 0) {
                                    int adIndexListSize = adIndexList.size();
                                    for (int i = 0; i < adIndexList.size(); i++) {

                                        // If the polled ad matches an existing display 9 ad by
                                        // content_id or title, the next ad is polled and the scan
                                        // restarts at i = 0. The loop ends with a distinct ad once
                                        // the last index is passed without a match, or with no ad
                                        // when the pool runs out.
                                        if (newsList.get(adIndexList.get(i)).display == 9
                                                && ((newsList.get(adIndexList.get(i)).content_id != null && newsList
                                                .get(adIndexList.get(i)).content_id.equals(adInfo.content_id))
                                                || (newsList.get(adIndexList.get(i)).title != null && newsList.get(adIndexList.get(i)).title
                                                .equals(adInfo.title)))) {
                                            adInfo = AdProxy.pollAd(XZAplication.getInstance());

                                            if (adInfo == null) {
                                                isRepeatedAd = true;
                                                break;
                                            }
                                            isRepeatedAd = true;
                                            i = -1;
                                        } else if (i == adIndexListSize - 1) {
                                            isRepeatedAd = false;
                                            break;
                                        }
                                    }
                                    if (isRepeatedAd) {
                                        adInfo = null;
                                        Log.v("ChannelFragment", "A1 ADTsing isRepeatedAd:" + isRepeatedAd);
                                    }
                                    if (adInfo == null) {
                                        AdProxy.prepareAds(XZAplication.getInstance());
                                        return;
                                    }
                                }
                                int firstVisiblePosition = listView.getFirstVisiblePosition();
                                int lastVisiblePosition = listView.getLastVisiblePosition();
                                Log.v("ChannelFragment", "A2 ADTsing size:" + size + " adCount:" + adCount + " getFirstVisiblePosition:" + firstVisiblePosition + " getLastVisiblePosition:" + lastVisiblePosition);

                                // No ads in the list: the slot is the larger of the row above the
                                // first visible one and the configured offset clamped to the list.
                                // Example: first visible 4, offset 2 and 20 rows give topAdIndex
                                // 3.
                                if (adCount == 0) {
                                    adSpecial = AdProxy.pollSpecialAd(XZAplication.getInstance());
                                    if (adSpecial == null) {
                                        LogFactory.createLog().i("adSpecial is null");
                                        adSpecial = adInfo;
                                    }
                                    frequency = AdConfigManager.getInstance(XZAplication.getInstance()).getFreq("5");
                                    topAdIndex = Math.max(firstVisiblePosition - 1, Math.min(AdConfigManager.getInstance(XZAplication.getInstance()).getOffset("5"), size - 1));
                                    bottomAdIndex = Math.min(lastVisiblePosition, size);
                                } else if (pullType == 1) {
                                    // 下拉刷新
                                    // 寻找当前可见区域上方和下方离的最近的广告位置
                                    int aboveAdIndex = -1, belowAdIndex = -1;

                                    // 寻找列表上面第一个广告
                                    for (int j = Math.min(firstVisiblePosition - 1, size - 1); j >= 0; j--) {
                                        FlowNewsinfo tempInfo = newsList.get(j);
                                        if (tempInfo.isAd()) {
                                            aboveAdIndex = j;
                                            break;
                                        }
                                    }

                                    // 寻找列表下面第一个广告
                                    for (int j = firstVisiblePosition; j < newsList.size(); j++) {
                                        FlowNewsinfo tempInfo = newsList.get(j);
                                        if (tempInfo.isAd()) {
                                            belowAdIndex = j;
                                            break;
                                        }
                                    }

                                    // 上面和下面都找到广告
                                    Log.v("ChannelFragment", "B1 ADTsing STATUS_PULL_DOWN aboveAdIndex:" + aboveAdIndex + " belowAdIndex:" + belowAdIndex);
                                    // Ads both above and below: if they are at least 2 *
                                    // (frequency + 1) apart, the slot is the lowest index from
                                    // below - (frequency + 1) down to above + (frequency + 1) that
                                    // is not after the first visible row. Example: frequency 4,
                                    // above 2, below 20 and first visible 10 give 10.
                                    if ((belowAdIndex > 0) && (aboveAdIndex > 0)) {
                                        if ((belowAdIndex - aboveAdIndex) >= (frequency + 1) * 2) {
                                            // 倒序最下面第一个
                                            int minIndex = aboveAdIndex + (frequency + 1);
                                            for (int j = belowAdIndex - (frequency + 1); j >= minIndex; j--) {
                                                if (firstVisiblePosition >= j) {
                                                    topAdIndex = j;
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                    // 只找到下面的广告
                                    else if ((belowAdIndex > 0) && aboveAdIndex == -1) {
                                        // Only an ad below: the slot is the first visible row, but
                                        // at least frequency + 1 rows above that ad.
                                        topAdIndex = Math.min(firstVisiblePosition, belowAdIndex - (frequency + 1));
                                    }
                                    // 只找到上面的广告
                                    else if (belowAdIndex == -1 && aboveAdIndex >= 0) {
                                        // Only an ad above: the slot is frequency + 1 rows after
                                        // it, or the first visible row if that is lower.
                                        topAdIndex = Math.max(aboveAdIndex + (frequency + 1), firstVisiblePosition);
                                    }
                                } else if (pullType == 2) {
                                    // 上拉刷新
                                    // 寻找当前可见区域上方和下方离的最近的广告位置
                                    int aboveAdIndex = -1, belowAdIndex = -1;

                                    // 寻找列表上面第一个广告
                                    // size-1 避免数据刷新时下标越界
                                    for (int j = Math.min(lastVisiblePosition - 1, size - 1); j >= 0; j--) {
                                        FlowNewsinfo tempInfo = newsList.get(j);
                                        if (tempInfo.isAd()) {
                                            aboveAdIndex = j;
                                            break;
                                        }
                                    }

                                    // 寻找列表下面第一个广告
                                    for (int j = lastVisiblePosition; j < newsList.size(); j++) {
                                        FlowNewsinfo tempInfo = newsList.get(j);
                                        if (tempInfo.isAd()) {
                                            belowAdIndex = j;
                                            break;
                                        }
                                    }
                                    // 上面和下面都找到广告
                                    Log.v("ChannelFragment", "B2 ADTsing STATUS_PULL_UP aboveAdIndex:" + aboveAdIndex + " belowAdIndex:" + belowAdIndex);
                                    // Pull-up mirrors this around the last visible row and scans
                                    // upward from above + (frequency + 1). Example: frequency 4,
                                    // above 2, below 20 and last visible 12 give 7.
                                    if ((belowAdIndex > 0) && (aboveAdIndex > 0)) {
                                        if ((belowAdIndex - aboveAdIndex) >= (frequency + 1) * 2) {
                                            int maxIndex = belowAdIndex - (frequency + 1);

                                            for (int j = aboveAdIndex + (frequency + 1); j < maxIndex; j++) {
                                                if (lastVisiblePosition >= j) {
                                                    bottomAdIndex = j;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // 只找到下面的广告
                                    else if ((belowAdIndex > 0) && aboveAdIndex == -1) {
                                        bottomAdIndex = Math.min(lastVisiblePosition, belowAdIndex - (frequency + 1));
                                    }
                                    // 只找到上面的广告
                                    else if (belowAdIndex == -1 && aboveAdIndex >= 0) {
                                        bottomAdIndex = Math.max(aboveAdIndex + (frequency + 1), lastVisiblePosition);
                                    }
                                }
                            }

                        }

                        // 没有运营广告时插入普通广告
                        if (adSpecial == null) {
                            adSpecial = adInfo;
                        }

                        Log.v("ChannelFragment", "C ADTsing oldSize:" + oldSize + " size:" + size + " ad_index_up:" + topAdIndex + " ad_index_bottom:" + bottomAdIndex + " getFirstVisiblePosition:" + listView.getFirstVisiblePosition() + " getLastVisiblePosition:" + listView.getLastVisiblePosition());

                        // The slot for the current mode must be above 0 and inside the list. After
                        // an insert the pool is refilled; if nothing was inserted the ad goes back
                        // to the pool.
                        if (topAdIndex > 0 || bottomAdIndex > 0) {
                            int adIndex = 0;
                            if (pullType == 2) {
                                adIndex = bottomAdIndex;
                            } else {
                                adIndex = topAdIndex;
                            }
                            if (adIndex >= 0 && adIndex < newsList.size()) {
                                LogFactory.createLog().i("ADTesting : adIndex = " + adIndex);
                                adSpecial.scenario = scenarioId;
                                newsList.add(adIndex, adSpecial);
                                captureViewState();
                                log6.i("notifyDataSetChanged");
                                adapter.notifyDataSetChanged();
                                topAdIndex = -1;
                                bottomAdIndex = -1;
                                retCode = 0;
                            }
                        } else {
                            retCode = -2;
                        }

                        Log.v("ChannelFragment", "D ADTsing retCode:" + retCode);
                        if (retCode != 0) {
                            AdProxy.addAd(adSpecial);
                        } else {
                            AdProxy.prepareAds(XZAplication.getInstance());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // 广告加载控制
    private void scheduleAdRefresh(int size, boolean immdiately) {
        // Any queued run is cancelled first, so calls in quick succession leave one pending run
        // with the latest size.
        handler.removeCallbacks(adTask);
        adTask.oldSize = size;

        if (immdiately) {
            adTask.run();
        } else {
            handler.postDelayed(adTask, 1000);
        }
    }

    private void scheduleAdRefreshDelayed(int size) {
        handler.removeCallbacks(adTask);
        adTask.oldSize = size;
        handler.postDelayed(adTask, 1000);
    }

    public void setForceRefresh(boolean forceRefresh) {
        // Read when the next result arrives; RequestSuccessTask clears it after replacing the
        // list.
        this.forceRefresh = forceRefresh;
    }

    public void refresh(String type) {
        // With a network, jumps to the top and starts the list's refresh with 1L. Analytics are
        // logged only if no pull-down is running. Without a network it stops the spinner and shows
        // the empty text and image, chosen by a second network check.
        if (NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())) {
            if (!refreshing) {
                AnalyticsReporter.logEventWithValue(XZAplication.getInstance(),
                        "index_refresh", type);
            }
            if (null != listView) {
                listView.setSelection(0);
                listView.startRefresh(1L);
            }
        } else {
            if (listView != null) {
                listView.stopRefresh();

                View empty = listView
                        .findViewById(R.id.listview_empty_txt);
                if (empty != null) {
                    ((TextView) empty)
                            .setText(NetWorkUtil
                                    .isNetworkAvailable(XZAplication
                                            .getInstance())
                                    ? XZAplication
                                    .getInstance()
                                    .getString(
                                            R.string.rss_data_empty_detail)
                                    : XZAplication
                                    .getInstance()
                                    .getString(
                                            R.string.app_list_load_fail));

                    Drawable nodata = ContextCompat.getDrawable(XZAplication.getInstance(), NetWorkUtil
                            .isNetworkAvailable(XZAplication
                                    .getInstance()) ? R.drawable.common_no_data : R.drawable.common_network_error);

                    nodata.setBounds(0, 0, nodata.getMinimumWidth(),
                            nodata.getMinimumHeight());
                    ((TextView) empty).setCompoundDrawables(null, nodata, null,
                            null);
                }
            }
        }
    }

    /**
     * Latest weather data from WeatherObserver; insertWeatherCard consumes it and sets it back to
     * null.
     */
    private WeatherInfo weatherInfo;

    private WeatherObserver weatherObserver;

    private class WeatherObserver implements EventEye.IObserver {

        @Override
        public void onUpdate(EventEye.CustomObservable sender, Bundle data) {
            Parcelable obj = null;
            if (data != null) {
                obj = data.getParcelable("data");
            }

            // Events without a WeatherInfo under "data" are ignored, so an earlier value is kept.
            if (obj == null || !(obj instanceof WeatherInfo))
                return;

            weatherInfo = (WeatherInfo) obj;
        }

    }

    private EventEye.IObserver newsUpdateObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable sender, Bundle data) {
            // Applies read state and counts from another screen to the row at extra_position. This
            // only happens when the event names this adapter class and the row id still matches,
            // so a list that has shifted is left alone.
            if (data != null) {
                FlowNewsinfo info = data.getParcelable("extra_info");
                int position = data.getInt("extra_position", -1);
                String classname = data.getString("extra_class");
                if (position != -1 && classname != null && info != null && newsList != null && newsList.size() > position) {
                    if ("ChannelFragment".equalsIgnoreCase(classname)) {
                        FlowNewsinfo newsInfo = newsList.get(position);
                        if (newsInfo.id == info.id) {

                            newsInfo.ifread = info.ifread;
                            newsInfo.comment_count = info.comment_count;
                            // The updated comment count is compared with the old click count.
                            // Example: 12 comments and 10 clicks make the click count 12.
                            if (newsInfo.comment_count > newsInfo.click_count) {
                                newsInfo.click_count = info.comment_count;
                            } else {
                                newsInfo.click_count = info.click_count;
                            }

                            // Push rows that lack media borrow it from the detail data. GIF rows
                            // (display 4096, or the "0x01010b" channel) take the first paragraph
                            // video, and rows without images take the event's images.
                            if (newsInfo.isPush && info.newsDetailInfo != null) {
                                boolean isGif = newsInfo.display == 4096 || "0x01010b".equalsIgnoreCase(scenarioId);
                                if ((isGif && newsInfo.list_video == null)
                                        || (!isGif && newsInfo.display == 2 && (newsInfo.list_images == null || newsInfo.list_images.size() == 0))) {
                                    if (isGif && info.newsDetailInfo.paragraphs != null) {
                                        for (NewsDetailParagraph p : info.newsDetailInfo.paragraphs) {
                                            if (p.video != null) {
                                                newsInfo.list_video = p.video;
                                                break;
                                            }
                                        }
                                    }

                                    if ((newsInfo.list_images == null || newsInfo.list_images.size() == 0) && info.list_images != null && info.list_images.size() > 0) {
                                        newsInfo.list_images = info.list_images;
                                    }
                                }
                            }

                            dataChanged.value = true;
                            captureViewState();
                            log6.i("notifyDataSetChanged");
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        log6.v("--------------CCC-------------");
                    }
                }
            }
        }
    };

    // 刷新原图
    private EventEye.IObserver originImageObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable sender, Bundle data) {
            // ids[0] is the scenario and ids[1] the content_id; data2 is the image index to
            // force-load.
            String[] ids = data.getStringArray("data");
            int index = data.getInt("data2");

            if (ids == null || ids.length < 2) {
                return;
            }

            if (!scenarioId.equals(ids[0]))
                return;

            for (int i = 0; i < newsList.size(); i++) {
                FlowNewsinfo info = newsList.get(i);
                if (info.content_id.equals(ids[1])) {
                    if (newsList.get(i).list_images != null
                            && newsList.get(i).list_images.size() > index
                            && !newsList.get(i).list_images.get(index).isForceLoad) {
                        newsList.get(i).list_images.get(index).isForceLoad = true;
                        dataChanged.value = true;
                        // Horizontal image rows (display 16) rebind only their own gallery, found
                        // through the row view tagged with the item; the child index is header
                        // count + i - first visible position.
                        if (newsList.get(i).display == 16) {// 特殊处理横向列表的刷新原图
                            View child = listView.getChildAt(listView.getHeaderViewsCount() + i - listView.getFirstVisiblePosition());
                            if (null != child) {
                                View gallery = child.findViewWithTag(newsList.get(i));
                                if (gallery != null && gallery instanceof HorizontalListView) {
                                    log6.i("notifyDataSetChanged");
                                    ((ImageAdapter) ((HorizontalListView) gallery).getAdapter()).notifyDataSetChanged();
                                }
                            }
                        } else {
                            captureViewState();
                            log6.i("notifyDataSetChanged");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    };

    // 广告回来
    private EventEye.IObserver adBackObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable sender, Bundle data) {
            // A pending slot retries one second after ads arrive. The top slot counts only while
            // visible; the bottom slot counts always.
            if ((getUserVisibleHint() && adTask.topAdIndex >= 0)
                    || (adTask.bottomAdIndex >= 0)) {
                scheduleAdRefreshDelayed(newsList.size());
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the screen releases the player before the base class records the change.
        if (!isVisibleToUser) {
            captureViewState();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private EventEye.IObserver negativeFeedbackObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable sender, final Bundle data) {
            // Removes the row the user gave negative feedback on. The visible range is searched
            // first, then the whole list; the row's view is found by its FeedbackTag. With both
            // found it collapses with an animation, otherwise it is removed at once. Offline items
            // are also removed from offlineList and saved.
            FlowNewsinfo info = data.getParcelable("data");
            if (info == null || scenarioId == null || !scenarioId.equalsIgnoreCase(info.scenario)) {
                return;
            }

            int targetIndex = -1;

            int firstPos = Math.max(listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(), 0);
            int lastPos = listView.getLastVisiblePosition();

            for (int i = firstPos; i < lastPos && i < newsList.size(); ++i) {
                if (newsList.get(i).id == info.id) {
                    targetIndex = i;
                    break;
                }
            }

            if (targetIndex == -1) {
                for (int i = 0; i < newsList.size(); ++i) {
                    if (newsList.get(i).id == info.id) {
                        targetIndex = i;
                        break;
                    }
                }
            }

            // 尝试从ListView里获取对应的View
            View targetView = null;

            for (int i = 0; i < listView.getChildCount(); ++i) {
                View child = listView.getChildAt(i);
                Object tag = null;
                if (child != null) {
                    tag = child.getTag(R.id.channel_item_feedback);
                }
                if (tag != null && tag instanceof ChannelListAdapter.FeedbackTag && ((ChannelListAdapter.FeedbackTag) tag).itemId == info.id) {
                    targetView = child;
                    break;
                }
            }

            final View finalTargetView = targetView;
            if (finalTargetView != null && targetIndex >= 0) {
                removeWithAnimation(finalTargetView, targetIndex);
            } else {
                if (targetIndex >= 0) {
                    FlowNewsinfo infoInList = newsList.remove(targetIndex);
                    if (infoInList != null && infoInList.isOffline && offlineList != null) {
                        // 离线的数据 需要特殊处理
                        int len = offlineList.size();
                        for (int i = 0; i < len; ++i) {
                            if (offlineList.get(i).id == infoInList.id) {
                                offlineList.remove(i);
                                break;
                            }
                        }
                    }


                    captureViewState();
                    log6.i("notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                    dataChanged.value = true;

                    // Deleting the last row, or leaving fewer than 6, jumps to the end and loads
                    // more so the list does not run dry.
                    if (targetIndex == newsList.size() || newsList.size() < 6) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(listView.getCount() - 1);
                                listView.startLoadMore();
                            }
                        });
                    }
                    ObjectSaveUtils.asyncTask(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("@@", "删除成功un ui");
                            OfflineManager.getInstance().saveChannelData(scenarioId, offlineList);
                        }
                    },null);
                    Log.i("@@", "删除成功ui");
                } else {
                    android.util.Log.v("ChannelFragment", "onNegativeFeedBackListener delete failed");
                }
            }
        }

        // Fades and shrinks the row over 300 ms, then removes position from newsList, marks the
        // row's FeedbackTag stale, rebinds and saves the offline data. position is captured when
        // the animation starts.
        private void removeWithAnimation(final View view, final int position) {
            final int initialHeight = view.getMeasuredHeight();

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setAlpha(0);
                        view.setVisibility(View.GONE);
                    } else {
                        view.setAlpha(1 - interpolatedTime);
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FlowNewsinfo item = newsList.remove(position);
                    if (view.getTag(R.id.channel_item_feedback) != null) {
                        ((ChannelListAdapter.FeedbackTag) view.getTag(R.id.channel_item_feedback)).stale = true;
                    }
                    if (item != null && item.isOffline && offlineList != null) {
                        // 离线的数据 需要特殊处理
                        int len = offlineList.size();
                        for (int i = 0; i < len; ++i) {
                            if (offlineList.get(i).id == item.id) {
                                offlineList.remove(i);
                                break;
                            }
                        }
                    }
                    dataChanged.value = true;
                    captureViewState();
                    log6.i("notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                    if (position == newsList.size() || newsList.size() < 6) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(listView.getCount() - 1);
                                listView.startLoadMore();
                            }
                        });
                    }
                    // 异步保存离线数据
                    ObjectSaveUtils.asyncTask(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("@@", "删除成功un ui");
                            OfflineManager.getInstance().saveChannelData(scenarioId, offlineList);
                        }
                    },null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            anim.setDuration(300);
            view.startAnimation(anim);
        }
    };

    /**
     * Refreshes only while the list is empty, the event reports success under "ret", a uid exists
     * and the channel is visible.
     */
    private EventEye.IObserver autoRefreshObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable sender, Bundle data) {
            if (newsList.size() > 0) {
                return;
            }

            boolean succ = false;
            if (data != null) {
                succ = data.getBoolean("ret");
            }

            if (succ && !TextUtils.isEmpty(UidManager.getInstance(XZAplication.getInstance()).getUid()) && getUserVisibleHint()) {
                refresh("auto");
            }
        }
    };


    private UidCallback uidCallback;

    /**
     * Parcelable copy of the list data and flags. writeToParcel and the Parcel constructor must
     * use the same field order; adding a field means changing both.
     */
    static final class ISaveState implements Parcelable {
        private String scenarioId = "";
        private ArrayList<FlowNewsinfo> newsList;
        private ArrayList<FlowNewsinfo> bannerList;
        private ArrayList<FlowNewsinfo> offlineList;
        private String cacheKey = "";
        private boolean localCacheLoaded = false;
        private boolean netRequestDone = false;
        private boolean forceRefresh = false;

        // 之前可视的第一个item
        private int firstVisibleItem = 0;

        private int bannerCount = 0;

        private int topUnreadFrom = -1;
        private int topUnreadTo = -1;
        private int bottomUnreadFrom = -1;
        private int bottomUnreadTo = -1;
        private MutableBoolean dataChanged;
        private int pullType = -1;

        ISaveState() {
            super();
            dataChanged = new MutableBoolean(false);
        }

        ISaveState(Parcel parcel) {
            super();

            dataChanged = new MutableBoolean(false);
            scenarioId = parcel.readString();
            newsList = parcel.createTypedArrayList(FlowNewsinfo.CREATOR);
            bannerList = parcel.createTypedArrayList(FlowNewsinfo.CREATOR);
            offlineList = parcel.createTypedArrayList(FlowNewsinfo.CREATOR);
            cacheKey = parcel.readString();
            localCacheLoaded = parcel.readByte() != 0;
            netRequestDone = parcel.readByte() != 0;
            forceRefresh = parcel.readByte() != 0;
            firstVisibleItem = parcel.readInt();
            bannerCount = parcel.readInt();
            topUnreadFrom = parcel.readInt();
            topUnreadTo = parcel.readInt();
            bottomUnreadFrom = parcel.readInt();
            bottomUnreadTo = parcel.readInt();
            // Replaces the default MutableBoolean, so after a restore the adapter and this
            // fragment must share the restored instance.
            dataChanged = parcel.readParcelable(MutableBoolean.class.getClassLoader());
            pullType = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(scenarioId);
            dest.writeTypedList(newsList);
            dest.writeTypedList(bannerList);
            dest.writeTypedList(offlineList);
            dest.writeString(cacheKey);
            dest.writeByte((byte) (localCacheLoaded ? 1 : 0));
            dest.writeByte((byte) (netRequestDone ? 1 : 0));
            dest.writeByte((byte) (forceRefresh ? 1 : 0));
            dest.writeInt(firstVisibleItem);
            dest.writeInt(bannerCount);
            dest.writeInt(topUnreadFrom);
            dest.writeInt(topUnreadTo);
            dest.writeInt(bottomUnreadFrom);
            dest.writeInt(bottomUnreadTo);
            dest.writeParcelable(dataChanged, flags);
            dest.writeInt(pullType);
        }

        public static final Creator<ISaveState> CREATOR = new Creator<ISaveState>() {
            @Override
            public ISaveState createFromParcel(Parcel in) {
                return new ISaveState(in);
            }

            @Override
            public ISaveState[] newArray(int size) {
                return new ISaveState[size];
            }
        };
    }


    /**
     * A static nested class, so the handler holds no fragment reference; the Runnables posted to
     * it still do, and onDestroy removes them.
     */
    private static class ChannelHandler extends Handler {
    }

    /**
     * deeplinkReady is set when the detail fetch succeeds, deeplinkInserted after the single
     * insertion.
     */
    private boolean deeplinkInserted, deeplinkReady;
    private FlowNewsinfo deeplinkNews;

    /**
     * Fetches details for news through DataApi.removeByKey and fills title, source and scenario.
     * Display becomes 8 with the first paragraph image or video thumbnail, otherwise 1. It inserts
     * at once if the list has rows; otherwise RequestSuccessTask does it later. news must not be
     * null.
     */
    public void loadDeeplinkNews(FlowNewsinfo news) {
        this.deeplinkNews = news;
        DataApi.removeByKey("0x010100", this.deeplinkNews.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                DebugLog.print("获取deeplink资讯信息");
                NewsDetailInfo info = NewsDetailInfoParser.parseNewsDetailInfo(getContext(), obj);
                deeplinkNews.title = info.title;
                deeplinkNews.source = info.source;
                deeplinkNews.scenario = "0x010100";
                deeplinkNews.display = 1;
                deeplinkNews.list_images = new ArrayList<>();
                if (info.paragraphs != null && info.paragraphs.size() > 0) {
                    for (NewsDetailParagraph p : info.paragraphs) {
                        if (p.image != null) {
                            deeplinkNews.list_images.add(p.image);
                            deeplinkNews.display = 8;
                            break;
                        } else if (p.video != null) {
                            if (p.video.thumbnail != null) {
                                deeplinkNews.list_images.add(p.video.thumbnail);
                                deeplinkNews.display = 8;
                                break;
                            }
                        }
                    }
                }

                deeplinkReady = true;

                if (newsList != null && newsList.size() > 0) {
                    insertDeeplinkNews();
                }
            }

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Inserts at most once. An existing row with the same content_id is moved to the top instead
     * of being duplicated.
     */
    public void insertDeeplinkNews() {
        if (deeplinkInserted || !deeplinkReady) {
            return;
        }

        if (deeplinkNews == null || !StringUtils.isNotEmpty(deeplinkNews.content_id)) {
            return;
        }
        DebugLog.print("插入deeplink资讯");

        deeplinkInserted = true;

        int index = -1;
        boolean ret = false;
        int len = newsList.size();
        for (int i = 0; i < len; ++i) {
            if (deeplinkNews.content_id.equals(newsList.get(i).content_id)) {
                ret = true;
                index = i;
                break;
            }
        }

        if (ret) {
            FlowNewsinfo newsInfo = newsList.remove(index);
            newsList.add(0, newsInfo);
        } else {
            newsList.add(0, deeplinkNews);
        }

        dataChanged.value = true;
        captureViewState();
        log6.i("notifyDataSetChanged");
        adapter.notifyDataSetChanged();

        deeplinkNews = null;
    }

    private ArrayList<FlowNewsinfo> pendingNews;

    /**
     * Queued news reaches the top right away, unless a refresh is due; then requestInitialData or
     * the next RequestSuccessTask flushes it.
     */
    public void addPendingNews(FlowNewsinfo news) {
        if (pendingNews == null) {
            pendingNews = new ArrayList<>();
        }
        pendingNews.add(news);

        if (ConfigExpiry.getInstance().isExpired() || forceRefresh) {
            log6.d("需要刷新数据");
        } else {
            flushPendingNews();
        }
    }

    /**
     * Moves each pending item to the top. A row already in the list with the same content_id is
     * moved instead of the pending object. Later items end up above earlier ones; example: pending
     * [A, B] leaves the list starting B, A.
     */
    private void flushPendingNews() {
        if (pendingNews == null || pendingNews.size() <= 0 || newsList == null) {
            return;
        }

        int len = pendingNews.size();
        for (int i = 0; i < len; ++i) {
            FlowNewsinfo info = pendingNews.get(i);
            int size = newsList.size();
            for (int j = 0; j < size; ++j) {
                if (info.content_id.equals(newsList.get(j).content_id)) {
                    info = newsList.remove(j);
                    break;
                }
            }
            newsList.add(0, info);
        }

        pendingNews.clear();
        dataChanged.value = true;

        adapter.notifyDataSetChanged();
        captureViewState();
    }

    private void insertWeatherCard() {
        if (weatherInfo == null) {
            return;
        }

        // Only the first existing weather card (display 19) is removed before the new one is
        // added.
        int size = newsList.size();
        for (int i = 0; i < size; ++i) {
            if (newsList.get(i).display == 19) {
                newsList.remove(i);
                break;
            }
        }

        weatherInfo.link_type = 8;
        weatherInfo.url = weatherInfo.link_weather;
        weatherInfo.display = 19;

        // The offset is clamped to the list end. Example: offset 3 with 2 rows inserts at index 2.
        newsList.add(Math.min(weatherInfo.offset, newsList.size()), weatherInfo);

        dataChanged.value = true;

        adapter.notifyDataSetChanged();
        captureViewState();

        weatherInfo = null;
    }

    /**
     * Adds one display 13 card at the last visible position, clamped to the list, unless one
     * already exists. It does not rebind; RequestSuccessTask does that right after.
     */
    private void insertPlaceholderCard() {
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        for (FlowNewsinfo info : newsList) {
            if (13 == info.display) {
                return;
            }
        }

        FlowNewsinfo info = new FlowNewsinfo();
        info.display = 13;
        int index = Math.min(listView.getLastVisiblePosition(), newsList.size());
        newsList.add(index, info);
    }

    @Override
    protected String applyRestoredState() {
        // scenarioId is the key used to leave and enter the stats list scenario.
        return scenarioId;
    }

    @Override
    protected void onSaveState2(Bundle outState) {
        super.onSaveState2(outState);
        // The lists and dataChanged are put into the state by reference, not copied.
        ISaveState state = new ISaveState();
        log6.i("onSaveState() - ");
        state.scenarioId = scenarioId;
        state.newsList = newsList;
        state.bannerList = bannerList;
        state.offlineList = offlineList;
        state.cacheKey = cacheKey;
        state.localCacheLoaded = localCacheLoaded;
        state.netRequestDone = netRequestDone;
        state.forceRefresh = forceRefresh;
        state.firstVisibleItem = firstVisibleItem;
        state.bannerCount = bannerCount;
        state.topUnreadFrom = topUnreadFrom;
        state.topUnreadTo = topUnreadTo;
        state.bottomUnreadFrom = bottomUnreadFrom;
        state.bottomUnreadTo = bottomUnreadTo;
        state.dataChanged = dataChanged;
        state.pullType = pullType;
        outState.putParcelable("ChannelFragment", state);
    }

    @Override
    protected void onRestoreState2(Bundle inState) {
        super.onRestoreState2(inState);
        // Without a saved state the fields keep their current values.
        ISaveState state = inState.getParcelable("ChannelFragment");
        log6.i("onRestoreState() - ");
        if (state != null) {
            scenarioId = state.scenarioId;
            newsList = state.newsList;
            bannerList = state.bannerList;
            offlineList = state.offlineList;
            cacheKey = state.cacheKey;
            localCacheLoaded = state.localCacheLoaded;
            netRequestDone = state.netRequestDone;
            forceRefresh = state.forceRefresh;
            firstVisibleItem = state.firstVisibleItem;
            bannerCount = state.bannerCount;
            topUnreadFrom = state.topUnreadFrom;
            topUnreadTo = state.topUnreadTo;
            bottomUnreadFrom = state.bottomUnreadFrom;
            bottomUnreadTo = state.bottomUnreadTo;
            dataChanged = state.dataChanged;
            pullType = state.pullType;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log6.i("onPause() - " + this + " scenarioId:" + scenarioId);
        setBannerAutoScroll(false);

        // Writes only when rows changed: banners plus at most 80 news rows, without offline rows,
        // on a background task, along with offlineList. Example: 3 banners and 120 news give 83
        // entries before stripping.
        if (dataChanged != null && dataChanged.value) {
            dataChanged.value = false;
            int bannerSize = bannerList.size();
            int newsSize = Math.min(newsList.size(), 80);
            final ArrayList<FlowNewsinfo> cacheList = new ArrayList<>(bannerSize + newsSize);
            if (bannerSize > 0) {
                cacheList.addAll(bannerList);
            }
            if (newsSize > 0) {
                cacheList.addAll(newsList.subList(0, newsSize));
            }

            if (offlineList != null) {
                // 过滤离线数据
                cleanOfflineNews(cacheList);
            }

            if (cacheList.size() > 0) {
                ObjectSaveUtils.asyncTask(new Runnable() {
                    @Override
                    public void run() {
                        ObjectSaveUtils.writeToFileCache(XZAplication.getInstance(), cacheKey, cacheList);
                        OfflineManager.getInstance().saveChannelData(scenarioId, offlineList);
                    }
                }, null);
            }
        }

        // Forgets the playing GIF so that auto-play picks a row again on return.
        gifPlayingId = null;
    }

    @Override
    public void onDestroy() {

        setBannerAutoScroll(false);

        if (listView != null) {
            listView.release();
        }

        // Drops every posted task, including queued ad runs and load results, before the observers
        // are removed.
        handler.removeCallbacksAndMessages(null);

        EventEye.unRegisterrObserver("ACTION_FLOWNEWS", scenarioId, newsUpdateObserver);
        EventEye.unRegisterrObserver("ACTION_LOADING_ORIGINIMAGE", scenarioId, originImageObserver);
        EventEye.unRegisterrObserver("ACTION_ON_AD_BACK", scenarioId, adBackObserver);
        EventEye.unRegisterrObserver("ACTION_ON_NEGATIVE_FEEDBACK", scenarioId, negativeFeedbackObserver);

        if (weatherObserver != null) {
            EventEye.unRegisterrObserver("ACTION_ON_WEATHER_BACK", scenarioId, weatherObserver);
        }
        NetworkObserverRegistry.unregisterObserver(scenarioId, autoRefreshObserver, XZAplication.getInstance());
        NContext.getInstance().getNotificationCenter().removeObserver("ACTION_COLLECT", collectObserver);

        UidManager.getInstance(XZAplication.getInstance()).removeCallback(uidCallback);

        if (readReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(readReceiver);
        }

        super.onDestroy();

        log6.i("onDestroy() - " + this + " scenarioId:" + scenarioId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log6.i("onDetach() - ... scenarioId:" + scenarioId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The player is released on every hide or show. The first show after a view rebuild also
        // shows the empty hint and stops the spinner.
        captureViewState();
        if (!hidden) {
            if (pendingShow) {
                pendingShow = false;
                showEmptyHint();
                listView.stopRefresh();
            }
        }

        // Posted so the feedback dialog is dismissed after the fragment change completes; state
        // loss is allowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    FeedBackDialogFragment f = (FeedBackDialogFragment) fm.findFragmentByTag("FeedBackDialogFragment");
                    if (f != null) {
                        f.dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    private void showEmptyHint() {
        // Only an empty list changes the empty view: the text and image depend on the network
        // state.
        if (newsList.size() == 0) {
            View empty = listView.findViewById(R.id.listview_empty_txt);
            if (empty != null) {
                boolean isNetConn = NetWorkUtil.isNetworkAvailable(XZAplication.getInstance());
                String text = XZAplication.getInstance().getString(isNetConn ? R.string.rss_data_empty_detail : R.string.app_list_load_fail);
                Drawable nodata = ContextCompat.getDrawable(XZAplication.getInstance(),
                        isNetConn ? R.drawable.common_no_data : R.drawable.common_network_error);
                nodata.setBounds(0, 0, nodata.getMinimumWidth(), nodata.getMinimumHeight());
                ((TextView) empty).setText(text);
                ((TextView) empty).setCompoundDrawables(null, nodata, null, null);
            }
        }
    }

    private Observer collectObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Marks the matching row's collected state and sets dataChanged so the cache is
            // written. It does not rebind the rows.
            Bundle msg = (Bundle) arg;
            String id = msg.getString("id");
            boolean isCollected = msg.getBoolean("isCollect");

            if (id != null) {
                for (int i = 0; i < newsList.size(); i++) {
                    FlowNewsinfo newsInfo = newsList.get(i);
                    if (id.equalsIgnoreCase(newsInfo.content_id)) {
                        newsInfo.setIsCollected(isCollected);
                        dataChanged.value = true;
                        break;
                    }
                }
            }
        }
    };
}
