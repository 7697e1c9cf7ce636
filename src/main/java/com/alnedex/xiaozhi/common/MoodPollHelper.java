package com.alnedex.xiaozhi.common;

import android.app.Activity;

/**
 * 心情投票之后的提示入口；投票结果已由 NewsDetailPollView 展示，这里没有别的事要做
 */
public class MoodPollHelper {

    public static void showPollIfNeeded(Activity activity, int type) {
    }
}
