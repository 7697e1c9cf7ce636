/*
 * Adds an offline-mode banner to the top of a vertical INetLinearLayout and switches between the
 * banner and netErrorView as connectivity changes. On reconnect, it turns offline mode off and
 * tells the listener. When disconnected and offline mode is on, it shows netErrorView. Otherwise
 * it asks OfflineManager for the offline data size and shows the banner only if that size is
 * positive. Tapping the banner turns offline mode on and shows netErrorView.
 */
package com.alnedex.xiaozhi.offline;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.widget.INetLinearLayout;

public class OfflineNetLinearLayout extends INetLinearLayout {
    protected RelativeLayout offlineView;
    OfflineModeListener listener;
    private Context context;
    
    /**
     * Bound to the application's main looper, so size callbacks can update views from any thread.
     */
    private Handler mainHandler = new Handler(XZAplication.getInstance().getMainLooper());

    public interface OfflineModeListener {
        void onOfflineModeChanged(boolean offlineMode);
    }

    public OfflineNetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initOfflineView();
    }

    public OfflineNetLinearLayout(Context context) {
        this(context, null);
    }

    public OfflineNetLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initOfflineView() {
        setOrientation(VERTICAL);
        // The banner is inflated without attaching so it can be given LinearLayout params. It is
        // then inserted at index 0, above the other children, and starts out GONE.
        offlineView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_offline, this, false);
        offlineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing offline mode replaces the banner with netErrorView, records the mode
                // globally, notifies the listener and logs an analytics event.
                offlineView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                OfflineManager.setOfflineMode(true);
                if (listener != null) {
                    listener.onOfflineModeChanged(true);
                }
                AnalyticsReporter.logEvent(getContext(), "offlindownload_hudclick");
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        offlineView.setLayoutParams(lp);
        offlineView.setVisibility(GONE);
        addView(offlineView, 0);
    }

    @Override
    public void onNetStateChanged(boolean connected) {
        if (connected) {
            // The listener hears about the change only when offline mode was actually on, so
            // repeated connect events do not notify it again.
            if (OfflineManager.isOfflineMode()) {
                OfflineManager.setOfflineMode(false);
                if (listener != null) {
                    listener.onOfflineModeChanged(false);
                }
            }
        }
        showOfflineState(connected);
    }

    public void showOfflineState(boolean netState) {
        if (netState) {
            offlineView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
        } else {
            if (OfflineManager.isOfflineMode()) {
                offlineView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
            } else {
                OfflineManager.loadOfflineSize(new OfflineManager.OfflineSizeCallback() {
                    @Override
                    public void onSizeLoaded(final long size) {
                        mainHandler.post(new Runnable() {//回调的线程并不是主线程
                            @Override
                            public void run() {
                                // Offline mode is checked again here because it may change between
                                // the request and the callback. A size of 0 shows netErrorView
                                // instead of the banner.
                                if (!OfflineManager.isOfflineMode() && size > 0) {
                                    netErrorView.setVisibility(View.GONE);
                                    offlineView.setVisibility(View.VISIBLE);
                                } else {
                                    offlineView.setVisibility(View.GONE);
                                    netErrorView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null disables
     * notifications.
     */
    public void setOffLineModeChangeListener(OfflineModeListener listener) {
        this.listener = listener;
    }
}
