package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key released while the soft keyboard is up.
 */
public class KeyBackEditText extends EditText {
    private KeyBackUpListener keyBackUpListener;

    public interface KeyBackUpListener {
        void onKeyBackUp();
    }

    public KeyBackEditText(Context context) {
        super(context);
    }

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyBackUpListener(KeyBackUpListener listener) {
        this.keyBackUpListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackUpListener != null) {
            keyBackUpListener.onKeyBackUp();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
