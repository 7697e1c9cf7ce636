/*
 * Plays a frame-by-frame AnimationDrawable loaded from a resource on one ImageView, and can start,
 * stop or toggle it. Stopping shows a single still frame and tags the view with "reset" under the
 * R.drawable.sad_1 key. The next start sees that tag and puts the whole AnimationDrawable back on
 * the view before starting it, so stop and start can alternate on the same view.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.alnedex.hotoday.R;

public class MoodAnimator {

	private ImageView imageView;
	private int drawableRes;
	private AnimationDrawable animation;

	public MoodAnimator(int drawableRes, ImageView imageView) {
		this.drawableRes = drawableRes;
		this.imageView = imageView;
		// The cast throws ClassCastException unless the resource is an animation-list drawable,
		// and the constructor starts playback right away.
		animation = (AnimationDrawable) this.imageView.getContext().getResources().getDrawable(drawableRes);
		this.imageView.setImageDrawable(animation);
		start();
	}

	public void start() {
		if (imageView != null) {

			// The tag is written by showFrame. Restoring the full drawable here is what lets
			// playback be seen again after the view was switched to a single frame.
			Object tag = imageView.getTag(R.drawable.sad_1);
			if (tag != null && tag instanceof String) {
				if ("reset".equals((String) tag)) {
					// reset animation
					imageView.setImageDrawable(animation);
					imageView.setTag(R.drawable.sad_1, "");
				}
			}
		}
		if (animation != null && !animation.isRunning()) {
			animation.start();
			Log.i("@@", "mood  start  开始动画");
		}
	}

	public void stop() {
		if (animation != null && animation.isRunning()) {
			animation.stop();
			// stop leaves frame 0 on screen rather than whichever frame was current when it
			// stopped.
			showFrame(0);
			Log.i("@@", "mood stop 停止动画");
		}
	}

	protected void toggle() {
		// stop or start
		if (animation != null && animation.isRunning()) {
			animation.stop();
			showFrame(0);
			Log.i("@@", "mood stopOrStart 停止动画");
		} else if (animation != null && !animation.isRunning()) {
			start();
			Log.i("@@", "mood stopOrStart 开始动画");
		}
	}

	public void showFrame(int frame) {
		if (imageView != null) {
			imageView.setImageDrawable(animation.getFrame(frame));
			// This marks the view so that start restores the animation drawable.
			imageView.setTag(R.drawable.sad_1, "reset");
		}
	}

}
