/*
 * Lets the user swipe an Activity's screen to the right to close it. The constructor takes the
 * decor view's first child out of the window, hands it to a SlidingView as the draggable content,
 * and puts itself into the decor view in that child's place. The SlidingView reports scroll
 * progress to an inner listener. That listener forwards the progress to an optional
 * SlideAnimListener and finishes the Activity when the reported position is 1.
 */
package com.alnedex.xiaozhi.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingLayout extends FrameLayout {

    private View content;
    private SlidingView slidingView;
    private SlidingView.PageChangeListener pageListener;

    private SlideAnimListener animListener;
    private final int edgeFlag = 1;
    private Activity activity;

    private SlideFinishListener finishListener;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slidingView = new SlidingView(context);
        this.addView(slidingView);
        pageListener = new SlidingPageListener();
        slidingView.setOnPageChangeListener(pageListener);
        // The context must be an Activity. Whatever child its decor view holds at this moment
        // becomes the sliding content.
        activity = (Activity) context;
        wrapContent(activity);
    }

    private void wrapContent(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        // The child must be detached first, because SlidingView adds it as its own child and a
        // view can have only one parent.
        decorView.removeView(decorChild);
        setContentView(decorChild);
        decorView.addView(this);

    }

    private void setContentView(View decorChild) {
        this.content = decorChild;
        slidingView.setContent(decorChild);
    }

    public void setOnAnimListener(SlideAnimListener listener) {

        this.animListener = listener;
        // Registering an animation listener turns off SlidingView's built-in shadow, which leaves
        // the visual effect to the listener.
        slidingView.setShouldDraw(false);
    }

    public void setOnFinishListener(SlideFinishListener listener) {
        this.finishListener = listener;
    }

    public SlidingView getSlidingView() {
        return slidingView;
    }

    private class SlidingPageListener implements SlidingView.PageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // SlidingView reports position 1 only when it is not being dragged and the content has
            // moved a full width away. The finish listener runs before the Activity is finished.
            if (position == 1) {
                if (finishListener != null) {
                    finishListener.onSlideFinished();
                }
                activity.finish();
            }
            if (animListener != null) {
                animListener.onSlide(content, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    public interface SlideAnimListener {
        public void onSlide(View content, float positionOffset, int positionOffsetPixels);
    }

    public interface SlideFinishListener {
        public void onSlideFinished();
    }
}
