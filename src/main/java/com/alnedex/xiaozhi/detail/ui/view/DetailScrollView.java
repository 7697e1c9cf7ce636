/*
 * ScrollView that forwards each scroll position change to one optional listener, after the base
 * class has handled the change. setOnScrollListener replaces any earlier listener, and passing
 * null stops the callbacks. The four constructors only pass through to ScrollView; the
 * four-argument one is marked for Lollipop and later.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DetailScrollView extends ScrollView {

	/**
	 * onScrolled receives the new horizontal and vertical offsets, then the old ones.
	 */
	public interface OnScrollListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}
	
	private OnScrollListener scrollListener;
	
	public DetailScrollView(Context context) {
		super(context);
	}

	public DetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
	
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}
	
}
