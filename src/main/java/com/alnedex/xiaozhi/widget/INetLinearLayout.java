package com.alnedex.xiaozhi.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.hotoday.R;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.se.event.EventEye;

/**
 * Vertical layout with a "no network" bar on top that follows the connectivity state while
 * registered.
 */
public class INetLinearLayout extends LinearLayout implements EventEye.IObserver {

    protected View netErrorView;
    private final String observerName = "INetLinearLayout@" + System.identityHashCode(this);

    public INetLinearLayout(Context context) {
        this(context, null);
    }

    public INetLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public INetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        TextView bar = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setGravity(Gravity.CENTER);
        bar.setText(R.string.net_error_bar);
        bar.setBackgroundColor(0xFFFFE4E1);
        bar.setVisibility(GONE);
        netErrorView = bar;
        addView(netErrorView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void register() {
        NetworkObserverRegistry.registerObserver(observerName, this, getContext());
        onNetStateChanged(NetWorkUtil.isNetworkAvailable(getContext()));
    }

    public void unregister() {
        NetworkObserverRegistry.unregisterObserver(observerName, this, getContext());
    }

    @Override
    public void onUpdate(EventEye.CustomObservable observable, Bundle bundle) {
        if (bundle != null) {
            onNetStateChanged(bundle.getBoolean("ret"));
        }
    }

    public void onNetStateChanged(boolean connected) {
        netErrorView.setVisibility(connected ? GONE : VISIBLE);
    }
}
