package com.alnedex.xiaozhi.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {

    /**
     * Keeps the view shown for delayMs, then fades it out over durationMs and calls the listener.
     */
    public static void animate(View view, long delayMs, long durationMs, final AnimationEndListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fade.setStartDelay(delayMs);
        fade.setDuration(durationMs);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        fade.start();
    }
}
