/*
 * A vertical LinearLayout that wraps one list or scroll view, with a header above it and a footer
 * below it, for pull-to-refresh and pull-to-load-more. The header is added in the constructor and
 * hidden by a negative top margin equal to its height. The footer is appended after inflation.
 * onInterceptTouchEvent takes over vertical moves once the inner content is at its top or bottom
 * and records pullDirection. onTouchEvent then moves only the header's top margin, which slides
 * every later child, and updates the hint states. On release it either fires a listener or snaps
 * back to -headerHeight. Both listeners are called synchronously, and the header or footer is
 * reset as soon as they return.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnedex.hotoday.R;

/**
 * Layout with a pull-down refresh header and a pull-up refresh footer
 */
public class PullToRefreshView extends LinearLayout{

	private boolean headerEnabled = true;
    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    /** Header */
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView lastUpdatedText;
    /**
     * Raw screen Y of the previous event. It is set on DOWN during interception and after each
     * MOVE in onTouchEvent.
     */
    private int lastY;
    private boolean headerLocked = false;
    /**
     * This starts at 0, which is none of the STATE_ values and is not REFRESHING, so gestures are
     * allowed from the start.
     */
    private int headerState;
    private RotateAnimation flipAnimation, reverseFlipAnimation;
    private Drawable arrowDrawable;

    /** Common */
    private LayoutInflater inflater;
    private View headerView;
    private View footerView;
    /**
     * Set only by checkScrollDirection and kept until the next detection. Its initial 0 equals
     * PULL_UP.
     */
    private int pullDirection;

    /** States */
    private static final int STATE_PULL_TO_REFRESH = 2;
    private static final int STATE_RELEASE_TO_REFRESH = 3;
    private static final int STATE_REFRESHING = 4;

    /** Footer */
    private ProgressBar footerProgress;
    private TextView footerHint;
    private boolean footerLocked = false;
    private int footerState;

    /**
     * Flag for Touch-trigger
     */
    private boolean touchDisabled;


    /**
     * Downward scrolling
     */
    private static final int PULL_DOWN = 1;

