package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnedex.hotoday.R;

/**
 * Footer of IListView (and of the detail list): a spinner while loading, else a hint text.
 */
public class IListViewFooter extends LinearLayout {

    private ProgressBar progress;
    private TextView hint;

    public IListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public IListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        hint = new TextView(context);
        hint.setPadding(pad, 0, 0, 0);
        hint.setText(R.string.pulllistview_footer_hint_normal);
        addView(hint);
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
        hint.setText(R.string.pulllistview_footer_loading);
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
        hint.setText(R.string.pulllistview_footer_hint_normal);
    }

    public void setText(String text) {
        progress.setVisibility(GONE);
        hint.setText(text);
    }
}
