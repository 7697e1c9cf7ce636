/*
 * An image button that switches the detail page between its web and native views. webShown holds
 * the current side. A click that comes at least 500ms after the last accepted one asks the
 * listener to show the other side, then flips the state and icon. setButtonRes sets the state and
 * icon without calling the listener.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;

public class NewsDetailSmartViewSwitchButton extends ImageButton {

	/**
	 * true shows the normal icon and means the web view is current; false shows the pressed icon.
	 */
	private Boolean webShown = true;
	
	public NewsDetailSmartViewSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewsDetailSmartViewSwitchButton(Context context) {
		super(context);
	}

	public void setSwitchListener(final SwitchListener listener) {
		this.setOnClickListener(new OnClickListener() {

			// Belongs to this listener instance, so calling setSwitchListener again starts a fresh
			// debounce.
			private long lastClickTime = 0L;
			@Override
			public void onClick(View v) {
				long currentTimeMillis = System.currentTimeMillis();
				// Clicks at 1000ms and 1300ms: the second is ignored. A click at 1600ms is
				// accepted. abs also accepts a click if the clock moves backwards.
				if (Math.abs(currentTimeMillis - lastClickTime) >= 500) {
					lastClickTime = currentTimeMillis;
					// The callback names the side being switched to, not the one currently shown.
					if (webShown) {
						if (listener != null) {
							listener.onNativeShow();
							LogFactory.createLog().i("Native is show");
						}
					} else {
						if (listener != null) {
							listener.onWebShow();
							LogFactory.createLog().i("Web is show");
						}
					}
					// State and icon flip even when no listener is set.
					toggleView();
				}
			}
			
		});
	}
	
	public void toggleView() {
		if (webShown) {
			webShown = false;
			setImageResource(R.drawable.news_detail_smart_view_icon_pressed);
		} else {
			webShown = true;
			setImageResource(R.drawable.news_detail_smart_view_icon_normal);
		}
	}
	
	public void setButtonRes(boolean isWebShown) {
		webShown = isWebShown;
		if (isWebShown) {
			setImageResource(R.drawable.news_detail_smart_view_icon_normal);
		} else {
			setImageResource(R.drawable.news_detail_smart_view_icon_pressed);
		}
	}
	
	public boolean getIsWebShow() {
		return webShown;
	}
	
	public interface SwitchListener {
		void onWebShow();
		void onNativeShow();
	}
}
