package com.alnedex.xiaozhi.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.update.PushUpdateData;

/**
 * 通知栏点击：打开推送的新闻详情，或更新
 */
public class PushHandleService extends IntentService {

    public PushHandleService() {
        super("PushHandleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        FlowNewsinfo info = intent.getParcelableExtra("FlowNewsinfo");
        PushUpdateData update = intent.getParcelableExtra("push_update_data");
        if (info != null) {
            Intent detail = NewsNavigator.buildNewsDetailIntent(this, info);
            if (detail == null) {
                return;
            }
            detail.putExtra("extra_news_push_flag", 3);
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detail);
            AnalyticsReporter.logEvent(this, AnalyticsEvents.pushOpenEvent);
        } else if (update != null) {
            if (!TextUtils.isEmpty(update.packageName)) {
                AppHelper.openStoreListing(this, update.packageName);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
