package com.alnedex.xiaozhi.common;

import android.os.Bundle;

import com.alnedex.se.NContext;

/**
 * 收藏状态变化通知：列表和详情页按 id 同步收藏状态
 */
public class CollectNotifier {

    public static void postCollectNotification(String contentId, boolean isCollect) {
        Bundle bundle = new Bundle();
        bundle.putString("id", contentId);
        bundle.putBoolean("isCollect", isCollect);
        NContext.getInstance().getNotificationCenter().postNotification("ACTION_COLLECT", bundle);
    }
}
