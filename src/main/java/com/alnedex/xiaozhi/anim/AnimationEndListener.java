package com.alnedex.xiaozhi.anim;

import android.animation.Animator;

public interface AnimationEndListener {
    void onAnimationEnd(Animator animator);
}
