package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnedex.hotoday.R;

/**
 * Covers a page while it loads; after a network error or a failed load it shows a message that
 * retries on tap.
 */
public class LoadingAnimationView extends FrameLayout implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView messageView;
    private RetryListener retryListener;

    public interface RetryListener {
        void onRefresh();
    }

    public LoadingAnimationView(Context context) {
        super(context);
        init(context);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(this);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setClickListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /** Shows the spinner; mode 0 is the only one used. */
    public void showLoading(int mode) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }

    public void showNetworkError() {
        showMessage(R.string.app_net_failed);
    }

    public void showLoadFailure() {
        showMessage(R.string.loading_failure_retry);
    }

    private void showMessage(int resId) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (retryListener != null) {
            retryListener.onRefresh();
        }
    }
}
