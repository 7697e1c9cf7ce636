package com.alnedex.xiaozhi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigNotificationBar;
import com.alnedex.se.model.config.ConfigReportAlive;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.common.PushNotifier;

import java.util.ArrayList;

/**
 * 保活服务：开机和启动时运行；cmd 3 是快读通知栏的刷新按钮。
 * Started without cmd 3 it shows the quick-read notification (when that switch is on) and refreshes it every
 * notificationBar.intervalTime seconds, and sends the background-alive report every reportalive.alivetime seconds.
 */
public class KeepAliveService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scheduled;

    private final Runnable refreshNews = new Runnable() {
        @Override
        public void run() {
            if (AppPreferences.isPushOngoingEnabled(KeepAliveService.this)) {
                NewsCacheManager.getInstance().loadNewsBlocks();
            }
            ConfigNotificationBar config = ConfigMgr.getInstance(KeepAliveService.this).getNotificationBarConfig();
            if (config != null && config.intervalTime > 0) {
                handler.postDelayed(this, config.intervalTime * 1000);
            }
        }
    };

    private final Runnable reportAlive = new Runnable() {
        @Override
        public void run() {
            BackgroundAliveReport.buildBackgroundAliveJson(KeepAliveService.this);
            scheduleAliveReport();
        }
    };

    private void scheduleAliveReport() {
        ConfigReportAlive config = ConfigMgr.getInstance(this).getReportAliveConfig();
        if (config != null && config.alivetime > 0) {
            handler.postDelayed(reportAlive, config.alivetime * 1000);
        }
    }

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
        } else if (!scheduled) {
            scheduled = true;
            refreshNews.run();
            scheduleAliveReport();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
