/*
 * Floating debug view that shows events as indented JSON and scrolls to the newest entry. The
 * close button hides it through LogOverlay, and the clear button empties the text. The drag button
 * moves the window vertically through WindowManager. Dragging works only after setWindowParams has
 * supplied the layout params the window was added with.
 */
package com.alnedex.datasdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class LogWindow extends LinearLayout implements View.OnClickListener {

    private float initialWindowY;
    private float initialTouchY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ScrollView scrollView;
    private TextView  textView;

    public LogWindow(Context context) {
        super(context);
        initViews();
    }

    public LogWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LogWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Uses DataSdk.appContext, so DataSdk.init must have run first.
        windowManager = (WindowManager) DataSdk.appContext.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_log_window, this);
        scrollView = (ScrollView) findViewById(R.id.eventSV);
        textView = (TextView)  findViewById(R.id.eventTV);
        Button closeBtn = (Button) findViewById(R.id.closeBtn);
        Button dragBtn  = (Button) findViewById(R.id.dragBtn);
        Button clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        dragBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(layoutParams == null) {
                    // Without params the touch is not consumed, so the window cannot be dragged
                    // yet.
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialWindowY = layoutParams.y;
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the window by the finger's travel since touch-down. For example,
                        // start y 200, touch-down rawY 500 and current rawY 560 give y 260.
                        layoutParams.y = (int) (initialWindowY + event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(LogWindow.this, layoutParams);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.closeBtn) {
            LogOverlay.hide();
        } else if(v.getId() == R.id.clearBtn) {
            textView.setText("");
        }
    }

    void appendLog(JSONObject jsonObject) {
        if(jsonObject == null) {
            return ;
        }

        String str;
        try {
            // Indents nested JSON by 4 spaces. Objects that cannot be serialized are skipped.
            str = jsonObject.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
            return ;
        }

        // Appends after a blank line, so the text keeps growing until Clear is pressed.
        textView.setText(textView.getText() + "\n\n" + str);
        // Posting defers the scroll until the new text has been laid out, so it reaches the real
        // bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }
}
