/*
 * Shows one news article, opened from an intent, as a single RecyclerView list: the body, an ad
 * row and a share row, then a poll, recommended articles with their own ad row, and comments, with
 * a danmaku layer replaying comments over the page. onCreateView runs initPresenters, which takes
 * the article from the intent or from state that onRestoreState2 put back, and gives the
 * presenters the same list and poll objects that onSaveState2 parcels. onLazyLoad2 or the retry
 * button requests the detail. onNewsDetailLoaded then adds the first rows. On Wi-Fi it starts the
 * poll, recommendation and comment loads together and merges them through a bit mask; otherwise it
 * chains them one after another. Each section's start is kept in an index field, and those indexes
 * drive ad showing, exposure reporting, scrolling to comments, comment paging and image reloads.
 */
package com.alnedex.xiaozhi.detail.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.NContext;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.BaseDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.anim.AnimationEndListener;
import com.alnedex.xiaozhi.anim.AnimationHelper;
import com.alnedex.xiaozhi.application.BaseFragment2;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.detail.adapter.NewsDetailAdapter;
import com.alnedex.xiaozhi.detail.model.DetailModule;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.detail.model.Poll;
import com.alnedex.xiaozhi.detail.model.PollActionListener;
import com.alnedex.xiaozhi.detail.presenter.CommentPresenter;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailActionPresenter;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailPresenter;
import com.alnedex.xiaozhi.detail.presenter.PollPresenter;
import com.alnedex.xiaozhi.detail.presenter.RelevantNewsPresenter;
import com.alnedex.xiaozhi.detail.presenter.ShareMenuView;
import com.alnedex.xiaozhi.detail.ui.NewsDetailYoutubePlayerActivity;
import com.alnedex.xiaozhi.detail.ui.view.NewsAdView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailFootView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailWebParent;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.widget.LoadingAnimationView;
import com.alnedex.xiaozhi.widget.danmaku.Danmaku;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuHeartLayout;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The host activity has to implement FlowNewsListener, checked in onAttach, and
 * PollActionListener, cast in initPresenters; the fragment itself receives the callbacks of all
 * five presenters and of the danmaku layout.
 */
