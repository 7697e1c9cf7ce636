package com.alnedex.xiaozhi.application;

import android.content.Context;

/**
 * 推送到达后的链接入口：通知已发出，点击由 PushHandleService 打开详情，这里无需另开页面
 */
public class PushActivity {

    public static void openPushLink(Context context, String contentId) {
    }
}
