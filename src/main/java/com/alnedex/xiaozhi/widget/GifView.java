package com.alnedex.xiaozhi.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows a GIF's still image with a "GIF" mark; a tap, or the feed's "action_auto_play" broadcast
 * for this item's content_id, plays it, and a second tap or "action_auto_stop" stops it.
 */
public class GifView extends FrameLayout implements View.OnClickListener {
    /** Whether the still image loads at once (false in no-image mode: it loads on tap). */
    public boolean autoLoad = true;

    private final ImageView imageView;
    private final TextView gifMark;
    private FlowNewsinfo info;
    private Imgs img;
    private boolean playing;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (info == null || !TextUtils.equals(info.content_id, intent.getStringExtra("content_id"))) {
                return;
            }
            if ("action_auto_play".equals(intent.getAction())) {
                play();
            } else {
                stop();
            }
        }
    };

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gifMark = new TextView(context);
        gifMark.setText("GIF");
        gifMark.setTextColor(Color.WHITE);
        gifMark.setBackgroundColor(0x99000000);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        gifMark.setPadding(pad, 0, pad, 0);
        addView(gifMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        setOnClickListener(this);
    }

    /** img may be null: then only the placeholder shows. */
    public void initData(FlowNewsinfo info, Imgs img) {
        this.info = info;
        this.img = img;
        playing = false;
        gifMark.setVisibility(VISIBLE);
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        if (autoLoad) {
            showStill();
        } else {
            imageView.setImageDrawable(null);
        }
        requestLayout();
    }

    private void showStill() {
        if (img != null && !TextUtils.isEmpty(img.img_url)) {
            Glide.with(getContext()).load(img.img_url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    private void play() {
        if (img == null || playing) {
            return;
        }
        String url = TextUtils.isEmpty(img.surl) ? img.img_url : img.surl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        playing = true;
        gifMark.setVisibility(GONE);
        Glide.with(getContext()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    private void stop() {
        if (playing) {
            playing = false;
            gifMark.setVisibility(VISIBLE);
            showStill();
        }
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            stop();
        } else {
            play();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the view keeps the image's aspect ratio.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && img != null && img.width > 0 && img.height > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * img.height / img.width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter("action_auto_play");
        filter.addAction("action_auto_stop");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}
