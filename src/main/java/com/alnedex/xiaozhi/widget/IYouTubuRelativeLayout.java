package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The video row's player area: getFixHeight gives the top and bottom padding that letterboxes a
 * 16:9 player inside it.
 */
public class IYouTubuRelativeLayout extends RelativeLayout {

    public IYouTubuRelativeLayout(Context context) {
        super(context);
    }

    public IYouTubuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IYouTubuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getFixHeight() {
        return Math.max(0, (getHeight() - getWidth() * 9 / 16) / 2);
    }
}
