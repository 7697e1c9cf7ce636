package com.alnedex.xiaozhi.widget.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the comments one after another as a single bubble, changing every few seconds and
 * starting over after the last one.
 */
public class DanmakuView extends TextView {

    private static final long SHOW_MS = 3000L;

    /** The danmaku on screen now, or null before the first one is shown. */
    public Danmaku danmaku;
    View heart;
    private final List<Danmaku> danmakus = new ArrayList<>();
    private int next = 0;
    private boolean running = false;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (danmakus.isEmpty()) {
                running = false;
                setVisibility(View.INVISIBLE);
                if (heart != null) {
                    heart.setVisibility(View.INVISIBLE);
                }
                return;
            }
            if (next >= danmakus.size()) {
                next = 0;
            }
            danmaku = danmakus.get(next++);
            String name = danmaku.getUserIcon();
            setText((TextUtils.isEmpty(name) ? "" : name + ": ") + danmaku.getContent());
            setVisibility(View.VISIBLE);
            if (heart != null) {
                heart.setVisibility(View.VISIBLE);
            }
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
            postDelayed(this, SHOW_MS);
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setVisibility(View.INVISIBLE);
    }

    public void setDanmakus(List<Danmaku> list) {
        danmakus.clear();
        if (list != null) {
            danmakus.addAll(list);
        }
        next = 0;
    }

    /** The new danmaku is shown next. */
    public void addDanmaku(Danmaku item) {
        danmakus.add(Math.min(next, danmakus.size()), item);
        if (running) {
            removeCallbacks(showNext);
            post(showNext);
        }
    }

    public void start() {
        removeCallbacks(showNext);
        running = true;
        post(showNext);
    }

    public boolean isRunning() {
        return running;
    }

    /** Marks the shown danmaku as liked with a short pulse. */
    public void playAnimation() {
        if (danmaku != null) {
            setText("\u2665 " + getText());
        }
        animate().scaleX(1.15f).scaleY(1.15f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showNext);
        running = false;
        super.onDetachedFromWindow();
    }
}
