/*
 * Plays a two-step zoom on a view: startZoom runs the first animation, onAnimationEnd starts the
 * second when the first ends, and clears isAnimating when the second ends. Both animations are
 * loaded once, on the first start, with this object as their listener.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnedex.hotoday.R;

public class CollectZoomAnimator implements Animation.AnimationListener {
	// 收藏图片动画对象
	private Animation zoomInAnimation = null;
	private Animation zoomOutAnimation = null;

	// 是否正在执行收藏图片动画
	public boolean isAnimating = false;

	// 收藏按钮动画执行View
	private View targetView;

	private Context context;
	
	public CollectZoomAnimator(Context c) {
		context = c;
	}

	/**
	 * 加载动画
	 */
	private void loadAnimations() {
		zoomInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.collect_zoom_anim_0);
		zoomOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.collect_zoom_anim_1);
		zoomInAnimation.setAnimationListener(this);
		zoomOutAnimation.setAnimationListener(this);
	}
	
	/**
	 * 开始缩放动画
	 */
	public boolean startZoom(View target) {
		// A start while a sequence is still running is refused with false, so a repeated tap
		// cannot restart or overlap the pair.
		if (isAnimating) {
			return false;
		} else {
			isAnimating = true;
		}

		if (zoomInAnimation == null) {
			loadAnimations();
		}
		targetView = target;
		targetView.startAnimation(zoomInAnimation);
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == zoomInAnimation) {
			targetView.startAnimation(zoomOutAnimation);
		} else if (animation == zoomOutAnimation) {
			isAnimating = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
