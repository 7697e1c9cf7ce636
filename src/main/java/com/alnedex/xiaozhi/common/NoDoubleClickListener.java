package com.alnedex.xiaozhi.common;

import android.view.View;

import com.alnedex.core.utils.CommonUtils;

/**
 * 过滤快速重复点击的点击监听
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    protected abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isQuickClick(v.getId())) {
            onSingleClick(v);
        }
    }
}
