/*
 * Scales the duration of every scroll started through the five-argument startScroll by a settable
 * factor. The factor defaults to 1, so timing is unchanged until setScaleFactor is called.
 */
package com.alnedex.xiaozhi.main.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    private double scaleFactor = 1d;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double s) {
        this.scaleFactor = s;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int. For example, 250 ms becomes 625 ms at factor
        // 2.5 and 125 ms at factor 0.5.
        super.startScroll(startX, startY, dx, dy, (int) ((double) duration * this.scaleFactor));
    }

}
