package com.alnedex.xiaozhi.detail.model;

/**
 * Tells the host activity about the danmaku list, so it can set its danmaku button.
 */
public interface PollActionListener {
    /**
     * The danmaku list was built; isEmpty disables the button.
     */
    void onDanmakusLoaded(boolean isEmpty);

    /**
     * The first danmaku was added to an empty page; the button is enabled.
     */
    void onFirstDanmakuAdded();
}
