/*
 * A ViewPager that catches an IllegalArgumentException from its base touch handling, logs it and
 * reports the event as unhandled rather than letting it propagate.
 */
package com.alnedex.xiaozhi.detail.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			ret = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here means the pager does not take the gesture from its children.
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