public class NewsDetailNativeYoutubeFragment extends BaseFragment2 implements NewsDetailView,
                                                                       CommentPresenter.CommentListener,
                                                                       NewsDetailActionPresenter.ContentRefreshListener,
                                                                       NewsDetailHeader.HeaderClickListener,
                                                                       DanmakuHeartLayout.DanmakuLayoutListener,
                                                                       SlidingLayout.SlideFinishListener {

    /**
     * Parcelable snapshot of the article, its navigation extras and the section data. The Parcel
     * constructor and writeToParcel must keep exactly the same field order, because a Parcel
     * carries no field names; a new field has to be added at the same place in both.
     */
    static final class ISaveState implements Parcelable {
        /**
         * Bundle.getParcelable in onRestoreState2 uses this CREATOR to rebuild the state; both
         * methods delegate to the helpers below.
         */
        public static final Creator<ISaveState> CREATOR = new Creator<ISaveState>() {
            @Override
            public ISaveState createFromParcel(Parcel source) {
                return parseParcel(source);
            }

            @Override
            public ISaveState[] newArray(int size) {
                return newSaveStateArray(size);
            }

            public ISaveState parseParcel(Parcel source) {
                return new ISaveState(source);
            }

            public ISaveState[] newSaveStateArray(int size) {
                return new ISaveState[size];
            }
        };

        /**
         * Used by onSaveState2, which fills the private fields directly after construction.
         */
        ISaveState() {

        }

        /**
         * Reads fields in writeToParcel's order. A list written as null by writeTypedList comes
         * back null from createTypedArrayList, so the restored lists are only as non-null as they
         * were when saved.
         */
        ISaveState(Parcel src) {
            news = src.readParcelable(FlowNewsinfo.class.getClassLoader());
            fromNews = src.readParcelable(FlowNewsinfo.class.getClassLoader());
            pushFlag = src.readInt();
            // readString gives null when extraClass was saved as null, which the back handlers
            // treat as no feed to notify.
            extraClass = src.readString();
            position = src.readInt();
            poll = src.readParcelable(Poll.class.getClassLoader());
            recommendList = src.createTypedArrayList(FlowNewsinfo.CREATOR);
            hotComments = src.createTypedArrayList(NewsDetailComment.CREATOR);
            allComments = src.createTypedArrayList(NewsDetailComment.CREATOR);
            commentSaveState = src.readParcelable(CommentPresenter.ICommentPresenterSaveState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        private FlowNewsinfo news;
        private FlowNewsinfo fromNews = null;

        private int pushFlag = 0;
        private String extraClass = "";
        private int position;

        private Poll poll;
        private ArrayList<FlowNewsinfo> recommendList;
        private ArrayList<NewsDetailComment> hotComments;
        private ArrayList<NewsDetailComment> allComments;

        /**
         * Holds the comment presenter's own state, filled by CommentPresenter.saveState just
         * before saving.
         */
        private CommentPresenter.ICommentPresenterSaveState commentSaveState;

        /**
         * The order here defines the read order in ISaveState(Parcel); typed lists are written
         * through each element's own writeToParcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(news, flags);
            dest.writeParcelable(fromNews, flags);
            dest.writeInt(pushFlag);
            dest.writeString(extraClass);
            dest.writeInt(position);

            dest.writeParcelable(poll, flags);
            dest.writeTypedList(recommendList);
            dest.writeTypedList(hotComments);
            dest.writeTypedList(allComments);
            dest.writeParcelable(commentSaveState, flags);
        }
    }

    /**
     * The presenters are created together in initPresenters and released in onDestroy; each is
     * given this fragment as its callback target.
     */
    private NewsDetailPresenter newsPresenter;
    private PollPresenter pollPresenter;
    private RelevantNewsPresenter recommendPresenter;
    private CommentPresenter commentPresenter;
    private NewsDetailActionPresenter actionPresenter;

    /**
     * The host activity, cast in initPresenters; loadDanmaku and onCommentAdded report danmaku
     * events to it.
     */
    private PollActionListener detailHost;

    /**
     * Height of the article body view, measured once the body row is first visible.
     */
    private int headerHeight;
    /**
     * Furthest depth of the body seen so far, in pixels from its top; updateHeaderScroll only
     * raises it and caps it at headerHeight.
     */
    private int headerScrollDistance;
    /**
     * Visible part of the body at the first measurement, recycler height minus the body's top;
     * updateHeaderScroll adds the scrolled-off amount to it.
     */
    private int recyclerVisibleHeight;

    private FlowNewsinfo newsInfo;
    private FlowNewsinfo fromNewsInfo = null;

    /**
     * 3 marks an article opened from a push: loadDataFromIntent then caches it and prepares ads,
     * and onDestroy logs push_back2channel and may set a pending push-back flag.
     */
    private int pushFlag = 0;
    private String extraClass = "";
    private int position;
    /**
     * Each flag is set when its ad row has been told to show and reset when the row leaves the
     * screen, so every return into view shows the ad again once.
     */
    private boolean newsBottomAdShown = false;
    private boolean recommendBottomAdShown = false;
    /**
     * Highest last-visible adapter position recorded by checkAdVisibility, -1 until the first idle
     * scroll; reportRecommendExposure counts recommended rows against it.
     */
    private int lastVisiblePosition = -1;

    /**
     * Set in initPresenters when state had been restored before the view was created.
     */
    private boolean restored = false;

    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private NewsDetailFootView footView;
    private ShareMenuView shareMenu;
    private LoadingAnimationView loadingView;
    private LinearLayoutManager layoutManager;

    private NewsDetailAdapter adapter;
    /**
     * Backing list of the adapter. The index fields below are positions in it and stay valid only
     * while no rows before them are removed or inserted.
     */
    private ArrayList<BaseDetail> items;

    private Poll poll;
    private ArrayList<FlowNewsinfo> recommendList;
    private ArrayList<NewsDetailComment> hotComments;
    private ArrayList<NewsDetailComment> allComments;
    private CommentPresenter.ICommentPresenterSaveState commentSaveState;

    /**
     * Bit mask of the parallel loads received on Wi-Fi: 1 poll, 2 recommended news, 4 comments;
     * mergeLoadedData builds the sections when it reaches 7.
     */
    private int loadedMask;
    /**
     * Position of the article body row, the first row appended by onNewsDetailLoaded.
     */
    private int newsItemPosition = 0;
    /**
     * One past the article ad row, so the ad itself sits at detailAdIndex - 1; 0 until the body is
     * shown.
     */
    private int detailAdIndex = 0;
    private int pollIndex = 0;
    /**
     * Position of the recommended-news title row; recommended items follow from recommendIndex +
     * 1.
     */
    private int recommendIndex = 0;
    /**
     * One past the recommended-news ad row, which sits at recommendAdIndex - 1; stays 0 when no
     * recommendations were shown.
     */
    private int recommendAdIndex = 0;
    /**
     * Start of the comment section; the foot bar's comment-count button scrolls here.
     */
    private int commentIndex = 0;
    /**
     * Position of the all-comments title row; onCommentsLoaded removes and rebuilds every row from
     * here to the end.
     */
    private int allCommentIndex = 0;
    /**
     * Wi-Fi state sampled in onNewsDetailLoaded; it picks between parallel loading merged by
     * mergeLoadedData and the chained poll, recommend, comment sequence.
     */
    private boolean wifiConnected = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy clears all of its
     * pending callbacks, including the night-mode guide post.
     */
    private Handler handler = new Handler();

    private FlowNewsListener flowNewsListener = null;

    /**
     * Created the first time the Wi-Fi observer fires while off Wi-Fi and reused afterwards;
     * onDestroy dismisses it.
     */
    private Dialog wifiDialog = null;

    /**
     * danmakuList is null until the first danmaku list is prepared; onCommentAdded uses that null
     * to detect the very first danmaku.
     */
    public DanmakuHeartLayout danmakuLayout;
    public ArrayList<Danmaku> danmakuList;

    /**
     * The whole launching intent is stored under the data key of the arguments, so initPresenters
     * can read the extras that loadDataFromIntent expects.
     */
    public static NewsDetailNativeYoutubeFragment createWithIntent(Intent intent) {
        NewsDetailNativeYoutubeFragment f = new NewsDetailNativeYoutubeFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", intent);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if ( rootView == null ) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.news_detail_native_fragment, container, false);
            // A false return means the intent carried no article, so the host activity is finished
            // instead of showing an empty page. With no arguments at all, loadDataFromIntent is
            // skipped and setup continues with newsInfo null.
            if ( initPresenters() ) {
                bindViews(rootView);
                registerListeners();
                setupRecycler();
            } else {
                getActivity().finish();
            }
        }
        // onLazyLoad2 loads only when isUserVisible is true; this call runs on every view
        // creation, not only the first.
        setUserVisible(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Any open reply dialog is cancelled whenever the fragment pauses.
        super.onPause();
        if ( commentPresenter != null ) {
            commentPresenter.cancelReplyDialog();
        }
    }

    /**
     * Reports a show event for each recommended article whose row was reached, judged by
     * lastVisiblePosition. The recommended rows sit just before the ad row at recommendAdIndex -
     * 1, so the rows between lastVisiblePosition and that ad count as unseen and are subtracted
     * from the list size.
     */
    private void reportRecommendExposure() {
        if ( recommendList == null ) {
            return;
        }
        int recommendAdTheLastPosition = recommendAdIndex - 1;
        LogFactory.Log log = LogFactory.createLog();
        log.i("reportRecommendData recommendAdIndex : " + recommendAdIndex);
        log.i("reportRecommendData theLastVistableItemPosition : " + lastVisiblePosition);

        int visibleItemCount = 0;

        // Example: title at 10, five items at 11..15, ad at 16, recommendAdIndex 17. With
        // lastVisiblePosition 13, 16 - 14 = 2 are unseen, so 5 - 2 = 3 are reported; at 16 or more
        // the difference is negative and all 5 are reported; at 5 it gives 5 - 10, so nothing is
        // reported.
        if ( (recommendAdTheLastPosition - (lastVisiblePosition + 1) ) < 0 ) {
            visibleItemCount = recommendList.size();
        } else {
            visibleItemCount = recommendList.size() - (recommendAdTheLastPosition - (lastVisiblePosition + 1));
        }

        if ( visibleItemCount > 0 ) {
            // Reported items are taken from the front of recommendList, matching the top-down
            // order of their rows.
            for ( int pos = 0; pos < visibleItemCount; pos++ ) {
                LogFactory.Log log2 = LogFactory.createLog();
                log2.i("reportRecommendData i : " + pos);
                FlowNewsinfo news = recommendList.get(pos);
                String instanceId = null;
                String pageId = null;
                if ( news != null ) {
                    instanceId = news.content_id ;
                    pageId = StringUtils.intToHexString(news.content_type, 8) ;
                }

                // A null entry is still reported, with null instance and page ids.
                AnalyticsReporter.reportNewsShow(news, instanceId, pageId) ;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportRecommendExposure();
        // remove handler message
        handler.removeCallbacksAndMessages(null);

        NContext.getInstance().getNotificationCenter().removeObserver("ACTION_COLLECT", collectObserver);
        EventEye.unRegisterrObserver("ACTION_LOADING_ORIGINIMAGE", "NewsDetailNativeYoutubeFragment", originalImageObserver);
        NetworkObserverRegistry.unregisterObserver("NewsDetailNativeYoutubeFragment", wifiObserver, XZAplication.getInstance());

        if ( newsPresenter != null ) {
            newsPresenter.detach();
        }
        if ( pollPresenter != null ) {
            pollPresenter.reportPendingPoll();
        }
        if ( commentPresenter != null ) {
            commentPresenter.onDestroy();
        }
        if ( actionPresenter != null ) {
            actionPresenter.release();
        }

        // Articles opened from a push (flag 3) log their title when the fragment is destroyed.
        if ( pushFlag == 3 ) {
            AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "push_back2channel", newsInfo.title);
        }

        if ( wifiDialog != null && wifiDialog.isShowing() ) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }

        // While the SDK is not ready, the pending push-back flag records whether this article came
        // from a push.
        if ( !XZAplication.getInstance().getSdkReady() ) {
            ListReportHelper.setPushBackPending(pushFlag == 3);
        }
    }

    /**
     * A null newsInfo means a fresh start: data comes from the intent and empty lists are created.
     * A non-null one means onRestoreState2 ran first, and the restored lists are used.
     */
    private boolean initPresenters() {
        if ( newsInfo == null ) {
            Bundle arguments = getArguments();
            if ( arguments != null ) {
                if ( !loadDataFromIntent((Intent) arguments.getParcelable("data")) ) {
                    return false;
                }
            }
            // Empty containers are created here so that on a fresh start the presenters below
            // receive non-null lists, a poll and a comment state.
            poll = new Poll();
            recommendList = new ArrayList<>(5);
            hotComments = new ArrayList<>();
            allComments = new ArrayList<>();
            commentSaveState = new CommentPresenter.ICommentPresenterSaveState();
        } else {
            restored = true;
        }

        // The presenters are given the same list and poll instances that onSaveState2 stores. Their
        // results are therefore visible both to this fragment and to the saved state.
        newsPresenter = new NewsDetailPresenter(getActivity(), newsInfo, this);
        pollPresenter = new PollPresenter(getActivity(), newsInfo, poll, this);
        recommendPresenter = new RelevantNewsPresenter(getActivity(), newsInfo, recommendList, this);
        commentPresenter = new CommentPresenter(getActivity(), newsInfo, hotComments, allComments, this, this);
        actionPresenter = new NewsDetailActionPresenter(getActivity(), this, newsInfo);

        // items starts empty even after a restore, so onLazyLoad2 finds no rows, loads the detail
        // again and the sections are laid out anew.
        items = new ArrayList<>();

        adapter = new NewsDetailAdapter(getActivity(), items, newsInfo, extraClass, pollPresenter, commentPresenter);
        layoutManager = new LinearLayoutManager(getActivity());

        // The host activity must implement PollActionListener; otherwise this cast throws
        // ClassCastException.
        detailHost = (PollActionListener) getActivity();

        // On a fresh start the presenter gets an empty state object; after a restore it gets the
        // saved one.
        commentPresenter.restoreState(commentSaveState);

        return true;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.news_detail_native_recyclerView);
        footView = (NewsDetailFootView) rootView.findViewById(R.id.news_detail_native_foot_view);
        loadingView = (LoadingAnimationView) rootView.findViewById(R.id.news_detail_native_loading_view);
        danmakuLayout = (DanmakuHeartLayout) rootView.findViewById(R.id.danmaku_layout);
        // Danmaku taps and likes are delivered to onDanmakuClick and onDanmakuLiked.
        danmakuLayout.listener = this;

        shareMenu = new ShareMenuView(getActivity(), newsInfo);
    }

    private void registerListeners() {
        // The keys and names used here must match the unregister calls in onDestroy.
        NContext.getInstance().getNotificationCenter().addObserver("ACTION_COLLECT", collectObserver);
        EventEye.registerObserver("ACTION_LOADING_ORIGINIMAGE", "NewsDetailNativeYoutubeFragment", originalImageObserver);

        // Retry repeats the initial load of onLazyLoad2: hide the foot bar, show the spinner and
        // fetch the detail again.
        loadingView.setClickListener(new LoadingAnimationView.RetryListener() {
            @Override
            public void onRefresh() {
                footView.setVisibility(View.GONE);
                loadingView.showLoading(0);
                newsPresenter.loadDetail();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All the work runs only when scrolling stops, so header depth, paging and ad
                // checks are evaluated once per gesture rather than per frame.
                if ( newState == RecyclerView.SCROLL_STATE_IDLE ){
                    updateHeaderScroll();
                    if (!commentPresenter.noMore) {
                        // When the last fully visible row is the final row of the list, normally
                        // the load-more row, the next comment page is requested and that row is
                        // rebound.
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastVisibleItem == (adapter.getItemCount() - 1)) {
                            commentPresenter.loadMore();
                            adapter.notifyItemChanged(lastVisibleItem);
                        }
                    }

                    checkAdVisibility();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires during every scroll, so it only measures the body until both
                // header values are known.
                updateHeaderMeasure();
            }
        });

        NetworkObserverRegistry.registerObserver("NewsDetailNativeYoutubeFragment", wifiObserver, XZAplication.getInstance());
    }

    /**
     * Records the furthest last-visible position and shows each ad row, the article ad at
     * detailAdIndex - 1 and the recommendation ad at recommendAdIndex - 1, once per appearance. A
     * row counts as on screen when it lies between the first and last visible positions; leaving
     * that range resets its flag. Example: detailAdIndex 2 puts the ad at row 1, and with rows 0
     * to 3 visible its AdHolder gets showAd. An index of 0 gives -1, which the > 0 guard skips.
     */
    private void checkAdVisibility() {
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (lastVisiblePosition < lastPosition) {
            lastVisiblePosition = lastPosition;
        }
        LogFactory.createLog().i("onScrollStateChanged lastPosition : " + lastPosition);
        LogFactory.createLog().i("onScrollStateChanged mFirstVisibleItemPosition : " + mFirstVisibleItemPosition);
        LogFactory.createLog().i("onScrollStateChanged detailAdIndex : " + detailAdIndex);
        LogFactory.createLog().i("onScrollStateChanged recommendAdIndex : " + recommendAdIndex);

        if ( detailAdIndex - 1 > 0 ) {
            if ( (mFirstVisibleItemPosition <= (detailAdIndex - 1)) && (lastPosition >= (detailAdIndex - 1)) ) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(detailAdIndex - 1);
                // If the holder is not an AdHolder yet, the flag stays unset and the next idle
                // scroll tries again.
                if ( holder instanceof NewsDetailAdapter.AdHolder ) {
                    NewsDetailAdapter.AdHolder adHolder = (NewsDetailAdapter.AdHolder) holder;
                    if (!newsBottomAdShown) {
                        ((NewsAdView) adHolder.itemView).showAd();
                        newsBottomAdShown = true;
                        LogFactory.createLog().i("onScrollStateChanged isNewsBottomHasShowed true ");
                    }
                }
            } else {
                newsBottomAdShown = false;
                LogFactory.createLog().i("onScrollStateChanged isNewsBottomHasShowed false ");
            }
        }

        if ( recommendAdIndex - 1 > 0 ) {
            if ( (mFirstVisibleItemPosition <= (recommendAdIndex - 1)) && (lastPosition >= (recommendAdIndex - 1)) ) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(recommendAdIndex - 1);
                if ( holder instanceof NewsDetailAdapter.AdHolder ) {
                    NewsDetailAdapter.AdHolder adHolder = (NewsDetailAdapter.AdHolder) holder;
                    if (!recommendBottomAdShown) {
                        ((NewsAdView) adHolder.itemView).showAd();
                        recommendBottomAdShown = true;
                        LogFactory.createLog().i("onScrollStateChanged isRecommendBottomHasShowed true ");
                    }
                }
            } else {
                recommendBottomAdShown = false;
                LogFactory.createLog().i("onScrollStateChanged isRecommendBottomHasShowed false ");
            }
        }
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad2() {
        super.onLazyLoad2();
        if (isUserVisible() && getUserVisibleHint() && !isHidden() && items.size() == 0) {
            footView.setVisibility(View.GONE);
            loadingView.showLoading(0);
            newsPresenter.loadDetail();
        }
    }

    @Override
    protected void onSaveState2(Bundle outState) {
        super.onSaveState2(outState);
        ISaveState state = new ISaveState();
        state.news = newsInfo;
        state.fromNews = fromNewsInfo;
        state.pushFlag = pushFlag;
        state.extraClass = extraClass;
        state.position = position;
        state.poll = poll;
        state.recommendList = recommendList;
        state.hotComments = hotComments;
        state.allComments = allComments;
        if ( commentPresenter != null ) {
            commentPresenter.saveState(commentSaveState);
        }
        state.commentSaveState = commentSaveState;

        outState.putParcelable("NewsDetailNativeYoutubeFragment", state);
    }

    @Override
    protected void onRestoreState2(Bundle savedInstanceState) {
        super.onRestoreState2(savedInstanceState);
        ISaveState state = savedInstanceState.getParcelable("NewsDetailNativeYoutubeFragment");
        if ( state != null ) {
            newsInfo = state.news;
            fromNewsInfo = state.fromNews;
            pushFlag = state.pushFlag;
            extraClass = state.extraClass;
            position = state.position;
            poll = state.poll;
            recommendList = state.recommendList;
            hotComments = state.hotComments;
            allComments = state.allComments;
            commentSaveState = state.commentSaveState;

            if ( commentPresenter != null ) {
                commentPresenter.restoreState(commentSaveState);
            }
        }
    }

    /**
     * Returns false when there is no intent or it carries no article under extra_info; otherwise
     * the article, source article, feed position, feed class and push flag come from its extras.
     */
    public boolean loadDataFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();

        if ( bundle != null ) {
            // The extras contain app Parcelables, so the bundle needs the app's class loader to
            // unmarshal them.
            bundle.setClassLoader(getClass().getClassLoader());
            newsInfo = bundle.getParcelable("extra_info");
            fromNewsInfo = bundle.getParcelable("extra_info_from");
            position = bundle.getInt("extra_position", 0);
            // getString returns null when extra_class is absent; the back handlers then skip the
            // feed notification.
            extraClass = bundle.getString("extra_class");
            pushFlag = bundle.getInt("extra_news_push_flag", 0);
            LogFactory.Log log = LogFactory.createLog();
            log.i("getDataFromIntent mPosition : "+position);
            LogFactory.Log log1 = LogFactory.createLog();
            log1.i("getDataFromIntent mPosition : "+extraClass);
            LogFactory.Log log2 = LogFactory.createLog();
            log2.i("getDataFromIntent mPosition : "+pushFlag);
        }

        if ( newsInfo == null ) {
            return false;
        }

        // Push-opened articles are cached with their images, and ads are prepared on the activity.
        if ( pushFlag == 3 ) {
            NewsCacheManager.getInstance().setNewsInfo(newsInfo, newsInfo.list_images);
            AdProxy.prepareAds(getActivity());
        }

        return true;
    }

    /**
     * Called each time the detail loads successfully; the foot bar reflects
     * newsInfo.newsDetailInfo as it was at that moment.
     */
    private void bindFootViewListeners() {
        footView.bind(newsInfo, newsInfo.newsDetailInfo, new NewsDetailFootView.FootActionListener() {
            @Override
            public void onBack() {
                // ACTION_FLOWNEWS observers receive the feed class, position and article;
                // onLeftClick and onSlideFinished build the same bundle.
                if (extraClass != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_class", extraClass);
                    bundle.putInt("extra_position", position);
                    bundle.putParcelable("extra_info", newsInfo);
                    EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle); //通知刷新
                }

                // When the SDK is not ready, the home activity is started before this activity
                // finishes.
                if ( !XZAplication.getInstance().getSdkReady() ) {
                    Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                    getActivity().startActivity(intent);
                }
                getActivity().finish();
            }

            @Override
            public void onCommentEdit() {
                if ( newsInfo != null && newsInfo.newsDetailInfo != null ) {
                    // commentDisabled 0 means comments are allowed; any other value shows a toast
                    // instead of the comment dialog.
                    if (newsInfo.newsDetailInfo.commentDisabled == 0) {
                        commentPresenter.showCommentDialog();
                    } else {
                        ToastUtils.show(XZAplication.getInstance(), XZAplication.getInstance().getResources().getString(R.string.news_detail_not_comment), 1000);
                    }
                }
            }

            @Override
            public void onCollect() {
                if ( actionPresenter != null ) {
                    actionPresenter.toggleCollect();
                }
            }

            @Override
            public void onCommentCount() {
                AnalyticsReporter.logEvent(XZAplication.getInstance(), "article_comments");
                // Offset 0 puts the start of the comment section at the top of the list; before
                // comments load commentIndex is 0, which scrolls to the article body.
                layoutManager.scrollToPositionWithOffset(commentIndex, 0);
            }

            @Override
            public void onShare(View anchor) {
                AnalyticsReporter.logEvent(XZAplication.getInstance(), "articles_share");
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(XZAplication.getInstance(), AnalyticsEvents.articlesShareEvent, null);

                if ( shareMenu != null ) {
                    shareMenu.showShareMenu(anchor);
                }
            }
        });
    }

    /**
     * Listens for collect changes from the notification center. The bundle's id is compared
     * case-insensitively with this article's content_id; on a match the article's collected flag,
     * the detail's collectStatus (1 or 0) and the foot bar icon are all updated together.
     */
    private Observer collectObserver = new Observer() {
        @Override
        public void update(Observable o, Object data) {
            if (data == null) {
                log.i("date is null !!!");
            }else {
                Bundle info = (Bundle) data;
                String id = info.getString("id");
                boolean isCollect = info.getBoolean("isCollect");
                if (id != null && id.equalsIgnoreCase(newsInfo.content_id)) {
                    newsInfo.setIsCollected(isCollect);
                    if ( newsInfo != null && newsInfo.newsDetailInfo != null ) {
                        newsInfo.newsDetailInfo.collectStatus = isCollect ? 1 : 0;
                    }
                    footView.setCollected(isCollect);
                }
            }
        }
    };

    /**
     * Handles requests to force-load an original image: the array under data holds a scenario and
     * a content id, and data2 is the image index.
     */
    private EventEye.IObserver originalImageObserver = new EventEye.IObserver() {

        @Override
        public void onUpdate(EventEye.CustomObservable o, Bundle info) {
            log.d("onLoadingOriginalImageListener()");
            String[] ret = info.getStringArray("data");
            int index = info.getInt("data2");
            if (ret != null && ret.length >= 2) {
                // Only when both scenario and content id match this article is the image flagged
                // and the on-screen body asked to reload its images; an off-screen body just keeps
                // the flag.
                if (newsInfo.scenario.equals(ret[0]) && newsInfo.content_id.equals(ret[1])) {
                    if (newsInfo.list_images != null && newsInfo.list_images.size() > index) {
                        newsInfo.list_images.get(index).isForceLoad = true;
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newsItemPosition);
                        if ( holder instanceof NewsDetailAdapter.ContentHolder ) {
                            ((NewsDetailAdapter.ContentHolder) holder).content.loadImages(newsInfo);
                        }
                    }
                }

                // Recommended items occupy rows from recommendIndex + 1, so list index i -
                // recommendIndex maps to row i + 1. Example: recommendIndex 10 and a match at list
                // index 2 gives i = 12 and notifies row 13. The scan stops at the first matching
                // id or when the list runs out, and is skipped until both section positions are
                // above 0.
                if (recommendIndex > 0 && commentIndex > 0) {
                    int recommendCount = recommendList.size();
                    for ( int i = recommendIndex; i < commentIndex; i++ ) {
                        if ( (i - recommendIndex) < recommendCount ) {
                            FlowNewsinfo focusInfo = recommendList.get(i - recommendIndex);
                            if ( focusInfo != null && focusInfo.content_id.equals(ret[1])) {
                                if (focusInfo.list_images != null && focusInfo.list_images.size() > index) {
                                    focusInfo.list_images.get(index).isForceLoad = true;
                                    // recommended items start one row after the section title
                                    adapter.notifyItemChanged(i + 1);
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
     * Returns whether the host player activity is currently playing; for any other host it returns
     * false. No state is stored here.
     */
    public boolean saveViewState() {
        if ( getActivity() != null && getActivity() instanceof NewsDetailYoutubePlayerActivity ) {
            return ((NewsDetailYoutubePlayerActivity) getActivity()).isPlaying();
        }

        return false;
    }

    /**
     * Pauses the video when the host is the player activity; otherwise does nothing.
     */
    public void restoreViewState() {
        if ( getActivity() != null && getActivity() instanceof NewsDetailYoutubePlayerActivity ) {
            ((NewsDetailYoutubePlayerActivity) getActivity()).pauseVideo();
        }
    }

    /**
     * When a network change arrives with ret true and the device is not on Wi-Fi, a confirm dialog
     * is shown, built once and re-shown on later events. Its click listener pauses the video only
     * if it is playing.
     */
    private EventEye.IObserver wifiObserver = new EventEye.IObserver() {
        @Override
        public void onUpdate(EventEye.CustomObservable o, Bundle info) {
            if (info != null && info.getBoolean("ret")) {
                if (!NetWorkUtil.isWifiConnected(XZAplication.getInstance())) {
                    if (wifiDialog == null) {
                        wifiDialog = DialogHelper.showConfirmDialog(getActivity(), null,
                                XZAplication.getInstance().getResources().getString(R.string.news_wifi_not_connected),
                                XZAplication.getInstance().getResources().getString(R.string.channel_no),
                                XZAplication.getInstance().getResources().getString(R.string.channel_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ( saveViewState() ) {
                                            restoreViewState();
                                        }
                                    }
                                });
                    } else if (!wifiDialog.isShowing()) {
                        wifiDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Hours 0 through 6 and 22 through 23 count as night: 06:59 has hour 6 and is night, 07:00 is
     * not, 22:00 is.
     */
    private boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour <= 6 || hour >= 22) {
            return true;
        }
        return false;
    }

    /**
     * Shows the night-mode guide at most once: only when night mode is off, the hour is night and
     * the night_guide preference is unset. The preference is written right after inflating, so
     * later calls skip it. The work is posted to the handler, which onDestroy clears.
     */
    public void captureState() {
        boolean nightTime = !XZAplication.getInstance().nightMode && isNightTime();
        if ( nightTime && !SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "night_guide") ) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewStub guideStub = (ViewStub) rootView.findViewById(R.id.nightModeGuideView);
                    // A missing stub leaves the guide unshown and the preference unwritten.
                    if ( guideStub != null ) {
                        final View guideView = guideStub.inflate();
                        AnimationHelper.animate(guideView, 2000L, 3000L, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(final Animator animator) {
                                // The guide is hidden when its animation ends, not removed.
                                guideView.setVisibility(View.GONE);
                            }
                        });
                        SharedPreferenceStorage.saveBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "night_guide", true);
                    }
                }
            });
        }
    }

    /**
     * Updates how deep into the article body the reader has scrolled, once scrolling stops. Past
     * the body row the whole body counts as seen. While the body is still the first row, depth is
     * the initial visible part plus the amount scrolled off the top: with recyclerVisibleHeight
     * 800 and the row's top at -300 it becomes 1100, then is capped at the re-read headerHeight,
     * and max never lowers it. With nothing measured yet, the last branch takes the first
     * measurement.
     */
    private void updateHeaderScroll() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem > newsItemPosition && headerHeight > 0) {
            headerScrollDistance = headerHeight;
        } else if (headerHeight != 0 && headerScrollDistance != 0) {
            if ( headerScrollDistance < headerHeight && firstVisibleItem == newsItemPosition ) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newsItemPosition);
                if ( holder instanceof NewsDetailAdapter.ContentHolder ) {
                    NewsDetailAdapter.ContentHolder contentHolder = (NewsDetailAdapter.ContentHolder) holder;
                    headerHeight = contentHolder.content.getHeight();
                    headerScrollDistance = Math.max(headerScrollDistance, recyclerVisibleHeight - contentHolder.itemView.getTop());
                    headerScrollDistance = Math.min(headerHeight, headerScrollDistance);
                }
            }
        } else if (firstVisibleItem == newsItemPosition) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newsItemPosition);
            if ( holder instanceof NewsDetailAdapter.ContentHolder ) {
                NewsDetailAdapter.ContentHolder contentHolder = (NewsDetailAdapter.ContentHolder) holder;
                headerHeight = contentHolder.content.getHeight();
                headerScrollDistance = recyclerView.getHeight() - contentHolder.content.getTop();
                recyclerVisibleHeight = headerScrollDistance;
            }
        }
    }

    /**
     * Takes the first measurement while scrolling: the body's height and how much of it fits below
     * its top, for example a recycler 1000 px high with the content top at 200 gives 800. It does
     * nothing once both values are non-zero.
     */
    private void updateHeaderMeasure() {
        if ( headerHeight == 0 || headerScrollDistance == 0 ) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if ( firstVisibleItem == newsItemPosition ) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newsItemPosition);
                if ( holder instanceof NewsDetailAdapter.ContentHolder ) {
                    NewsDetailAdapter.ContentHolder contentHolder = (NewsDetailAdapter.ContentHolder) holder;
                    headerHeight = contentHolder.content.getHeight();
                    headerScrollDistance = recyclerView.getHeight() - contentHolder.content.getTop();
                    recyclerVisibleHeight = headerScrollDistance;
                }
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        if (extraClass != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_class", extraClass);
            bundle.putInt("extra_position", position);
            bundle.putParcelable("extra_info", newsInfo);
            EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle); //通知刷新
        }

        if ( !XZAplication.getInstance().getSdkReady() ) {
            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
            getActivity().startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
        AnalyticsReporter.logEvent(XZAplication.getInstance(), "article_more_option");
        InputMethodManager imm = (InputMethodManager) XZAplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        commentPresenter.dismissDialog();

        actionPresenter.showFontSizeDialog();
    }

    @Override
    public void applyRestoredState() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newsItemPosition);
        if ( holder instanceof NewsDetailAdapter.ContentHolder ) {
            ((NewsDetailAdapter.ContentHolder) holder).content.updateTextSize();
        } else if ( holder instanceof NewsDetailAdapter.WebHolder ) {
            ((NewsDetailWebParent) ((NewsDetailAdapter.WebHolder) holder).itemView).startLoading();
        } else {
            adapter.setPendingRefresh(true);
        }

    }

    @Override
    public void onNewsDetailLoaded(FlowNewsinfo info) {
        if ( info != null && info.newsDetailInfo != null ) {
            if ( flowNewsListener != null ) {
                flowNewsListener.onNewsReady(info);
            }
            loadingView.hideLoading();
            footView.setVisibility(View.VISIBLE);
            bindFootViewListeners();

            // Appends the article body (type 1), an ad placeholder (type 2) and the share row
            // (type 3). newsItemPosition records where the body landed; detailAdIndex - 1 is the
            // ad row.
            int startPosition = items.size();
            newsItemPosition = startPosition;

            info.item_type = 1;
            items.add(info);

            BaseDetail adSpace = new BaseDetail();
            adSpace.item_type = 2;
            items.add(adSpace);

            detailAdIndex = items.size();
            BaseDetail shareSpace = new BaseDetail();
            shareSpace.item_type = 3;
            items.add(shareSpace);
            adapter.notifyItemRangeInserted(startPosition, items.size()-startPosition);

            // On Wi-Fi all three loads run at once and each result goes through mergeLoadedData;
            // otherwise only the poll loads now, and onPollLoaded and then onRelevantNewsLoaded
            // start the next load, so sections arrive one at a time.
            wifiConnected = NetWorkUtil.isWifiConnected(XZAplication.getInstance());
            if ( wifiConnected ) {
                pollPresenter.loadArticlePoll();
                recommendPresenter.loadRelevantNews();
                commentPresenter.refresh();
            } else {
                pollPresenter.loadArticlePoll();
            }

            // Checks whether the night-mode guide should appear.
            captureState();
        } else {
            if (!NetWorkUtil.isNetworkAvailable(XZAplication.getInstance())) {
                loadingView.showNetworkError();
            } else {
                loadingView.showLoadFailure();
            }
        }
    }


    @Override
    public void onPollLoaded(Poll info) {
        if ( wifiConnected ) {
            mergeLoadedData(1, info, null, null, null, 0, false);
        } else {
            if (poll != null && poll.pollModels != null) {
                int startPosition = items.size();
                pollIndex = startPosition;

                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_poll_header_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_title),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_subtitle));
                sectionTitle.item_type = 4;
                items.add(sectionTitle);

                poll.item_type = 5;
                items.add(poll);
                adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
            }
            recommendPresenter.loadRelevantNews();
        }
    }

    @Override
    public void onRelevantNewsLoaded(ArrayList<FlowNewsinfo> recommends) {
        if ( wifiConnected ) {
            mergeLoadedData(2, null, recommends, null, null, 0, false);
        } else {
            if (recommends != null && recommends.size() > 0) {
                recommendList.addAll(recommends);
            }

            if (recommendList.size() > 0) {
                int startPosition = items.size();
                recommendIndex = startPosition;

                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_recommend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_recommend_title),
                        "");
                sectionTitle.item_type = 4;
                items.add(sectionTitle);
                items.addAll(recommendList);

                BaseDetail adSpace = new BaseDetail();
                adSpace.item_type = 7;
                items.add(adSpace);
                recommendAdIndex = items.size();
                adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
            }

            commentPresenter.refresh();
        }
    }

    @Override
    public void onCommentDataLoaded(List<NewsDetailComment> hot, List<NewsDetailComment> all, int commentTotal, boolean noMore) {
        if ( wifiConnected ) {
            mergeLoadedData(4, null, null, hot, all, commentTotal, noMore);
        } else {
            if ( hot != null && hot.size() > 0 ) {
                hotComments.addAll(hot);
            }
            if ( all != null && all.size() > 0 ) {
                allComments.addAll(all);
            }

            if (hotComments != null && hotComments.size() == 0 &&
                    allComments != null && allComments.size() == 0) {
                int startPosition = items.size();
                allCommentIndex = startPosition;
                commentIndex = startPosition;
                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment),
                        "");
                sectionTitle.item_type = 4;
                items.add(sectionTitle);

                BaseDetail zeroComment = new BaseDetail();
                zeroComment.item_type = 9;
                items.add(zeroComment);
                adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
            } else {
                int startPosition = items.size();
                commentIndex = startPosition;
                boolean hasNew = false;
                int hotCommentCount = 0;
                if ( hotComments.size() > 0 ) {
                    DetailModule sectionTitle = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_hot_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_hot_comment),
                            "");
                    sectionTitle.item_type = 4;
                    items.add(sectionTitle);
                    items.addAll(hotComments);
                    hotCommentCount = hotComments.size();
                    hasNew = true;
                }

                allCommentIndex = items.size();
                if ( allComments.size() > 0 ) {
                    DetailModule sectionTitle = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment),
                            "");
                    sectionTitle.item_type = 4;
                    items.add(sectionTitle);
                    items.addAll(allComments);
                    hasNew = true;
                }

                // The load-more row (type 10) is added while more comment pages may exist.
                if ( !noMore ) {
                    BaseDetail loadMoreComment = new BaseDetail();
                    loadMoreComment.item_type = 10;
                    items.add(loadMoreComment);
                    hasNew = true;
                }

                if ( hasNew ) {
                    adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
                    loadDanmaku(hotComments, allComments);
                }

                // The displayed count adds the hot comments to the reported total: 2 hot and a
                // total of 40 give 42. The zero-comment branch leaves the count unchanged.
                newsInfo.comment_count = hotCommentCount + commentTotal;
                footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
            }
        }
    }

    /**
     * Collects the Wi-Fi results in any arrival order and builds the poll, recommendation and
     * comment sections in that fixed order once all three are in. Example: comments (4), then poll
     * (1), then recommendations (2) give masks 4, 5 and 7, and only the third call appends rows.
     * The poll section reads the shared poll field.
     */
    public void mergeLoadedData(int megerMask, Poll pollInfos,
                                ArrayList<FlowNewsinfo> recommends,
                                List<NewsDetailComment> hot,
                                List<NewsDetailComment> all,
                                int commentTotal, boolean noMore) {
        loadedMask |= megerMask;

        if (megerMask == 2) {
            if (recommends != null && recommends.size() > 0) {
                recommendList.addAll(recommends);
            }
        } else if ( megerMask == 4 ) {
            if ( hot != null && hot.size() > 0 ) {
                hotComments.addAll(hot);
            }
            if ( all != null && all.size() > 0 ) {
                allComments.addAll(all);
            }
        }

        // poll (1), recommend (2) and comments (4) have all arrived
        if ( (loadedMask & 7) == 7 ) {
            int startPosition = items.size();
            boolean hasNew = false;

            if ( poll != null && poll.pollModels != null ) {
                pollIndex = items.size();
                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_poll_header_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_title),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_poll_subtitle));
                sectionTitle.item_type = 4;
                items.add(sectionTitle);
                poll.item_type = 5;
                items.add(poll);
            }

            if (recommendList.size() > 0) {
                recommendIndex = items.size();
                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_recommend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_recommend_title),
                        "");
                sectionTitle.item_type = 4;
                items.add(sectionTitle);
                items.addAll(recommendList);
                BaseDetail adSpace = new BaseDetail();
                adSpace.item_type = 7;
                items.add(adSpace);
                recommendAdIndex = items.size();
            }

            if (hotComments != null && hotComments.size() == 0 &&
                    allComments != null && allComments.size() == 0) {
                commentIndex = items.size();
                allCommentIndex = commentIndex;
                DetailModule sectionTitle = new DetailModule(
                        ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                        XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment),
                        "");
                sectionTitle.item_type = 4;
                items.add(sectionTitle);

                BaseDetail zeroComment = new BaseDetail();
                zeroComment.item_type = 9;
                items.add(zeroComment);
            } else {
                commentIndex = items.size();
                int hotCommentCount = 0;
                if ( hotComments.size() > 0 ) {
                    hasNew = true;
                    DetailModule sectionTitle = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_hot_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_hot_comment),
                            "");
                    sectionTitle.item_type = 4;
                    items.add(sectionTitle);
                    items.addAll(hotComments);
                    hotCommentCount = hotComments.size();
                }

                allCommentIndex = items.size();
                if (allComments.size() > 0 ) {
                    hasNew = true;
                    DetailModule sectionTitle = new DetailModule(
                            ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                            XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment),
                            "");
                    sectionTitle.item_type = 4;
                    items.add(sectionTitle);
                    items.addAll(allComments);
                }

                // Here paging state and the total are read from commentPresenter.
                if (!commentPresenter.noMore) {
                    hasNew = true;
                    BaseDetail loadMoreComment = new BaseDetail();
                    loadMoreComment.item_type = 10;
                    items.add(loadMoreComment);
                }

                // hasNew only gates danmaku loading here; the rows are announced by the size check
                // below, which also covers the zero-comment rows.
                if ( hasNew ) {
                    loadDanmaku(hotComments, allComments);
                }

                newsInfo.comment_count = hotCommentCount + commentPresenter.total;
                footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));
            }

            if ( items.size() > startPosition ) {
                adapter.notifyItemRangeInserted(startPosition, items.size() - startPosition);
            }
        }
    }

    @Override
    public void onCommentsLoaded(List<NewsDetailComment> comments, int commentTotal, boolean noMore) {
        if ( allCommentIndex > 0 ) {
            for (int i = allCommentIndex; i < items.size(); i++) {
                items.set(i, null);
            }

            Iterator<BaseDetail> it = items.iterator();
            while (it.hasNext()) {
                BaseDetail detail = it.next();
                if (detail == null) {
                    it.remove();
                }
            }
        }

        allCommentIndex = items.size();
        if (comments != null && comments.size() > 0) {
            allComments.addAll(comments);
        }

        DetailModule sectionTitle = new DetailModule(
                ContextCompat.getColor(XZAplication.getInstance(), R.color.news_detail_all_commend_title_color),
                XZAplication.getInstance().getResources().getString(R.string.news_detail_all_comment),
                "");
        sectionTitle.item_type = 4;
        items.add(sectionTitle);

        items.addAll(allComments);
        if (!noMore) {
            BaseDetail end = new BaseDetail();
            end.item_type = 10;
            items.add(end);
        }
        // The whole list is refreshed because rows were removed and re-added in place.
        adapter.notifyDataSetChanged();

        // Hot comments plus the reported total, the same formula as the other comment paths.
        newsInfo.comment_count = hotComments.size() + commentTotal;
        footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));

        ArrayList<Danmaku> _danmakuList = new ArrayList<Danmaku>();
        // Only the comments of this call become danmaku, replacing those on the view; a null list,
        // as onCommentAdded passes, leaves the view unchanged.
        if ( comments != null ) {
            for (NewsDetailComment theComment: comments) {
                Danmaku danmaku = new Danmaku(theComment);
                _danmakuList.add(danmaku);
            }
            danmakuLayout.danmakuView.setDanmakus(_danmakuList);
        }
    }

    @Override
    public void onCommentAdded(NewsDetailComment comment) {
        if ( comment != null ) {
            // hideDanmaku is true when the hide_danmaku preference is not set, and it gates adding
            // the comment as a danmaku below.
            boolean hideDanmaku = SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "hide_danmaku") ? false : true;
            comment.item_type = 8;
            allComments.add(0, comment);
            newsInfo.comment_count++;
            footView.setCommentCount(StringUtils.getNum(newsInfo.comment_count));

            // The flag passed as noMore is false exactly when the list currently ends with the
            // load-more row (type 10). That keeps the row present after the rebuild.
            boolean hasNoMoreComment = false;
            if (items.get(items.size() - 1).item_type == 10) {
                hasNoMoreComment = false;
            } else {
                hasNoMoreComment = true;
            }

            // The total passed is the new count minus the hot comments, so onCommentsLoaded's hot
            // plus total gives it back: with 2 hot and a count of 43, 41 is passed and 43 is shown
            // again.
            onCommentsLoaded(null, newsInfo.comment_count - hotComments.size(), hasNoMoreComment);
            // Scrolls to the all-comments title; the new comment is the first row after it.
            layoutManager.scrollToPositionWithOffset(allCommentIndex, 0);

            if(hideDanmaku){
                Danmaku danmaku = new Danmaku(comment);
                // A null danmakuList means no danmaku has been shown yet, so the host is told, the
                // list is created, and the view is started through a post on its own queue.
                if ( danmakuList == null ) {
                    detailHost.onFirstDanmakuAdded();
                    danmakuList = new ArrayList<Danmaku>();
                    danmakuList.add(danmaku);

                    danmakuLayout.danmakuView.setDanmakus(danmakuList);
                    danmakuLayout.danmakuView.post(new Runnable() {
                        @Override
                        public void run() {
                            danmakuLayout.danmakuView.start();
                        }
                    });
                } else {
                    danmakuLayout.danmakuView.addDanmaku(danmaku);
                }
            }
        }
    }

    @Override
    public void onSlideFinished() {
        if (extraClass != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_class", extraClass);
            bundle.putInt("extra_position", position);
            bundle.putParcelable("extra_info", newsInfo);
            EventEye.notifyObservers("ACTION_FLOWNEWS", null, bundle); //通知刷新
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FlowNewsListener)) {
            LogFactory.createLog().e("onAttach exception");
            throw new IllegalStateException("Activity not implements DetailListener");
        } else {
            LogFactory.createLog().i("onAttach");
            flowNewsListener = (FlowNewsListener) activity;
        }
    }

    /**
     * Replaces danmakuList with a new list built from hot comments first, then all comments; null
     * inputs add nothing, and the list is never null afterwards.
     */
    public void prepareDanmaku(List<NewsDetailComment> hot, List<NewsDetailComment> all) {
        danmakuList = new ArrayList<Danmaku>();
        if ( hot != null ) {
            for (NewsDetailComment theComment: hot) {
                Danmaku danmaku = new Danmaku(theComment);
                danmakuList.add(danmaku);
            }
        }
        if ( all != null ) {
            for (NewsDetailComment theComment: all) {
                Danmaku danmaku = new Danmaku(theComment);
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
    public void onDanmakuLiked(DanmakuView danmaku) {
        if ( !danmaku.danmaku.isLiked() ) {
            commentPresenter.setLiked(danmaku.danmaku.comment, true);
            danmaku.playAnimation();
        }
    }

    /**
     * Shows all current comments as danmaku. The host is told whether the list is empty, and the
     * view starts only when there is at least one danmaku and hide_danmaku is not set.
     */
    public void loadDanmaku(List<NewsDetailComment> hot, List<NewsDetailComment> all) {
        prepareDanmaku(hot, all);
        danmakuLayout.danmakuView.setDanmakus(danmakuList);

        boolean hideDanmaku = SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "hide_danmaku") ? false : true;
        boolean isEmpty = danmakuList != null && danmakuList.isEmpty();

        detailHost.onDanmakusLoaded(isEmpty);

        if ( danmakuList != null && danmakuList.size() > 0 && hideDanmaku ) {
            danmakuLayout.danmakuView.post(new Runnable() {
                @Override
                public void run() {
                    danmakuLayout.danmakuView.start();
                }
            });
        }
    }

    /**
     * Callback to the host activity, made with the article each time its detail loads
     * successfully.
     */
    public interface FlowNewsListener {
        void onNewsReady(FlowNewsinfo newsinfo);
    }
}