    /**
     * Upward scrolling
     */
    private static final int PULL_UP = 0;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * Both heights are measured once, before layout. -headerHeight is the resting margin, and
     * -(headerHeight + footerHeight) is the footer threshold.
     */
    private int headerHeight;
    private int footerHeight;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Load all of the animations we need in code rather than through XML
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The arrow turns 0 to -180 degrees about its centre in 250 ms, and fillAfter keeps it
        // turned once the animation ends.
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());

        // Perform the initial setup
        initHeader();
    }

    /**
     * 设置 pull刷新header view
     *
     * @param enabled true:显示 false：隐藏
     */
    public void setmHeaderViewEnable(boolean enabled) {
        // Only false has an effect, and it detaches the header; true does not add it back.
        if (headerView != null&&!enabled) {
            removeView(headerView);
        }
    }
    /**
     * 初始化header View
     */
    private void initHeader() {
        // Not attached yet, so the explicit params below apply when it is added.
        headerView = inflater.inflate(R.layout.xlistview_header, this, false);

        arrowImage = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        arrowDrawable = arrowImage.getDrawable();
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);

        // Perform initial measurement
        measureView(headerView);
        this.headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
        // Traced with a 60 px header: the margin is -60, which puts the header just above the top
        // edge. Pulling moves the margin towards 0.
        params.topMargin = -headerHeight;
        // init runs before XML children are inflated, so the header is always child 0.
        this.addView(headerView, params);

    }

    /**
     * 设置刷新头是否可见
     *
     * @param enabled true:显示，否则不显示
     */
    public void setPullRefreshHeaderEnable(boolean enabled) {
        headerEnabled = enabled;
        if (!headerEnabled) {
            // INVISIBLE keeps the header's space and margin, so the offset arithmetic is
            // unchanged.
            headerView.setVisibility(View.INVISIBLE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 footer
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);

        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);

        // Perform initial measurement
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
        // Appended after the XML children, so the footer is the last child. It is only revealed
        // when the header margin goes below -headerHeight.
        this.addView(footerView, params);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init footer
        initFooter();
        // Make sure we have the right number/types of children present
        checkChildren();
    }

    /**
     * Make sure we have the right number/types of children present
     */
    private void checkChildren() {
        int childCount = getChildCount();

        // The count includes the header and the footer, so the XML must supply at least one child.
        if (childCount < 3) {
            throw new IllegalArgumentException("This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        // The loop skips the last child, the footer. If several AdapterViews or ScrollViews are
        // present, the last one found is kept.
        for (int i = 0; i < childCount - 1; ++i) {
            View curChild = getChildAt(i);

            // 寻找 AdapterView
            if (curChild instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) curChild;
            }
            // 寻找 ScrollView
            if (curChild instanceof ScrollView) {
                scrollView = (ScrollView) curChild;
            }
        }

        // 没有找到 AdapterView或者 ScrollView
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Utility method to perform the measuring of a view
     *
     * @param childView the View to measure
     */
    private void measureView(View childView) {
        // First, we need a width and height in the form of measure specs
        ViewGroup.LayoutParams lp = childView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The parent spec of 0 is UNSPECIFIED. Only the measured height is read afterwards: an
        // exact height when the params give a positive one, otherwise the content's natural
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        childView.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so pointer-up and pointer-down events for other fingers fall to
        // default.
        int actionMasked = ev.getAction();
        // Raw coordinates are relative to the screen, so they do not shift as this layout slides
        // under the finger.
        int eventY = (int) ev.getRawY();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * 拦截MOVE事件，滚动头部和尾部
                 */
                int deltaY = eventY - lastY;
                // Returning true hands the rest of the gesture to onTouchEvent. lastY is not
                // updated here, so the first delta there is measured from DOWN.
                if (checkScrollDirection(deltaY)) {
                    return true;
                }
                break;

            default:
                break;
        }

        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event counts as consumed without being handled only when touchDisabled is set.
        boolean ret = true;
        if (!touchDisabled) {
            int eventY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    /**
                     * ACTION_UP、ACTION_CANCEL时满足一定条件上拉或刷新获取数据
                     */
                    int topMargin = getHeaderTopMargin();
                    // Release to refresh
                    if (pullDirection == PULL_DOWN) {
                        // Traced with a 60 px header: releasing at margin 0 or above refreshes,
                        // while releasing at -10 snaps back to -60.
                        if (topMargin >= 0) {
                            triggerHeaderRefresh();
                        } else {
                            setHeaderTopMargin(-this.headerHeight);
                        }
                    } else if (pullDirection == PULL_UP) {
                        // Traced with header 60 and footer 50: releasing at -110 or beyond loads
                        // more, while -90 snaps back to -60.
                        if (Math.abs(topMargin) >= this.headerHeight + this.footerHeight) {
                            triggerFooterRefresh();
                        } else {
                            // Cancel refresh
                            setHeaderTopMargin(-this.headerHeight);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    /**
                     * ACTION_MOVE 不停判断当前头部或尾部的状态
                     */
                    int deltaY = eventY - lastY;
                    // When scrolling
                    if (pullDirection == PULL_DOWN && !headerLocked) {
                        // Either lock flag set to true would skip the state update for that
                        // direction.
                        updateHeaderState(deltaY);
                    } else if (pullDirection == PULL_UP && !footerLocked) {
                        updateFooterState(deltaY);
                    }
                    // Updating lastY on every move makes the next delta incremental.
                    lastY = eventY;
                    break;
            }
            ret = super.onTouchEvent(event);
        }

        return ret;

    }

    /**
     * Checks whether the gesture represents vertical scrolling
     *
     * @param deltaY the change over a single step (down is negative)
     * @return true if the gesture is scrolling up or down, false otherwise
     */
    private boolean checkScrollDirection(int deltaY) {
        // No new pull starts while the header or footer is refreshing.
        boolean ret = false;
        // Prevent manipulation of views that are already transitioning
        if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
            return ret;
        }
        // Check that we're at the very top/bottom of the scroll
        if (adapterView != null) {
            // When pulling down
            if (deltaY > 0) {
                View childView = adapterView.getChildAt(0);
                if (childView == null) {
                    return ret;
                }
                // The list counts as at its top when its first item is visible and its first child
                // sits at y = 0.
                if (adapterView.getFirstVisiblePosition() == 0 && childView.getTop() == 0) {
                    pullDirection = PULL_DOWN;
                    return true;
                } else {
                    int paddingTop = adapterView.getPaddingTop();
                    int top = childView.getTop();
                    // Allows an 8 px tolerance around paddingTop. With padding 10 and a child top
                    // of 14, the difference is 4, so the pull counts as downward.
                    if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - paddingTop) <= 8) {// 解决headerview的listview出现部分padding不正确
                        pullDirection = PULL_DOWN;
                        return true;
                    }
                }
                // When pulling up
            } else if (deltaY < 0) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return ret;
                }
                // The bottom is compared with this layout's height, not the list's height. The
                // last adapter item must also be visible.
                if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullDirection = PULL_UP;
                    return true;
                }
            }
        }
        // Checked only if the adapter view did not already return true.
        if (scrollView != null) {
            // When pulling down
            View view = (View) scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                ret = true;
                pullDirection = PULL_DOWN;
                // When pulling up
            } else if (deltaY < 0 && view.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                ret = true;
                pullDirection = PULL_UP;
            }
        }
        return ret;
    }

    /**
     * Update headers state according to offset 根据拖动距离，更新头部
     *
     * @param deltaY the headers offset
     */
    private void updateHeaderState(int deltaY) {
        // The margin has already moved by the time the state is chosen.
        int newTopMargin = computeHeaderMargin(deltaY);
        // If not yet overscrolled and previous overscrolled
        if (newTopMargin >= 0 && headerState != STATE_RELEASE_TO_REFRESH) {
            // Reached at most once per crossing, because of the state guard. The hint changes to
            // ready and the arrow flips.
            headerHint.setText(com.misadex.R.string.xlistview_header_hint_ready);
            lastUpdatedText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipAnimation);
            // Set state to overscrolled
            headerState = STATE_RELEASE_TO_REFRESH;
            // If overscrolled and showing previous release
        } else if (newTopMargin < 0 && newTopMargin > -this.headerHeight) {
            // This branch runs on each move while the margin is between -headerHeight and 0,
            // restarting the same flip animation each time.
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipAnimation);
            // Set state to not overscrolled
            headerHint.setText(com.misadex.R.string.xlistview_header_hint_normal);
            headerState = STATE_PULL_TO_REFRESH;
        }
    }

    /**
     * Update footers state according to offset 根据拖动距离，更新尾部
     *
     * @param deltaY the footers offset
     */
    private void updateFooterState(int deltaY) {
        int newTopMargin = computeHeaderMargin(deltaY);
        // If not yet overscrolled and previous overscrolled
        if (Math.abs(newTopMargin) >= this.headerHeight + this.footerHeight && footerState != STATE_RELEASE_TO_REFRESH) {
            footerHint.setText(com.misadex.R.string.xlistview_footer_hint_ready);
            footerState = STATE_RELEASE_TO_REFRESH;
            // If overscrolled and showing previous release
        } else if (Math.abs(newTopMargin) < this.headerHeight + this.footerHeight) {
            footerHint.setText(com.misadex.R.string.xlistview_footer_hint_normal);
            footerState = STATE_PULL_TO_REFRESH;
        }
    }

    /**
     * Compute Header margin and animate header、footer view measuring the scroll
     * 测量头部及尾部的高度
     *
     * @param deltaY
     * @return newTopMargin
     */
    private int computeHeaderMargin(int deltaY) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        // Only 30% of the finger travel is applied. From -60, a delta of 3 gives -59.1, cast to
        // -59; a delta of -3 gives -60.9, cast to -60, so there is no movement.
        float newTopMargin = layoutParams.topMargin + deltaY * 0.3f;
        // This is to improve responsiveness
        // 当上拉刷新并且头部的高度大于设定值时，不一定要给每个dy计算出真实的scrollBy()，返回上一次top即可
        if (deltaY > 0 && pullDirection == PULL_UP && Math.abs(layoutParams.topMargin) <= this.headerHeight) {
            return layoutParams.topMargin;
        }
        // 当下拉刷新并且头部的高度大于设定值时，不一定要给每个dy计算出真实的scrollBy()，返回上一次top即可
        if (deltaY < 0 && pullDirection == PULL_DOWN && Math.abs(layoutParams.topMargin) >= this.headerHeight) {
            // While pulling down, an upward move stops at -headerHeight, so the header cannot rise
            // past its resting position.
            return layoutParams.topMargin;
        }
        // In a vertical LinearLayout this margin shifts every later child, including the content
        // and the footer.
        layoutParams.topMargin = (int) newTopMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
        return layoutParams.topMargin;
    }

    /**
     * Trigger the header to refresh
     */
    private void triggerHeaderRefresh() {
        // The header is fully exposed, showing the progress bar and the refreshing label, while
        // the listener runs synchronously.
        headerState = STATE_REFRESHING;
        setHeaderTopMargin(0);
        arrowImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText(com.misadex.R.string.xlistview_refresh_label);
        if (headerListener != null) {
            headerListener.onRefresh(this);
        }
        // The header resets as soon as onRefresh returns, so work the listener starts
        // asynchronously is not shown here.
        setHeaderTopMargin(-this.headerHeight);
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageDrawable(arrowDrawable);
        headerProgress.setVisibility(View.GONE);
        headerHint.setText(com.misadex.R.string.xlistview_header_hint_normal);
        headerState = STATE_PULL_TO_REFRESH;

    }

    /**
     * Trigger the footer to refresh
     */
    private void triggerFooterRefresh() {
        // A margin of -(headerHeight + footerHeight) brings the whole footer into view.
        footerState = STATE_REFRESHING;
        setHeaderTopMargin(-(this.headerHeight + this.footerHeight));
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText("");
        if (footerListener != null) {
            footerListener.onLoadMore(this);
        }
        // The footer resets right after onLoadMore returns, just as the header does after
        // onRefresh.
        setHeaderTopMargin(-this.headerHeight);
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(com.misadex.R.string.xlistview_footer_hint_normal);
        footerState = STATE_PULL_TO_REFRESH;
    }

    /**
     * 设置HEADER上次刷新时间
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        // null hides the time text.
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * @return 头部顶部的margin
     */
    private int getHeaderTopMargin() {
        // The header's top margin is the single offset for both pulls.
        LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    /*
     * 设置顶部顶部的margin
     */
    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * If no listener is set, a release past the threshold still runs the refresh-and-reset
     * sequence.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerListener = footerRefreshListener;
    }

    /**
     * 定义顶部刷新监听器
     */
    public interface OnHeaderRefreshListener {
        public void onRefresh(PullToRefreshView view);
    }

    /**
     * 定义尾部刷新监听器
     */
    public interface OnFooterRefreshListener {
        public void onLoadMore(PullToRefreshView view);
    }

}
