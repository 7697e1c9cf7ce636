/*
 * Receives a system broadcast, logs it, and starts the keep-alive service through
 * KeepAliveService.startKeepAlive, without checking the intent's action.
 */
package com.alnedex.xiaozhi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 开机自启动的广播接收者
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	Log.v("TAG", "开机自动服务自动启动.....");
    	// 启动保活服务
    	KeepAliveService.startKeepAlive(context);
    }
}
