package com.alnedex.xiaozhi.user.info.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button drawn from its background that turns translucent while pressed.
 */
public class TranslucentButton extends View {
    private float pressAlpha = 1f;

    public TranslucentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? pressAlpha : 1f);
    }
}
