package com.alnedex.xiaozhi.widget.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A danmaku bubble with a heart beside it: tapping the bubble replies to the comment, tapping the
 * heart likes it.
 */
public class DanmakuHeartLayout extends LinearLayout {

    public interface DanmakuLayoutListener {
        void onDanmakuClick(Danmaku danmaku);

        void onDanmakuLiked(DanmakuView view);
    }

    public DanmakuView danmakuView;
    public DanmakuLayoutListener listener;

    public DanmakuHeartLayout(Context context) {
        this(context, null);
    }

    public DanmakuHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        danmakuView = new DanmakuView(context);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(danmakuView, lp);
        TextView heart = new TextView(context);
        heart.setText("\u2665");
        heart.setTextColor(Color.RED);
        heart.setTextSize(24);
        heart.setPadding(20, 0, 20, 0);
        heart.setVisibility(View.INVISIBLE);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        danmakuView.heart = heart;

        danmakuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && danmakuView.danmaku != null) {
                    listener.onDanmakuClick(danmakuView.danmaku);
                }
            }
        });
        heart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && danmakuView.danmaku != null) {
                    listener.onDanmakuLiked(danmakuView);
                }
            }
        });
    }
}
