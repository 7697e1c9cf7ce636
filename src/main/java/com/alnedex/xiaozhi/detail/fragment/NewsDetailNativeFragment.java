/*
 * Shows one news article as a RecyclerView of typed rows: the article body, an ad row and a share
 * row, followed by a poll, related news with a trailing ad row, and comments. Arguments carry the
 * launching Intent; initData unpacks it and creates presenters, which call back into
 * onNewsDetailLoaded, onPollLoaded, onRelevantNewsLoaded, onCommentDataLoaded and
 * onCommentsLoaded. On wifi all three secondary loads start together and appendSections waits for
 * a bitmask to reach 7 before inserting the sections in a fixed order; otherwise each callback
 * inserts its section and starts the next load. The index fields record where each section sits in
 * items, so scroll tracking, ad exposure and image refresh can find their rows. Lifecycle hooks
 * send reading-time, scroll-depth and exposure analytics, and the comments also feed a danmaku
 * overlay.
 */
package com.alnedex.xiaozhi.detail.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.misadex.AdProxy;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.NContext;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.BaseDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.anim.AnimationEndListener;
import com.alnedex.xiaozhi.anim.AnimationHelper;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.GuideLoginHelper;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.detail.adapter.NewsDetailAdapter;
import com.alnedex.xiaozhi.detail.model.DetailModule;
import com.alnedex.xiaozhi.detail.model.Poll;
import com.alnedex.xiaozhi.detail.model.PollActionListener;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.detail.presenter.CommentPresenter;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailActionPresenter;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailPresenter;
import com.alnedex.xiaozhi.detail.presenter.PollPresenter;
import com.alnedex.xiaozhi.detail.presenter.RelevantNewsPresenter;
import com.alnedex.xiaozhi.detail.presenter.ShareMenuView;
import com.alnedex.xiaozhi.detail.ui.view.NewsAdView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailFootView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailWebParent;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.widget.LoadingAnimationView;
import com.alnedex.xiaozhi.widget.danmaku.Danmaku;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuHeartLayout;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 新闻详情页面fragment
 */
