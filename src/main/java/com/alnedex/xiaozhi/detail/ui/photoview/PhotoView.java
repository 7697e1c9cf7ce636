package com.alnedex.xiaozhi.detail.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen photo of the gallery and large-photo screens. Callers use it as a plain ImageView
 * (scale type, click to close, Glide target).
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
