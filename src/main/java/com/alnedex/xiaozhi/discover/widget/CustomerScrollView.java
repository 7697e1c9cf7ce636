/*
 * Gives the first child of a ScrollView an elastic overscroll: while the outer view sits at its
 * top or bottom, finger movement scrolls the child's own content by a scaled amount, and on
 * release the child is stepped back to zero. Touch events reach handleScrollAction through
 * onInterceptTouchEvent and onTouchEvent; a release calls startFling, which hands the return to
 * ScrollHandler. The return state (pendingScroll, scrollStep, isFlinging) is static, so every
 * instance of this view shares it.
 */
package com.alnedex.xiaozhi.discover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alnedex.hotoday.R;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class CustomerScrollView extends ScrollView {

    /**
     * Dragging moves the child only while its scrollY lies strictly between -scrollThreshold and
     * scrollThreshold.
     */
    private int scrollThreshold = 120;// scroll 的最大距离
    private float scrollRatio = 0.5f;
    private float lastY;
    private View child;
    private ScrollHandler scrollHandler;
    Context context;
    private static int pendingScroll = 0;
    private static boolean isFlinging = false;
    private static int scrollStep = 0;

    /**
     * Drives the return by posting messages to itself and holds the child weakly, so a queued
     * message does not keep the view alive.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<View> viewRef ;
        public ScrollHandler(View view) {
            super();
            viewRef=new WeakReference<>(view);
        }
        public void setView(View view){
            viewRef=new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(viewRef==null||viewRef.get()==null){
                return;
            }
            // Example: releasing at child scrollY 90 gives step 4, so ticks go 86, 82 … 2; then -2
            // is clamped to 0, the child is scrolled to 0 and the next tick stops.
            if (pendingScroll != 0 && isFlinging) {
                pendingScroll -= scrollStep;
                if ((scrollStep < 0 && pendingScroll > 0)
                        || (scrollStep > 0 && pendingScroll < 0))
                    pendingScroll = 0;

                viewRef.get().scrollTo(0, pendingScroll);
                sendEmptyMessageDelayed(0, 15);
            }
        }
    };

    public CustomerScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            // The first two ChannelScrollview attributes give the threshold and ratio; when absent
            // they keep 120 and 0.5.
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ChannelScrollview);
            scrollThreshold = ta.getInt(0, 120);
            scrollRatio = ta.getFloat(1, 0.5f);
            ta.recycle();
        }
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // child and scrollHandler are set only here, so without an inflated child
        // handleScrollAction and startFling never run.
        if (getChildCount() > 0) {
            child = getChildAt(0);
            if(scrollHandler==null){
                scrollHandler = new ScrollHandler(child);
            }else {
                scrollHandler.setView(child);
            }
            
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // Calling onTouchEvent from the intercept path lets this view follow the drag even when a
        // child consumes the events.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {

        if (child != null) {
            handleScrollAction(event);
        }
        try {
            // An IllegalArgumentException from ScrollView's own handling is swallowed and the
            // event reported as handled.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return true;
    }

    private void handleScrollAction(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                if (child.getScrollY() != 0) {
                    isFlinging = true;
                    startFling();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                // dy is positive when the finger moves up; a 40 px move up with ratio 0.5 scrolls
                // the child by 20.
                int dy = (int) (lastY - currentY);
                lastY = currentY;
                if (isAtEdge()) {
                    int scrollY = child.getScrollY();
                    if (scrollY < scrollThreshold
                            && scrollY > -scrollThreshold) {
                        child.scrollBy(0, (int) (dy * scrollRatio));
                        // Clearing isFlinging during a drag stops a return still running from an
                        // earlier release.
                        isFlinging = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isAtEdge() {
        // offset is the outer view's largest scroll position, so the check holds only at the very
        // top or very bottom.
        int offset = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return (scrollY == 0 || scrollY == offset);
    }

    private void startFling() {
        pendingScroll = child.getScrollY();
        // Splits the return into about 20 steps; offsets smaller than 20 px give 0, so a step of 1
        // or -1 is used instead.
        scrollStep = pendingScroll / 20;
        if (scrollStep == 0) {
            scrollStep = pendingScroll > 0 ? 1 : -1;
        }
        scrollHandler.sendEmptyMessage(0);
    }

}