public class NewsDetailNativeFragment extends BaseFragment implements NewsDetailView, CommentPresenter.CommentListener,
        NewsDetailActionPresenter.ContentRefreshListener, NewsDetailHeader.HeaderClickListener,
        DanmakuHeartLayout.DanmakuLayoutListener, SlidingLayout.SlideFinishListener {

    /**
     * Renders items by item_type; it receives the same pollLoader and commentPresenter as this
     * fragment.
     */
    private NewsDetailAdapter adapter;
    /**
     * The article being shown. It is set by parseIntent on first creation or by onRestoreState2
     * after recreation, and initData uses a non-null value to tell the two apart.
     */
    private FlowNewsinfo newsInfo = null;
    /**
     * Article from which this one was opened; reportReadEnd sends its content_id and content_type.
     */
    private FlowNewsinfo fromNewsInfo = null;
    /**
     * Read from extra_news_push_flag. The value 3 makes parseIntent cache the article and prepare
     * ads, and makes onDestroy log push_back2channel.
     */
    private int pushFlag = 0;
    private String url;
    private String fromClass = "";
    /**
     * Feed position of the article, sent back unchanged by backToFlow.
     */
    private int position;
    /**
     * Sampled once in onNewsDetailLoaded. It decides whether the poll, recommend and comment
     * callbacks go through appendSections (true) or insert their sections one after another
     * (false).
     */
    private boolean isWifi = false;
    private NewsDetailWebParent webParent;
    /**
     * The two flags make showAd fire once each time an ad row enters the viewport;
     * updateAdExposure clears a flag when its row leaves, so the next entry counts again.
     */
    private boolean newsAdShown = false;
    private boolean recommendAdShown = false;
    /**
     * Largest last-visible adapter position seen so far, updated only upward; reportRecommendData
     * uses it to count how many related items were reached.
     */
    private int lastVisiblePosition = -1;

    /**
     * Poll, recommendList and the two comment lists are passed to the presenters in initData and
     * are written to the saved state, so after recreation the restored objects are reused.
     */
    private Poll poll;
    private ArrayList<FlowNewsinfo> recommendList;
    private ArrayList<NewsDetailComment> hotComments;
    private ArrayList<NewsDetailComment> allComments;
    private CommentPresenter.ICommentPresenterSaveState commentSaveState;
    /**
     * Set when initData finds newsInfo already filled by onRestoreState2.
     */
    private boolean hasSavedState = false;

    private RecyclerView recyclerView;
    private NewsDetailFootView footView;
    private LoadingAnimationView loadingView;
    private LinearLayoutManager layoutManager;
    /**
     * Flat row model for the adapter. Types used here: 1 article, 2 ad, 3 share, 4 section header,
     * 5 poll, 7 the row after related news, 8 an added comment, 9 no-comment placeholder, 10
     * load-more.
     */
    private ArrayList<BaseDetail> items;
    private NewsDetailPresenter detailLoader;
    private PollPresenter pollLoader;
    /**
     * Created when the fragment is constructed and used for the night-guide post; onDestroy drops
     * all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Adapter position of the article row, which is items.size() at the moment the detail loads
     * (normally 0).
     */
    private int newsItemIndex = 0;
    /**
     * One past the article ad row, so the ad itself is at detailAdIndex - 1. With the article at 0
     * the ad is at 1 and this is 2.
     */
    private int detailAdIndex = 0;
    private int pollIndex = 0;
    /**
     * Position of the related-news header. A value of 0 means the section was never placed, and
     * the image observer checks for that.
     */
    private int recommendStartIndex = 0;
    /**
     * One past the type 7 row that follows related news; updateAdExposure expects an AdHolder at
     * recommendAdIndex - 1.
     */
    private int recommendAdIndex = 0;
    /**
     * Position of the first comment header (hot, or all when there are no hot comments); the foot
     * view's comment-count button scrolls here.
     */
    private int commentStartIndex = 0;
    /**
     * Position of the all-comments header. onCommentsLoaded replaces every row from here to the
     * end.
     */
    private int allCommentsIndex = 0;

    private ShareMenuView shareMenu;
    /**
     * Pixel measurements of the article content. itemHeight is its height, and scrolledDistance is
     * how far into it the screen bottom has reached. visibleBottom is the first such reading and
     * serves as the baseline for later ones.
     */
    private int itemHeight, visibleBottom, scrolledDistance; // scrolledDistance相对屏幕底部
    private RelativeLayout rootLayout;

    /**
     * The static autoplay flag is shared by every instance, so the last call sets it for all
     * detail pages.
     */
    public static NewsDetailNativeFragment newInstance(Intent starter, boolean danmakuAutoPlay) {
        LogFactory.createLog();
        NewsDetailNativeFragment.danmakuAutoPlay = danmakuAutoPlay;
        return newInstanceFromIntent(starter);
    }

    /**
     * The whole starting Intent is stored under "data"; initData reads it back and hands it to
     * parseIntent.
     */
    public static NewsDetailNativeFragment newInstanceFromIntent(Intent starter) {
        final NewsDetailNativeFragment fragment = new NewsDetailNativeFragment();
        final Bundle args = new Bundle();
        args.putParcelable("data", starter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * rootLayout outlives view recreation, so inflation, data setup and binding happen only on the
     * first call; later calls return the same tree.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.news_detail_native_fragment, container, false);
            // When the arguments do not yield an article, the host activity is finished and no
            // views are bound.
            if(!initData()){
                getActivity().finish();
            }else {
                bindViews(rootLayout);
                setupListeners();
                setupRecyclerView();
            }
        }
        setUserVisible(true);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webParent != null) {
            webParent.onResume();
        }
        reportReadStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webParent != null) {
            webParent.onPause();
        }
        if (commentPresenter != null) {
            commentPresenter.cancelReplyDialog();
        }
        reportScrollProgress();
        reportReadEnd();
    }

    /**
     * Reports an impression for each related item the user scrolled to, counted from the top of
     * the list. Example: header at 5, three items at 6 to 8, trailing row at 9, so
     * recommendAdIndex is 10; with lastVisiblePosition 7 the gap is 10-1-8 = 1 and num = 3-1 = 2,
     * so items 6 and 7 are reported. A negative gap means the trailing row was reached and all
     * items are reported. A negative num (header never reached) reports none.
     */
    private void reportRecommendData() {
        int num;
        LogFactory.createLog().i("reportRecommendData recommendAdIndex : " + recommendAdIndex);
        LogFactory.createLog().i("reportRecommendData theLastVistableItemPosition : " + lastVisiblePosition);
        if (recommendList == null) {
            return;
        }
        if ((recommendAdIndex - 1 - (lastVisiblePosition + 1)) < 0) {
            num = recommendList.size();
        } else {
            num = recommendList.size() - (recommendAdIndex - 1 - (lastVisiblePosition + 1));
        }
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                LogFactory.createLog().i("reportRecommendData i : " + i);
                String content_id = null;
                String pulishContentType = null;
                // Each impression carries the parent article's id and its content_type as produced
                // by StringUtils.intToHexString.
                if (newsInfo != null) {
                    content_id = newsInfo.content_id;
                    pulishContentType = StringUtils.intToHexString(newsInfo.content_type, 8);
                }
                AnalyticsReporter.reportNewsShow(recommendList.get(i), content_id, pulishContentType);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportRecommendData();
        if (webParent != null) {
            webParent.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
        NContext.getInstance().getNotificationCenter().removeObserver("ACTION_COLLECT", collectObserver);
        EventEye.unRegisterrObserver("ACTION_LOADING_ORIGINIMAGE", "NewsDetailNativeFragment", originalImageObserver);
        if (detailLoader != null) {
            detailLoader.detach();
        }
        if (pollLoader != null) {
            pollLoader.reportPendingPoll();
        }
        if (commentPresenter != null) {
            commentPresenter.onDestroy();
        }
        if (adPresenter != null) {
            adPresenter.release();
        }
        if (pushFlag == 3) {
            AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "push_back2channel", newsInfo.title);
        }
        // While the SDK is not ready, the push-return flag is handed to ListReportHelper instead.
        if (!XZAplication.getInstance().getSdkReady()) {
            ListReportHelper.setPushBackPending(pushFlag == 3);
        }
    }

    /**
     * Opens a reading-time span, the same way onResume does.
     */
    public void saveViewState() {
        reportReadStart();
    }

    /**
     * Closes the span with the same depth-then-end order as onPause, without pausing the web view.
     */
    public void restoreViewState() {
        reportScrollProgress();
        reportReadEnd();
    }

    /**
     * On first creation, parses the arguments and creates empty data holders. After
     * onRestoreState2 has filled newsInfo, it keeps the restored holders. In both cases the
     * presenters receive these same list objects, and the comment presenter is then given
     * commentSaveState. It returns false only when parseIntent rejects the Intent.
     */
    private boolean initData() {
        if (newsInfo == null) {
            Bundle bundle = getArguments();
            Intent intent = null;
            if (bundle != null) {
                intent = bundle.getParcelable("data");
                if(!parseIntent(intent)){
                    return false;
                }
            }
            poll = new Poll();
            recommendList = new ArrayList<>(5);
            hotComments = new ArrayList<>();
            allComments = new ArrayList<>();
            commentSaveState = new CommentPresenter.ICommentPresenterSaveState();
        } else {
            hasSavedState = true;
        }
        detailLoader = new NewsDetailPresenter(getActivity(), newsInfo, this);
        pollLoader = new PollPresenter(getActivity(), newsInfo, poll, this);
        recommendPresenter = new RelevantNewsPresenter(getActivity(), newsInfo, recommendList, this);
        commentPresenter = new CommentPresenter(getActivity(), newsInfo, hotComments, allComments, this, this);

        adPresenter = new NewsDetailActionPresenter(getActivity(), this, newsInfo);
        items = new ArrayList<>();
        adapter = new NewsDetailAdapter(getContext(), items, newsInfo, fromClass, pollLoader, commentPresenter);
        layoutManager = new LinearLayoutManager(getContext());
        // The host activity must implement PollActionListener; it is told when danmakus load and
        // when the first one is added.
        host = (PollActionListener) getActivity();
        commentPresenter.restoreState(commentSaveState);
        return true;
    }

    /**
     * Runs on every global layout of the list and hooks up the article web view once, only for
     * link_type 1 or 0x2000. Until the article row has a bound WebHolder the lookup misses, and a
     * later layout pass tries again. A non-null webParent stops further attempts.
     */
    private void attachWebView() {
        if ((newsInfo.link_type == 1 || newsInfo.link_type == 0x2000) && webParent == null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
            if (viewHolder instanceof NewsDetailAdapter.WebHolder) {
                webParent = (NewsDetailWebParent) ((NewsDetailAdapter.WebHolder) viewHolder).itemView;
                webParent.loadData(newsInfo, url);
                webParent.onResume();
                LogFactory.createLog().i("getWebview1");
            } else {
                LogFactory.createLog().i("getWebview2");
            }
        }
    }

    /**
     * The layout listener is never removed, so attachWebView is called on every layout pass for
     * the life of the view.
     */
    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.news_detail_native_recyclerView);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachWebView();
            }
        });
        footView = (NewsDetailFootView) v.findViewById(R.id.news_detail_native_foot_view);
        loadingView = (LoadingAnimationView) v.findViewById(R.id.news_detail_native_loading_view);

        danmakuLayout = (DanmakuHeartLayout) v.findViewById(R.id.danmaku_layout);
        danmakuLayout.listener = this;

        shareMenu = new ShareMenuView(getContext(), newsInfo);
    }

    /**
     * Handles a request to force-load an original image. The bundle holds a string array "data" of
     * [scenario, content_id] and an image index "data2". A match on this article marks the image
     * and reloads the content row's images. A match on a related item marks that image and
     * refreshes its adapter row.
     */
    private EventEye.IObserver originalImageObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable observer, Bundle data) {
            log.d("onLoadingOriginalImageListener()");
            String[] str = data.getStringArray("data");
            int index = data.getInt("data2");

            if (str != null && str.length >= 2) {
                if (newsInfo.scenario.equals(str[0]) && newsInfo.content_id.equals(str[1])
                        && newsInfo.list_images != null && newsInfo.list_images.size() > index) {
                    newsInfo.list_images.get(index).isForceLoad = true;
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
                    if (viewHolder instanceof NewsDetailAdapter.ContentHolder) {
                        ((NewsDetailAdapter.ContentHolder) viewHolder).content.loadImages(newsInfo);
                    }
                }

                // The scan needs both section starts placed (non-zero). It walks positions from
                // the related header toward the comments, stops at the first related item with the
                // same content_id, and also stops once recommendList runs out.
                if (recommendStartIndex > 0 && commentStartIndex > 0) {
                    int size = recommendList.size();
                    for (int i = recommendStartIndex; i < commentStartIndex; i++) {
                        if (i - recommendStartIndex < size) {
                            FlowNewsinfo newsInfo = recommendList.get(i - recommendStartIndex);
                            if (newsInfo != null && newsInfo.content_id.equals(str[1])) {
                                if (newsInfo.list_images != null && newsInfo.list_images.size() > index) {
                                    newsInfo.list_images.get(index).isForceLoad = true;
                                    adapter.notifyItemChanged(i);
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Reacts to "ACTION_COLLECT" broadcasts whose bundle holds an "id" and "isCollect". When the
     * id matches this article (case-insensitively), it updates the collected flag on the article
     * and its detail info (1 or 0) and on the foot view.
     */
    private Observer collectObserver = new Observer() {
        @Override
        public void update(Observable observable, Object date) {
            if (date == null) {
                log.i("date is null !!!");
                return;
            }
            Bundle bundle = (Bundle) date;
            String id = bundle.getString("id");
            boolean isCollect = bundle.getBoolean("isCollect");
            if (id != null && id.equalsIgnoreCase(newsInfo.content_id)) {
                newsInfo.setIsCollected(isCollect);
                if (newsInfo != null && newsInfo.newsDetailInfo != null) {
                    newsInfo.newsDetailInfo.collectStatus = isCollect ? 1 : 0;
                }
                footView.setCollected(isCollect);
            }
        }
    };

    /**
     * Registers the collect and image observers (onDestroy removes them), wires the retry button
     * to reload the detail, and adds the scroll handling.
     */
    private void setupListeners() {
        NContext.getInstance().getNotificationCenter().addObserver("ACTION_COLLECT", collectObserver);
        EventEye.registerObserver("ACTION_LOADING_ORIGINIMAGE", "NewsDetailNativeFragment", originalImageObserver);
        loadingView.setClickListener(new LoadingAnimationView.RetryListener() {
            @Override
            public void onRefresh() {
                footView.setVisibility(View.GONE);
                loadingView.showLoading(0);
                detailLoader.loadDetail();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On idle, the read depth is updated. If more comments exist and the final row
                // (the load-more row) is fully visible, the next page is requested and that row is
                // rebound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleHeight();
                    if (!commentPresenter.noMore) {
                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                            commentPresenter.loadMore();
                            adapter.notifyItemChanged(lastVisibleItemPosition);
                        }
                    }
                }
                // Runs on every scroll-state change, idle or not, so ad visibility is rechecked on
                // each drag and fling.
                updateAdExposure();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ensureItemHeight();
            }
        });
    }

    /**
     * Also raises lastVisiblePosition. For each ad row, the check only runs once its section
     * exists (index - 1 > 0). showAd is called when the row is inside the visible range, bound as
     * an AdHolder, and not yet shown; leaving the range clears the flag.
     */
    private void updateAdExposure() {
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (lastVisiblePosition < lastPosition) {
            lastVisiblePosition = lastPosition;
        }

        LogFactory.createLog().i("onScrollStateChanged lastPosition : " + lastPosition);
        LogFactory.createLog().i("onScrollStateChanged mFirstVisibleItemPosition : " + mFirstVisibleItemPosition);
        LogFactory.createLog().i("onScrollStateChanged detailAdIndex : " + detailAdIndex);
        LogFactory.createLog().i("onScrollStateChanged recommendAdIndex : " + recommendAdIndex);
        if (detailAdIndex - 1 > 0) {
            if (mFirstVisibleItemPosition <= detailAdIndex - 1 && lastPosition >= detailAdIndex - 1) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(detailAdIndex - 1);
                if (viewHolder instanceof NewsDetailAdapter.AdHolder) {
                    NewsAdView itemView = (NewsAdView) (((NewsDetailAdapter.AdHolder) viewHolder).itemView);
                    if (!newsAdShown) {
                        itemView.showAd();
                        newsAdShown = true;
                        LogFactory.createLog().i("onScrollStateChanged isNewsBottomHasShowed true ");
                    }
                }
            } else {
                newsAdShown = false;
                LogFactory.createLog().i("onScrollStateChanged isNewsBottomHasShowed false ");
            }
        }
        if (recommendAdIndex - 1 > 0) {
            if (mFirstVisibleItemPosition <= recommendAdIndex - 1 && lastPosition >= recommendAdIndex - 1) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(recommendAdIndex - 1);
                if (viewHolder instanceof NewsDetailAdapter.AdHolder) {
                    NewsAdView itemView = (NewsAdView) (((NewsDetailAdapter.AdHolder) viewHolder).itemView);
                    if (!recommendAdShown) {
                        itemView.showAd();
                        recommendAdShown = true;
                        LogFactory.createLog().i("onScrollStateChanged isRecommendBottomHasShowed true ");
                    }
                }
            } else {
                recommendAdShown = false;
                LogFactory.createLog().i("onScrollStateChanged isRecommendBottomHasShowed false ");
            }
        }
    }

    /**
     * The layout manager and adapter are created in initData, so this must run after it.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the detail load only when the page is visible to the user and items is still empty,
     * so a return to an already built page does not load again.
     */
    @Override
    protected void onLazyLoad2() {
        super.onLazyLoad2();
        if (isUserVisible() && getUserVisibleHint() && !isHidden() && items.size() == 0) {
            footView.setVisibility(View.GONE);
            loadingView.showLoading(0);
            detailLoader.loadDetail();
        }
    }

    @Override
    protected void onSaveState2(Bundle data) {
        super.onSaveState2(data);
        ISaveState saveState = new ISaveState();
        saveState.newsInfo = newsInfo;
        saveState.fromNewsInfo = fromNewsInfo;
        saveState.pushFlag = pushFlag;
        saveState.url = url;
        saveState.fromClass = fromClass;
        saveState.position = position;
        saveState.poll = poll;
        saveState.recommendList = this.recommendList;
        saveState.hotComments = hotComments;
        saveState.allComments = allComments;
        if (commentPresenter != null) {
            commentPresenter.saveState(commentSaveState);
        }
        saveState.commentSaveState = commentSaveState;
        data.putParcelable("NewsDetailNativeFragment", saveState);
    }

    @Override
    protected void onRestoreState2(Bundle data) {
        super.onRestoreState2(data);
        ISaveState saveState = (ISaveState) data.getParcelable("NewsDetailNativeFragment");
        if (saveState != null) {
            newsInfo = saveState.newsInfo;
            fromNewsInfo = saveState.fromNewsInfo;
            pushFlag = saveState.pushFlag;
            url = saveState.url;
            fromClass = saveState.fromClass;
            position = saveState.position;
            poll = saveState.poll;
            recommendList = saveState.recommendList;
            hotComments = saveState.hotComments;
            allComments = saveState.allComments;
            commentSaveState = saveState.commentSaveState;
            if (commentPresenter != null) {
                commentPresenter.restoreState(commentSaveState);
            }
        }
    }

    /**
     * Reads the article and its context from the Intent extras. The class loader is set first so
     * the bundle can rebuild the app's Parcelable types. Missing ints default to 0, and a missing
     * extra_class leaves fromClass null. It returns false when the Intent is null or has no
     * extra_info.
     */
    public boolean parseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.setClassLoader(this.getClass().getClassLoader());
            newsInfo = bundle.getParcelable("extra_info");
            fromNewsInfo = bundle.getParcelable("extra_info_from");
            position = bundle.getInt("extra_position", 0);
            fromClass = bundle.getString("extra_class");
            pushFlag = bundle.getInt("extra_news_push_flag", 0);
            url = bundle.getString("url");
            LogFactory.createLog().i("getDataFromIntent mPosition : " + position);
            LogFactory.createLog().i("getDataFromIntent mPosition : " + fromClass);
            LogFactory.createLog().i("getDataFromIntent mPosition : " + pushFlag);
        }
        if (newsInfo == null) {
            return false;
        }
        // For pushFlag 3 the article and its images go into NewsCacheManager and ads are prepared.
        if (pushFlag == 3) {
            NewsCacheManager.getInstance().setNewsInfo(newsInfo, newsInfo.list_images);
            AdProxy.prepareAds(getContext());
        }
        return true;
    }

    /**
     * Binds the foot bar once the detail has arrived, because it needs newsDetailInfo.
     */
    private void setupFootView() {
        footView.bind(newsInfo, newsInfo.newsDetailInfo, new NewsDetailFootView.FootActionListener() {
            @Override
            public void onBack() {
                backToFlow();
            }

            @Override
            public void onCommentEdit() {
                if (newsInfo != null && newsInfo.newsDetailInfo != null) {
                    // The comment dialog opens only when commentDisabled is 0; any other value
                    // shows a 1000 ms toast.
                    if (newsInfo.newsDetailInfo.commentDisabled == 0) {
                        commentPresenter.showCommentDialog();
                    } else {
                        ToastUtils.show(XZAplication.getInstance(), XZAplication.getInstance().getResources().getString(
                                R.string.news_detail_not_comment), 1000);
                    }
                }
            }

            @Override
            public void onCollect() {
                if (adPresenter != null) {
                    adPresenter.toggleCollect();
                }
            }

            @Override
            public void onCommentCount() {
                AnalyticsReporter.logEvent(XZAplication.getInstance(), "article_comments");
                // Places the first comment header at the top of the list; while no comment section
                // exists this index is still 0, the top row.
                layoutManager.scrollToPositionWithOffset(commentStartIndex, 0);
            }

            @Override
            public void onShare(View shareView) {
                AnalyticsReporter.logEvent(XZAplication.getInstance(), "articles_share");
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(XZAplication.getInstance(), AnalyticsEvents.articlesShareEvent, null);
                if (shareMenu != null) {
                    shareMenu.showShareMenu(shareView);
                }
            }
        });
    }

    /**
     * Counts hours 0 through 6 and 22 through 23 as night: 6:59 gives hour 6, which is night, and
     * 7:00 is not.
     */
    private boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour <= 6 || hour >= 22) {
            return true;
        }
        return false;
    }

    /**
     * Shows the night-mode guide once: only when night mode is off, the hour is night and the
     * "night_guide" preference is unset. The work is posted to the handler so it runs after the
     * current call returns. The stub is null after its first inflation, which guards against a
     * second run. The view fades out after the 2000/3000 ms animation, and the preference is
     * saved.
     */
    public void captureViewState() {
        if (!XZAplication.getInstance().nightMode && isNightTime()
                && !SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "night_guide")) {
            handler.post(new Runnable() {
                public void run() {
                    ViewStub vs = (ViewStub) rootLayout.findViewById(R.id.nightModeGuideView);
                    if (vs != null) {
                        final View view = vs.inflate();
                        AnimationHelper.animate(view, 2000L, 3000L, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);
                            }
                        });
                        SharedPreferenceStorage.saveBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(),
                                "night_guide", true);
                    }
                }
            });
        }
    }

    /**
     * getPageMode only returns 1 or 2, so the page_mode entry is always sent.
     */
    private void reportReadStart() {
        int pageMode = getPageMode();
        HashMap<String, String> customerMap = null;
        if (pageMode != 0) {
            customerMap = new HashMap<>();
            customerMap.put("page_mode", String.valueOf(pageMode));
        }
        log.i("阅读时长统计 原生页 start" + " pageMode:" + pageMode);
        AnalyticsReporter.reportNewsReadStart(newsInfo, 1, customerMap);
    }

    /**
     * The source article's id and type are attached when this page was opened from another
     * article; otherwise both are null.
     */
    private void reportReadEnd() {
        String pulishContentType = null;
        String content_id = null;
        if (fromNewsInfo != null) {
            content_id = fromNewsInfo.content_id;
            pulishContentType = StringUtils.intToHexString(fromNewsInfo.content_type, 8);
        }
        log.i("阅读时长统计 原生页 end");
        AnalyticsReporter.reportNewsReadEnd(newsInfo, content_id, pulishContentType);
    }

    /**
     * link_type 0x100 maps to page mode 2 and every other value to 1.
     */
    private int getPageMode() {
        int pageMode = 1;
        if (newsInfo.link_type == 0x100) {
            pageMode = 2;
        } else {
            pageMode = 1;
        }
        return pageMode;
    }

    /**
     * Keeps scrolledDistance at the deepest point of the article content seen. If the first
     * visible row is past the article, the whole height counts. If nothing is measured yet and the
     * article is first, it is measured. Otherwise the new reach is visibleBottom -
     * itemView.getTop(), kept only if larger and capped at itemHeight. Example: a 1800 px list
     * with content top 200 starts at 1600; with itemHeight 5000, a top of -1400 gives 3000.
     */
    private void updateVisibleHeight() {
        int offset = layoutManager.findFirstVisibleItemPosition();
        if (offset > newsItemIndex && itemHeight > 0) {
            scrolledDistance = itemHeight;
        } else {
            if (itemHeight == 0 || scrolledDistance == 0) {
                if (offset == newsItemIndex) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
                    if (viewHolder instanceof NewsDetailAdapter.ContentHolder) {
                        NewsDetailAdapter.ContentHolder holder = (NewsDetailAdapter.ContentHolder) viewHolder;
                        itemHeight = holder.content.getHeight();
                        scrolledDistance = recyclerView.getHeight() - holder.content.getTop();
                        visibleBottom = scrolledDistance;
                    }
                }
            } else if (scrolledDistance < itemHeight && offset == newsItemIndex) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
                if (viewHolder instanceof NewsDetailAdapter.ContentHolder) {
                    NewsDetailAdapter.ContentHolder holder = (NewsDetailAdapter.ContentHolder) viewHolder;
                    itemHeight = holder.content.getHeight();
                    scrolledDistance = Math.max(scrolledDistance, visibleBottom - holder.itemView.getTop());
                    scrolledDistance = Math.min(itemHeight, scrolledDistance);
                }
            }
        }
    }

    /**
     * Converts depth to a percentage, capped at 100 and left at 0 if never measured; 3000 of 5000
     * px gives 60. For link_type 1 and 0x2000 the value is forced to 100.
     */
    private void reportScrollProgress() {
        int progress = 0;
        if (itemHeight > 0) {
            progress = (int) (scrolledDistance * 100f / itemHeight);
        }
        if (progress > 100) {
            progress = 100;
        }
        if (newsInfo.link_type == 1 || newsInfo.link_type == 0x2000) {
            progress = 100;
        }
        AnalyticsReporter.reportNewsReadDepth(newsInfo, progress);
    }

    /**
     * Takes the same first measurement as updateVisibleHeight, but only while either value is
     * still 0 and the article is the first visible row.
     */
    private void ensureItemHeight() {
        if ((itemHeight == 0 || scrolledDistance == 0) && layoutManager.findFirstVisibleItemPosition() == newsItemIndex) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
            if (viewHolder instanceof NewsDetailAdapter.ContentHolder) {
                NewsDetailAdapter.ContentHolder holder = (NewsDetailAdapter.ContentHolder) viewHolder;
                itemHeight = holder.content.getHeight();
                scrolledDistance = recyclerView.getHeight() - holder.content.getTop();
                visibleBottom = scrolledDistance;
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        backToFlow();
    }

    @Override
    public void onRightClick(View view) {
        AnalyticsReporter.logEvent(XZAplication.getInstance(), "article_more_option");
        InputMethodManager imm = (InputMethodManager) XZAplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        commentPresenter.dismissDialog();
        adPresenter.showFontSizeDialog();
    }

    @Override
    public void applyRestoredState() {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(newsItemIndex);
        if (viewHolder instanceof NewsDetailAdapter.ContentHolder) {
            ((NewsDetailAdapter.ContentHolder) viewHolder).content.updateTextSize();
        } else if (viewHolder instanceof NewsDetailAdapter.WebHolder) {
            ((NewsDetailWebParent) ((NewsDetailAdapter.WebHolder) viewHolder).itemView).startLoading();
        } else {
            adapter.setPendingRefresh(true);
        }
    }

    @Override
    public void onNewsDetailLoaded(FlowNewsinfo detail) {
        if (detail != null && detail.newsDetailInfo != null) {
            newsInfo.newsDetailInfo = detail.newsDetailInfo;
            loadingView.hideLoading();
            footView.setVisibility(View.VISIBLE);
            setupFootView();

            int success = items.size();
            newsItemIndex = success;
            detail.item_type = 1;
            items.add(detail);

            BaseDetail addetail = new BaseDetail();
            addetail.item_type = 2;
            items.add(addetail);

            detailAdIndex = items.size();
            BaseDetail shareDetail = new BaseDetail();
            shareDetail.item_type = 3;
            items.add(shareDetail);

            adapter.notifyItemRangeInserted(success, items.size() - success);

            isWifi = NetWorkUtil.isWifiConnected(XZAplication.getInstance());
            if (isWifi) {
                pollLoader.loadArticlePoll();
                recommendPresenter.loadRelevantNews();
                commentPresenter.refresh();
            } else {
                pollLoader.loadArticlePoll();
            }
            captureViewState();
        } else {
            if (!NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())) {
                loadingView.showNetworkError();
            } else {
                loadingView.showLoadFailure();
            }
        }
    }

    @Override
    public void onPollLoaded(Poll poll) {
        if (isWifi) {
            appendSections(1, poll, null, null, null, 0, false);
        } else {
            if (this.poll != null && this.poll.pollModels != null) {
                int success = items.size();
                pollIndex = success;
                DetailModule pollModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_poll_header_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_title), XZAplication

                        .getInstance().getResources().getString(R.string.news_detail_poll_subtitle));
                pollModule.item_type = 4;
                items.add(pollModule);

                this.poll.item_type = 5;
                items.add(this.poll);

                adapter.notifyItemRangeInserted(success, items.size() - success);
            }
            recommendPresenter.loadRelevantNews();
        }
    }

    @Override
    public void onRelevantNewsLoaded(ArrayList<FlowNewsinfo> newsInfos) {
        if (isWifi) {
            appendSections(2, null, newsInfos, null, null, 0, false);
        } else {
            if (newsInfos != null && newsInfos.size() > 0) {
                recommendList.addAll(newsInfos);
            }
            LogFactory.createLog().i("recommendAdIndex mRecommendList.size(): " + recommendList.size());
            if (recommendList.size() > 0) {
                int success = items.size();
                recommendStartIndex = success;
                DetailModule relevantModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_recommend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_recommend_title), "");
                relevantModule.item_type = 4;
                items.add(relevantModule);
                items.addAll(recommendList);
                BaseDetail detail = new BaseDetail();

                detail.item_type = 7;
                items.add(detail);

                recommendAdIndex = items.size();
                LogFactory.createLog().i("recommendAdIndex : " + recommendAdIndex);
                adapter.notifyItemRangeInserted(success, items.size() - success);
            }
            commentPresenter.refresh();
        }
    }

    @Override
    public void onCommentDataLoaded(List<NewsDetailComment> hotComments, List<NewsDetailComment> allComments, int total, boolean noMore) {
        if (isWifi) {
            appendSections(4, null, null, hotComments, allComments, total, noMore);
        } else {
            if (hotComments != null && hotComments.size() > 0) {
                this.hotComments.addAll(hotComments);
            }
            if (allComments != null && allComments.size() > 0) {
                this.allComments.addAll(allComments);
            }
            if (this.hotComments != null && this.hotComments.size() == 0 && this.allComments != null
                    && this.allComments.size() == 0) {
                int success = items.size();
                allCommentsIndex = success;
                commentStartIndex = success;
                DetailModule commentModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment), "");
                commentModule.item_type = 4;
                items.add(commentModule);

                BaseDetail noComment = new BaseDetail();
                noComment.item_type = 9;
                items.add(noComment);
                adapter.notifyItemRangeInserted(success, items.size() - success);
            } else {
                int success = items.size();
                commentStartIndex = success;
                boolean append = false;
                if (this.hotComments.size() > 0) {
                    DetailModule commentModule = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_hot_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_hot_comment), "");
                    commentModule.item_type = 4;
                    items.add(commentModule);
                    items.addAll(this.hotComments);
                    append = true;
                }
                allCommentsIndex = items.size();
                if (this.allComments.size() > 0) {
                    DetailModule commentModule = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment), "");
                    commentModule.item_type = 4;
                    items.add(commentModule);
                    items.addAll(this.allComments);
                    append = true;
                }
                // The type 10 item is the load-more row, added while the server may have more
                // pages.
                if (!noMore) {
                    BaseDetail loadMore = new BaseDetail();
                    loadMore.item_type = 10;
                    items.add(loadMore);
                    append = true;
                }
                // Rows are inserted and danmakus rebuilt only if something was added, but the
                // comment count is refreshed regardless, as the hot count plus total.
                if (append) {
                    adapter.notifyItemRangeInserted(success, items.size() - success);
                    showDanmakus(this.hotComments, this.allComments);
                }
                newsInfo.comment_count = this.hotComments.size() + total;
                footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
            }
        }
    }

    private CommentPresenter commentPresenter;
    private NewsDetailActionPresenter adPresenter;
    private RelevantNewsPresenter recommendPresenter;
    /**
     * Bit set of finished wifi loads: 1 poll, 2 related news, 4 comments.
     */
    private int loadedMask;
    private PollActionListener host;

    /**
     * Collects one wifi load result per call, ORing its type into loadedMask. Only when all three
     * bits are set does it build the poll, related and comment sections in that order with one
     * insert. Example: comments first give mask 4, related news 6, and the poll 7, which triggers
     * the build. The poll needs no storage because the shared this.poll already holds it. The
     * load-more flag and total are read from commentPresenter, not from the parameters.
     */
    public void appendSections(int type, Poll poll, ArrayList<FlowNewsinfo> newsInfos, List<NewsDetailComment> hotComments,
            List<NewsDetailComment> allComments, int total, boolean noMore) {
        loadedMask = loadedMask | type;
        switch (type) {
        case 1: // poll
            break;
        case 2: // recommend news
            if (newsInfos != null && newsInfos.size() > 0) {
                this.recommendList.addAll(newsInfos);
            }
            break;
        case 4: // comments
            if (hotComments != null && hotComments.size() > 0) {
                this.hotComments.addAll(hotComments);
            }
            if (allComments != null && allComments.size() > 0) {
                this.allComments.addAll(allComments);
            }
            break;
        }
        // The same section layout as the non-wifi path, but with a single insert at the end.
        if ((loadedMask & 7) == 7) {
            int success = items.size();
            if (this.poll != null && this.poll.pollModels != null) {
                pollIndex = items.size();
                DetailModule pollModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_poll_header_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_title), XZAplication

                        .getInstance().getResources().getString(R.string.news_detail_poll_subtitle));
                pollModule.item_type = 4;
                items.add(pollModule);

                this.poll.item_type = 5;
                items.add(this.poll);
            }
            if (recommendList.size() > 0) {
                recommendStartIndex = items.size();
                DetailModule relevantModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_recommend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_recommend_title), "");
                relevantModule.item_type = 4;
                items.add(relevantModule);
                items.addAll(recommendList);
                BaseDetail recommendDetail = new BaseDetail();
                recommendDetail.item_type = 7;
                items.add(recommendDetail);
                recommendAdIndex = items.size();
            }
            if (this.hotComments != null && this.hotComments.size() == 0 && this.allComments != null
                    && this.allComments.size() == 0) {
                commentStartIndex = allCommentsIndex = items.size();
                DetailModule commentModule = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment), "");
                commentModule.item_type = 4;
                items.add(commentModule);
                BaseDetail noComment = new BaseDetail();
                noComment.item_type = 9;
                items.add(noComment);
            } else {
                commentStartIndex = items.size();
                boolean append = false;
                int hotCount = 0;
                if (this.hotComments.size() > 0) {
                    DetailModule commentModule = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_hot_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_hot_comment), "");
                    commentModule.item_type = 4;
                    items.add(commentModule);
                    items.addAll(this.hotComments);
                    append = true;
                    hotCount = this.hotComments.size();
                }
                allCommentsIndex = items.size();
                if (this.allComments.size() > 0) {
                    DetailModule commentModule = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment), "");
                    commentModule.item_type = 4;
                    items.add(commentModule);
                    items.addAll(this.allComments);
                    append = true;
                }
                if (!commentPresenter.noMore) {
                    BaseDetail loadMoreDetail = new BaseDetail();
                    loadMoreDetail.item_type = 10;
                    items.add(loadMoreDetail);
                    append = true;
                }
                if (append) {
                    showDanmakus(this.hotComments, this.allComments);
                }
                newsInfo.comment_count = hotCount + commentPresenter.total;
                footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
            }
            // Skips the insert when nothing qualified, such as no poll, no related items and
            // nothing notified for comments.
            if (items.size() > success) {
                adapter.notifyItemRangeInserted(success, items.size() - success);
            }
        }
    }

    @Override
    public void onCommentsLoaded(List<NewsDetailComment> comments, int total, boolean noMore) {
        if (allCommentsIndex > 0) {
            for (int i = allCommentsIndex; i < items.size(); i++) {
                items.set(i, null);
            }
            Iterator<BaseDetail> iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseDetail baseDetail = iterator.next();
                if (baseDetail == null) {
                    iterator.remove();
                }
            }
        }
        // With allCommentsIndex 0 nothing is removed and the section is appended after the
        // existing rows.
        allCommentsIndex = items.size();
        if (comments != null && comments.size() > 0) {
            this.allComments.addAll(comments);
        }
        DetailModule module = new DetailModule(
                ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color), XZAplication
                        .getInstance().getResources().getString(R.string.news_detail_all_comment), "");
        module.item_type = 4;
        items.add(module);
        items.addAll(this.allComments);
        if (!noMore) {
            BaseDetail loadMore = new BaseDetail();
            loadMore.item_type = 10;
            items.add(loadMore);
        }
        adapter.notifyDataSetChanged();
        newsInfo.comment_count = this.hotComments.size() + total;
        footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
        // This local list shadows the danmakuList field; the overlay is given only this page's
        // comments, and the field is left unchanged.
        ArrayList<Danmaku> danmakuList = new ArrayList<>();
        if (comments != null) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                final NewsDetailComment comment = comments.get(i);
                final Danmaku danmaku = new Danmaku(comment);
                danmakuList.add(danmaku);
            }
            danmakuLayout.danmakuView.setDanmakus(danmakuList);
        }
    }

    @Override
    public void onCommentAdded(NewsDetailComment comment) {
        boolean newList = true;
        if (comment != null) {
            comment.item_type = 8;
            allComments.add(0, comment);
            newsInfo.comment_count++;
            footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
            // The total passed here is the new count minus the hot comments, so onCommentsLoaded's
            // hot + total gives back comment_count. For example, a count of 17 with 2 hot becomes
            // 18, 16 is passed, and 2 + 16 = 18. noMore stays false only when the last item is
            // the type 10 load-more row.
            onCommentsLoaded(null, newsInfo.comment_count - hotComments.size(), items.get(items.size() - 1).item_type != 10);
            layoutManager.scrollToPositionWithOffset(allCommentsIndex, 0);
            if (SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(),
                    "hide_danmaku")) {
                newList = false;
            }
            if (newList) {
                Danmaku danmaku = new Danmaku(comment);
                // A null field means no danmaku list was ever built here, so the host is notified
                // and a one-element list is created. Playback starts on a post only when autoplay
                // is on; otherwise the danmaku is added to the running view.
                if (danmakuList == null) {
                    host.onFirstDanmakuAdded();
                    danmakuList = new ArrayList<>();
                    danmakuList.add(danmaku);
                    danmakuLayout.danmakuView.setDanmakus(danmakuList);
                    if (danmakuAutoPlay) {
                        danmakuLayout.danmakuView.post(new Runnable() {
                            @Override
                            public void run() {
                                danmakuLayout.danmakuView.start();
                            }
                        });
                    }
                } else {
                    danmakuLayout.danmakuView.addDanmaku(danmaku);
                }
            }
        }
        GuideLoginHelper.showGuideIfNeeded(getActivity(), null, 2);
    }

    @Override
    public void onSlideFinished() {
        backToFlow();
    }

    /**
     * Replaces danmakuList with a new list of hot comments followed by all comments; null
     * arguments are skipped.
     */
    public void buildDanmakuList(List<NewsDetailComment> hotComments, List<NewsDetailComment> allComments) {
        danmakuList = new ArrayList<>();
        if (hotComments != null) {
            int hotSize = hotComments.size();
            for (int i = 0; i < hotSize; i++) {
                final NewsDetailComment comment = hotComments.get(i);
                final Danmaku danmaku = new Danmaku(comment);
                danmakuList.add(danmaku);
            }
        }
        if (allComments != null) {
            int allSize = allComments.size();
            for (int j = 0; j < allSize; j++) {
                final NewsDetailComment comment = allComments.get(j);
                final Danmaku danmaku = new Danmaku(comment);
                danmakuList.add(danmaku);
            }
        }
    }

    @Override
    public void onDanmakuClick(Danmaku danmaku) {
        NewsDetailComment comment = new NewsDetailComment();
        comment.nickname = danmaku.getNickname();
        comment.userIcon = danmaku.getUserIcon();
        comment.content = danmaku.getContent();
        commentPresenter.showReplyDialog(comment);
        log.i(comment.content);
    }

    @Override
    public void onDanmakuLiked(DanmakuView view) {
        if (!view.danmaku.isLiked()) {
            commentPresenter.setLiked(view.danmaku.comment, true);
            view.playAnimation();
        }
        GuideLoginHelper.showGuideIfNeeded(getActivity(), newsInfo.content_id, 1);
    }

    /**
     * Always gives the overlay the new list and tells the host whether it is empty. Playback
     * starts only for a non-empty list, with "hide_danmaku" unset and static autoplay on. The
     * start is posted to the view's queue so it runs after the current pass.
     */
    public void showDanmakus(List<NewsDetailComment> hotComments, List<NewsDetailComment> allComments) {
        buildDanmakuList(hotComments, allComments);
        danmakuLayout.danmakuView.setDanmakus(danmakuList);
        boolean newList = !SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance()
                .getApplicationContext(), "hide_danmaku");
        boolean emptyList = danmakuList != null && danmakuList.isEmpty();
        host.onDanmakusLoaded(emptyList);
        if (danmakuList != null && danmakuList.size() > 0 && newList && danmakuAutoPlay) {
            danmakuLayout.danmakuView.post(new Runnable() {
                @Override
                public void run() {
                    danmakuLayout.danmakuView.start();
                }
            });
        }
    }

    /**
     * Sends the class, position and possibly updated article back to the list page through
     * "ACTION_FLOWNEWS", but only when fromClass is non-null. When the SDK is not ready, the main
     * home activity is started before this one finishes.
     */
    public void backToFlow() {
        if (fromClass != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("extra_class", fromClass);
            bundle.putInt("extra_position", position);
            bundle.putParcelable("extra_info", newsInfo);
            EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle);
        }

        if (!XZAplication.getInstance().getSdkReady()) {
            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
            getActivity().startActivity(intent);
        }
        getActivity().finish();
    }

    public DanmakuHeartLayout danmakuLayout;
    public ArrayList<Danmaku> danmakuList;
    /**
     * Static, so it is shared by all instances; it defaults to true and is changed only through
     * newInstance.
     */
    private static boolean danmakuAutoPlay = true;

    /**
     * Parcelable bundle of the fragment's saved state. The constructor must read fields in exactly
     * the order writeToParcel writes them (article, source article, pushFlag, url, fromClass,
     * position, poll, three lists, comment state), so any new field goes in the same place in
     * both.
     */
    static final class ISaveState implements Parcelable {
        private FlowNewsinfo newsInfo = null;
        private FlowNewsinfo fromNewsInfo = null;
        private int pushFlag = 0;
        private String fromClass = "";
        private int position;
        private String url;
        private Poll poll;
        private ArrayList<FlowNewsinfo> recommendList;
        private ArrayList<NewsDetailComment> hotComments;
        private ArrayList<NewsDetailComment> allComments;
        private CommentPresenter.ICommentPresenterSaveState commentSaveState;

        /**
         * Required by Parcelable; getParcelable in onRestoreState2 uses it to rebuild the object.
         */
        public static final Creator<ISaveState> CREATOR = new Creator<ISaveState>() {
            @Override
            public ISaveState createFromParcel(Parcel source) {
                return new ISaveState(source);
            }

            @Override
            public ISaveState[] newArray(int size) {
                return new ISaveState[size];
            }
        };

        ISaveState() {
        }

        /**
         * Each nested Parcelable is read with its own class's loader so app types can be created.
         */
        protected ISaveState(Parcel in) {
            this.newsInfo = (FlowNewsinfo) in.readParcelable(FlowNewsinfo.class.getClassLoader());
            this.fromNewsInfo = (FlowNewsinfo) in.readParcelable(FlowNewsinfo.class.getClassLoader());
            this.pushFlag = in.readInt();
            this.url = in.readString();
            this.fromClass = in.readString();
            this.position = in.readInt();
            this.poll = in.readParcelable(Poll.class.getClassLoader());
            // These pair with writeTypedList: a null list is written as -1 and read back as null,
            // so a missing list survives the trip as null.
            this.recommendList = in.createTypedArrayList(FlowNewsinfo.CREATOR);
            this.hotComments = in.createTypedArrayList(NewsDetailComment.CREATOR);
            this.allComments = in.createTypedArrayList(NewsDetailComment.CREATOR);
            this.commentSaveState = in.readParcelable(CommentPresenter.ICommentPresenterSaveState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.newsInfo, flags);
            dest.writeParcelable(this.fromNewsInfo, flags);
            dest.writeInt(this.pushFlag);
            dest.writeString(this.url);
            dest.writeString(this.fromClass);
            dest.writeInt(this.position);
            dest.writeParcelable(this.poll, flags);
            dest.writeTypedList(this.recommendList);
            dest.writeTypedList(this.hotComments);
            dest.writeTypedList(this.allComments);
            dest.writeParcelable(this.commentSaveState, flags);
        }
    }
}
