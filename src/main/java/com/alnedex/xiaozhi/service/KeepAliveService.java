package com.alnedex.xiaozhi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.common.PushNotifier;

import java.util.ArrayList;

/**
 * 保活服务：开机和启动时运行；cmd 3 是快读通知栏的刷新按钮
 */
public class KeepAliveService extends Service {

    public static void startKeepAlive(Context context) {
        context.startService(createKeepAliveIntent(context));
    }

    public static Intent createKeepAliveIntent(Context context) {
        return new Intent(context, KeepAliveService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("cmd", -1) == 3) {
            int index = intent.getIntExtra("push_refresh_data_index", 0) + 1;
            ArrayList<FlowNewsinfo> list = intent.getParcelableArrayListExtra("push_refresh_data");
            if (list != null && index < list.size()) {
                PushNotifier.showRefreshNotification(this, list, index);
            } else {
                NewsCacheManager.getInstance().loadNewsBlocks();
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
