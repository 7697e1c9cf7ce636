package com.alnedex.xiaozhi.main.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain tab strip (setViewPager, setOnPageChangeListener); same behaviour as
 * PagerSlidingTabStrip.
 */
public class OriginPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public OriginPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public OriginPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
