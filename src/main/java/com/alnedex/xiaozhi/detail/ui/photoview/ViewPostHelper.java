/*
 * Runs the runnable on the next animation frame via ViewPostHelperApi16 from API 16, otherwise
 * posts it after 16 ms.
 */
package com.alnedex.xiaozhi.detail.ui.photoview;

import android.os.Build;
import android.view.View;

public class ViewPostHelper {

	public static void postCompat(final View view, final Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			ViewPostHelperApi16.postOnAnimation(view, runnable);
		} else {
			view.postDelayed(runnable, 16);
		}
	}
}
