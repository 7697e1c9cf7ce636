package com.alnedex.xiaozhi.detail.ui.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class ViewPostHelperApi16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
