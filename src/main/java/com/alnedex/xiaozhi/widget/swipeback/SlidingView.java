/*
 * Holds one content view and lets a rightward horizontal drag slide it off screen; on release the
 * content settles either back in place or fully out. Touches pass through onInterceptTouchEvent
 * and onTouchEvent, which decide whether a drag has begun and then keep scrollX between
 * -contentWidth and 0. On release, determinePage picks page 0 or 1, and smoothScrollTo animates
 * there with the Scroller, which computeScroll drives frame by frame. Each scrollTo reports
 * progress to the external PageChangeListener and to an inner ShadowPageListener, which feeds the
 * fading shadow drawn left of the content.
 */
package com.alnedex.xiaozhi.widget.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlidingView extends ViewGroup {

    /**
     * -1 means no pointer is being tracked.
     */
    protected int activePointerId = -1;

    private boolean enabled = true;

    private View content, filterView;

    /**
     * Page 0 means the content is in place; page 1 means it has slid fully out to the right.
     */
    private int targetPage = 0;
    protected VelocityTracker velocityTracker;
    private Scroller scroller;
    private PageChangeListener pageListener;

    private float lastMotionX, lastMotionY, initialMotionX;

    /**
     * isUnableToDrag is set once a gesture passes the slop in a direction that cannot start a
     * drag, and it blocks interception until the next ACTION_DOWN.
     */
    private boolean isAnimating, isBeingDragged, isUnableToDrag;


    /**
     * Ease-out curve 1 + (v-1)^5: it starts fast and slows near the end. For example, 0.5 maps to
     * 1 - 0.03125 = 0.96875.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float value) {
            value -= 1;
            return (value * value * value * value * value) + 1;
        }
    };

    private int touchSlop, maxFlingVelocity, minFlingVelocity;
    private int minFlingDistance;
    private PageChangeListener internalListener;
    /**
     * Last scroll progress, copied in by ShadowPageListener and read by drawShadow.
     */
    private float slideFraction;
    private int slideOffsetPx;
    private Paint shadowPaint;
    private final int shadowWidthDp = 6;
    private int shadowWidthPx;
    private boolean shouldDraw = true;


    public SlidingView(Context context) {

        this(context, null);

    }

    public SlidingView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init(context);

    }

    private void init(Context context) {
        setWillNotDraw(false);

        scroller = new Scroller(context, SCROLL_INTERPOLATOR);
        internalListener = new ShadowPageListener();
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging variant of the touch slop sets how far a finger must travel horizontally
        // before a drag can start.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        final float density = context.getResources().getDisplayMetrics().density;
        // 25dp, which is 75px on a screen with density 3. A release counts as a fling only if it
        // travels farther than this and faster than minFlingVelocity.
        minFlingDistance = (int) (25 * density);
        shadowWidthPx = (int) (shadowWidthDp * density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content always fills this view. Sliding scrolls this view and never moves the child.
        content.layout(0, 0, r - l, b - t);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!enabled) {
            return false;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Up or cancel ends the gesture without interception and clears the drag state and the
        // velocity tracker.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        // After a gesture is rejected, its remaining events pass through to the children until the
        // next down.
        if (action != MotionEvent.ACTION_DOWN && isUnableToDrag) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                if (activePointerId == -1) break;
                lastMotionX = initialMotionX = MotionEventCompat.getX(event, index);
                lastMotionY = MotionEventCompat.getY(event, index);

                if (canSwipe(event)) {
                    isUnableToDrag = false;
                    isBeingDragged = false;
                } else {
                    isUnableToDrag = true;
                }

                // A touch that lands during a settle animation grabs the content at once. This
                // method then returns true, so the down goes to onTouchEvent, which stops the
                // scroll.
                if (!scroller.isFinished()) {
                    startDrag();
                }

                break;
            case MotionEvent.ACTION_MOVE:

                maybeStartDrag(event);
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }

        // Movement is recorded here only before a drag starts; after that, onTouchEvent records
        // it.
        if (!isBeingDragged) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        // Returning true takes over the gesture, so the children get a cancel and the later events
        // arrive at onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (!enabled) {
            return false;
        }

        if (!isBeingDragged && !canSwipe(event)) {
            return false;

        }

        final int action = event.getAction();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();

        }
        velocityTracker.addMovement(event);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                lastMotionX = initialMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                if (!isBeingDragged) {
                    maybeStartDrag(event);
                    if (isUnableToDrag) {
                        return result;

                    }

                }

                if (isBeingDragged) {
                    // The local holds a pointer index. getActivePointerIndex resets the field to
                    // -1 when that pointer is no longer in the event, which the next check reads.
                    int activePointerId = getActivePointerIndex(event, this.activePointerId);
                    if (this.activePointerId == -1)
                        break;

                    float x = MotionEventCompat.getX(event, activePointerId);
                    // deltaX is negative when the finger moves right, which makes scrollX more
                    // negative and moves the content right. A finger going from 100 to 130 turns
                    // scrollX 0 into -30, and the result is clamped to [-contentWidth, 0].
                    float deltaX = lastMotionX - x;
                    lastMotionX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    final float leftBound = getLeftBound();
                    final float rightBound = getRightBound();
                    if (scrollX < leftBound) {
                        scrollX = leftBound;
                    } else if (scrollX > rightBound) {
                        scrollX = rightBound;
                    }

                    // Keeps the fraction dropped by the int cast in lastMotionX so that sub-pixel
                    // movement accumulates. For example, scrollX -30.6 scrolls to -30 and shifts
                    // lastMotionX by -0.6.
                    lastMotionX += scrollX - (int) scrollX;
                    scrollTo((int) scrollX, getScrollY());

                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Pixels per second, capped at maxFlingVelocity; a positive value means the
                    // finger moved right.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);

                    // Share of the content slid away: scrollX -300 on 600px content gives 0.5.
                    final float scrollOffset = (float) -getScrollX() / getContentWidth();
                    final int activePointerIndex = getActivePointerIndex(event, activePointerId);

                    if (activePointerId != -1) {
                        final int totalDelta = (int) (MotionEventCompat.getX(event, activePointerIndex) - initialMotionX);
                        int nextPage = determinePage(scrollOffset, initialVelocity, totalDelta);
                        setCurrentPage(nextPage, true, initialVelocity);
                    } else {
                        // If the tracked pointer has left the event, the settle goes to the last
                        // chosen page instead.
                        setCurrentPage(targetPage, true, initialVelocity);
                    }
                    activePointerId = -1;
                    resetTouch();
                } else {
                    // A gesture that never became a drag re-applies the current scroll, which
                    // sends the position to the listeners again.
                    scrollTo(getScrollX(), getScrollY());
                    resetTouch();
                }

                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // The new finger becomes the active pointer, and lastMotionX restarts from its
                // position so the content does not jump.
                int index = MotionEventCompat.getActionIndex(event);
                lastMotionX = MotionEventCompat.getX(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;

            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                // After the switch, lastMotionX is re-read from whichever pointer is now active.
                int activePointerId = getActivePointerIndex(event, this.activePointerId);
                if (this.activePointerId != -1)
                    lastMotionX = MotionEventCompat.getX(event, activePointerId);
                break;

        }

        // Every event that reaches this point is reported as handled, so the rest of the gesture
        // keeps arriving here.
        result = true;

        return result;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {

        this.pageListener = listener;

    }


    private float getLeftBound() {
        return -content.getWidth();
    }

    private float getRightBound() {

        return 0;
    }

    private int getContentWidth() {
        return content.getWidth();
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Returns -1 and clears activePointerId when the pointer is missing from the event.
     */
    private int getActivePointerIndex(MotionEvent event, int activePointerId) {
        int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index == -1) {
            this.activePointerId = -1;
        }
        return index;
    }

    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        activePointerId = -1;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

    }

    private void startDrag() {
        isBeingDragged = true;
    }

    /**
     * If the lifted finger was the active one, tracking moves to index 1 when index 0 lifted and
     * to index 0 otherwise. The velocity history is cleared because it belongs to the old finger.
     */
    private void onSecondaryPointerUp(MotionEvent event) {

        int actionIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, actionIndex);

        if (pointerId == activePointerId) {
            int newIndex = actionIndex == 0 ? 1 : 0;
            lastMotionX = MotionEventCompat.getX(event, newIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newIndex);

            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }

    }

    /**
     * A drag starts only when horizontal travel since the last point passes touchSlop, exceeds the
     * vertical travel and goes right. With slop 16, dx 20 and dy 5 start a drag, while dx -20
     * rejects the gesture. Below the slop nothing changes, so a later move can still start the
     * drag.
     */
    private void maybeStartDrag(MotionEvent event) {
        int actionIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, actionIndex);
        if (pointerId == -1)
            return;

        final float x = MotionEventCompat.getX(event, actionIndex);
        final float y = MotionEventCompat.getY(event, actionIndex);
        final float deltaX = x - lastMotionX;
        final float deltaY = y - lastMotionY;
        final float absDeltaX = Math.abs(deltaX);
        final float absDeltaY = Math.abs(deltaY);

        if (absDeltaX > touchSlop && absDeltaX > absDeltaY && isRightward(deltaX)) {
            startDrag();
            // Resets the reference point so that the first dragged move does not jump by the slop
            // distance.
            this.lastMotionX = x;
            this.lastMotionY = y;
        } else if (absDeltaX > touchSlop) {
            isUnableToDrag = true;
        }
    }

    private boolean canSwipe(MotionEvent event) {
        return true;
    }

    private boolean isRightward(float deltaX) {
        return deltaX > 0;
    }

    @Override
    public void computeScroll() {

        // Runs during drawing. Each frame advances the Scroller, applies its position and
        // invalidates to ask for the next frame; once the Scroller is finished, isAnimating is
        // cleared.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }

            invalidate();

        } else {
            stopScrolling();
        }
    }

    /**
     * Splits a scroll value into page and offset relative to this view's width. With width 600,
     * scrollX -150 gives page 0, 150px and 0.25, and scrollX -600 gives page 1, 0px. While a drag
     * is in progress the page is reported as 0, so dragging alone never reports page 1.
     */
    private void updatePageScroll(int scrollX) {
        int page = getWidth();
        final int scrollA = Math.abs(scrollX);
        final int offsetPix = scrollA % page;
        int currentPage = scrollA / page;

        dispatchPageScrolled(isBeingDragged ? 0 : currentPage, (float) offsetPix / page, offsetPix);
    }

    protected void dispatchPageScrolled(int position, float offset, int offsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, offset, offsetPixels);
        }

        // The shadow listener is notified whether or not an external listener is set.
        internalListener.onPageScrolled(position, offset, offsetPixels);

    }

    private void setCurrentPage(int nextPage, boolean smoothScroll, int initialVelocity) {
        targetPage = nextPage;
        int finalScrollX = pageToScrollX(targetPage);

        if (pageListener != null) {
            pageListener.onPageSelected(targetPage);
        }

        internalListener.onPageSelected(targetPage);
        if (smoothScroll) {
            smoothScrollTo(finalScrollX, 0, initialVelocity);

        } else {
            stopScrolling();
            scrollTo(finalScrollX, 0);

        }
    }

    /**
     * Page 0 returns content.getLeft(), which onLayout sets to 0. Page 1 returns
     * -content.getRight(), the negative content width. Any other page gives 0.
     */
    public int pageToScrollX(int page) {
        int scrollX = 0;
        switch (page) {
            case 0:
                scrollX = content.getLeft();
                break;
            case 1:
                scrollX = -content.getRight();
                break;

        }
        return scrollX;
    }

    /**
     * A fling (distance above minFlingDistance and speed above minFlingVelocity) goes to page 1
     * only when both the speed and the distance point right; any other fling goes to page 0. A
     * slower release rounds the slide fraction, so 0.4 stays open, while 0.5 and above close.
     */
    private int determinePage(float scrollOffset, int velocity, int delta) {
        int nextPage = 0;
        if (Math.abs(delta) > minFlingDistance && Math.abs(velocity) > minFlingVelocity) {
            if (velocity > 0 && delta > 0) {
                nextPage = 1;
            }
        } else {
            nextPage = Math.round(0 + scrollOffset);
        }

        return nextPage;
    }

    /**
     * Aborts a running settle and clears isAnimating. No scrollTo is made, so the view keeps its
     * current scroll.
     */
    private void stopScrolling() {
        if (isAnimating) {
            scroller.abortAnimation();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
        }

        isAnimating = false;

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        updatePageScroll(x);
    }


    private void smoothScrollTo(int destX, int destY, int velocity) {
        // There is nothing to animate without a child.
        if (getChildCount() == 0) {
            return;
        }

        int sx = getScrollX();
        int sy = getScrollY();
        int dx = destX - sx;
        int dy = destY - sy;
        // Already at the destination: stop and send the position again instead of starting a
        // zero-length scroll.
        if (dx == 0 && dy == 0) {
            stopScrolling();
            scrollTo(sx, sy);
            return;
        }

        isAnimating = true;
        int width = getContentWidth();
        int halfWidth = width / 2;
        float distanceInfluenceForSnapDuration = distortInterpolation(Math.min(1f, 1.f * Math.abs(dx) / width));
        float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration;
        velocity = Math.abs(velocity);

        int duration;
        if (velocity > 0) {
            // A faster release gives a shorter settle. For example, a distance of 300 at 3000 px/s
            // gives 4 * 100 = 400 ms, and the cap below limits every settle to 500 ms.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));

        } else {
            float pageWidth = width;
            float pageDelta = (float) Math.abs(dx) / pageWidth;
            int deltaDuration = (int) ((pageDelta + 1) * 100);
            duration = 500;
        }

        duration = Math.min(duration, 500);

        // The Scroller only computes positions; invalidate starts the computeScroll cycle that
        // applies them.
        scroller.startScroll(sx, sy, dx, dy, duration);

        invalidate();
    }

    public interface PageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    /**
     * Passes the moved fraction t in [0,1] through a sine that is 0 at t = 0.5. Smaller moves give
     * negative values and so shorten the distance used for the duration.
     */
    float distortInterpolation(float t) {
        return (float) Math.sin((float) ((t - 0.5f) * 0.4712389167638204));
    }

    /**
     * Replaces any earlier content, so this view holds one child. setContent must run before the
     * first measure or layout, because both read content directly.
     */
    public void setContent(View decorChild) {
        if (content != null) {
            this.removeView(content);
        }
        content = decorChild;
        this.addView(content);
    }

    public View getContentView() {
        return content;
    }

    public void setShouldDraw(boolean shouldDraw) {
        this.shouldDraw = shouldDraw;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the size the parent offers and gives the content exactly that width and height.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);

        content.measure(contentWidthSpec, contentHeightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

        // The shadow is drawn after the children, in the strip left of the content.
        if (shouldDraw) {
            drawShadow(canvas);
        }

    }


    private void drawShadow(Canvas canvas) {
        // Alpha falls from 180 as the slide progresses: fraction 0.25 gives 135. The rectangle
        // spans -slideOffsetPx to 0 in scrolled coordinates, which is the strip uncovered to the
        // left of the content.
        shadowPaint.setAlpha((int) (180 * (1 - slideFraction)));
        canvas.drawRect(-slideOffsetPx, 0, 0, getHeight(), shadowPaint);

    }

    private class ShadowPageListener implements PageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Progress is recorded only while shouldDraw is on; with it off, the shadow is neither
            // updated nor drawn.
            if (shouldDraw) {
                slideFraction = positionOffset;
                slideOffsetPx = positionOffsetPixels;
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

    }


    public void setFilterView(View filterView) {
        this.filterView = filterView;
    }
}
