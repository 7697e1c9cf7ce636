package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnedex.hotoday.R;

/**
 * Pull-to-refresh list: a header that shows the refresh spinner or a short tip, a footer that
 * loads more (by click, by reaching the end, or by startLoadMore), and an empty text
 * (R.id.listview_empty_txt) shown while the adapter has no rows.
 */
public class IListView extends ListView implements AbsListView.OnScrollListener {

    /** Header (type 1), empty text (type 2) and footer (type 3) targets of setHintText. */
    public static final int HINT_HEADER = 1;
    public static final int HINT_EMPTY = 2;
    public static final int HINT_FOOTER = 3;

    private static final long TIP_DURATION = 1500;

    public interface PullEventListener {
        void onPullDown();

        void onPullUp();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PullEventListener listener;
    private OnScrollListener userScrollListener;
    private ListAdapter dataAdapter;

    private LinearLayout header;
    private ProgressBar headerProgress;
    private TextView headerText;
    private TextView emptyText;
    private IListViewFooter footer;

    private boolean pulldownEnabled = true;
    private boolean pullUpEnabled = true;
    private boolean autoPullUpEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean scrollingDown;
    private int lastFirstVisible;
    private float downY = -1;
    private float pullDistance;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshing) {
                return;
            }
            refreshing = true;
            showHeader(true, getContext().getString(R.string.pulllistview_header_refreshing));
            if (listener != null) {
                listener.onPullDown();
            }
        }
    };

    private final Runnable hideHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                header.setVisibility(GONE);
            }
        }
    };

    public IListView(Context context) {
        super(context);
        init(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Header and footer sit in wrap_content containers, so hiding them frees their space.
        FrameLayout headerContainer = new FrameLayout(context);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(pad, 0, 0, 0);
        header.addView(headerText);
        header.setVisibility(GONE);
        headerContainer.addView(header);
        addHeaderView(headerContainer, null, false);

        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(context);
        emptyText.setId(R.id.listview_empty_txt);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(pad, pad * 8, pad, pad * 8);
        emptyText.setVisibility(GONE);
        footerContainer.addView(emptyText);
        footer = new IListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.setVisibility(GONE);
        footerContainer.addView(footer);
        addFooterView(footerContainer, null, false);

        super.setOnScrollListener(this);
    }

    public void setPullEventListener(PullEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        updateEmptyView();
    }

    /** Starts a refresh (header spinner, then onPullDown). */
    public void startRefresh() {
        startRefresh(0);
    }

    public void startRefresh(long delay) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delay);
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Loads the next page (footer spinner, then onPullUp) unless a load is running. */
    public void startLoadMore() {
        if (!pullUpEnabled || loadingMore || refreshing || getDataCount() == 0) {
            return;
        }
        loadingMore = true;
        footer.showLoading();
        if (listener != null) {
            listener.onPullUp();
        }
    }

    /**
     * Ends the pull-down (1) or pull-up (2) load, then runs {@code then} (may be null). A list
     * kept hidden until its first data (ChannelFragment, MediaActivity) shows from here.
     */
    public void finishLoad(int pull, Runnable then) {
        setVisibility(VISIBLE);
        if (pull == 1) {
            stopRefresh();
        } else if (pull == 2) {
            loadingMore = false;
            footer.hideLoading();
        }
        if (then != null) {
            then.run();
        }
        updateEmptyView();
    }

    /**
     * Sets a hint: target 1 header tip (shown briefly), 2 empty text, 3 footer text. The code
     * names the case for the caller (2001 tip, 3001/3002 footer, 4001 empty); text is a String
     * or a string resource id (0 or null clears it).
     */
    public void setHintText(int target, int code, Object text) {
        String s = null;
        if (text instanceof Integer) {
            int resId = (Integer) text;
            s = resId == 0 ? null : getContext().getString(resId);
        } else if (text != null) {
            s = text.toString();
        }
        if (target == HINT_HEADER) {
            if (s != null && !refreshing) {
                showHeader(false, s);
                handler.removeCallbacks(hideHeaderRunnable);
                handler.postDelayed(hideHeaderRunnable, TIP_DURATION);
            }
        } else if (target == HINT_EMPTY) {
            emptyText.setText(s);
        } else if (target == HINT_FOOTER) {
            if (s == null) {
                footer.hideLoading();
            } else {
                footer.setText(s);
            }
        }
    }

    public void setPulldownEnabled(boolean enabled) {
        pulldownEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        pullUpEnabled = enabled;
        updateEmptyView();
    }

    public void setAutoPullUpEnabled(boolean enabled) {
        autoPullUpEnabled = enabled;
    }

    /** Back to the start state: both pulls on, nothing loading. */
    public void initPullMode() {
        pulldownEnabled = true;
        pullUpEnabled = true;
        autoPullUpEnabled = true;
        loadingMore = false;
        stopRefresh();
        footer.hideLoading();
        updateEmptyView();
    }

    /** True when the content last moved up (the user scrolls towards the end). */
    public boolean isScrollingDown() {
        return scrollingDown;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        userScrollListener = null;
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(dataObserver);
            dataAdapter = null;
        }
    }

    private int getDataCount() {
        return dataAdapter == null ? 0 : dataAdapter.getCount();
    }

    private void updateEmptyView() {
        boolean empty = getDataCount() == 0;
        emptyText.setVisibility(empty ? VISIBLE : GONE);
        footer.setVisibility(!empty && pullUpEnabled ? VISIBLE : GONE);
    }

    private void showHeader(boolean loading, String text) {
        headerProgress.setVisibility(loading ? VISIBLE : GONE);
        headerText.setText(text);
        header.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                pullDistance = ev.getY() - downY;
                if (pulldownEnabled && !refreshing && pullDistance > 0 && getFirstVisiblePosition() == 0) {
                    showHeader(false, getContext().getString(pullDistance > getPullThreshold()
                            ? R.string.pulllistview_header_release : R.string.pulllistview_header_pull));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulldownEnabled && !refreshing && getFirstVisiblePosition() == 0) {
                    if (pullDistance > getPullThreshold()) {
                        startRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float getPullThreshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != lastFirstVisible) {
            scrollingDown = firstVisibleItem > lastFirstVisible;
            lastFirstVisible = firstVisibleItem;
        }
        // The footer came into view: load the next page.
        if (autoPullUpEnabled && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getDataCount() > 0 && firstVisibleItem > 0) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
