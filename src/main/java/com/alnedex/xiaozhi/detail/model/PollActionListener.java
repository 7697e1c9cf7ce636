package com.alnedex.xiaozhi.detail.model;

/**
 * poll操作回调
 */
public interface PollActionListener {
    /**
     * 在投票动作开始和结束后回调该方法
     */
    void onActionChanged(boolean isToPost);

    /**
     * 在提交动作结束后回调该方法
     */
    void onActionDone();
}
