/*
 * Decodes a raw push JSON of the form {cmd, ver, data}, routes it by cmd and returns a status
 * code. A negative code marks where handling stopped, 0 means consumed without a news
 * notification, and 1 means one was shown. Comment replies (501) and every other cmd from 0 to 998
 * are first stored through PushNotifier. Cmd 302 news then passes through dispatchCommand to
 * showPushMessage, which checks the payload, drops expired or same-day repeats using a per-day
 * SharedPreferences record, and otherwise posts the notification and logs arrival. Cmd 2001 shows
 * an update notification.
 */
package com.alnedex.xiaozhi.push.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.PushMessage;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.PushActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.update.PushUpdateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * this class handle the Gcm Cammand.
 *
 */
public class PushCommandHandler {
    private CommonLog log = LogFactory.createLog();

    /**
     * 拿到原始消息后，解析出cmd后，发送这个消息
     *
     *      一次推送里面会包含 cmd 和 ver，此处处理需要ver和data 类型同时match 的情况.
     */
    public final int handleRawMessage(Context context, String rawMessage) {
        // This event is counted on every call, even for a null or unparsable message.
        AnalyticsReporter.logEvent(context, "push_arrive_all");
        //初始值为-1
        int cmd = -1;
        int version = -1;
        int retCode = 0;
        String data = "";
        //错误码处理部分
        if (rawMessage == null) {
            retCode = -11;
        } else {
            try {
                JSONObject rawJson = new JSONObject(rawMessage);
                cmd = rawJson.optInt("cmd");
                version = rawJson.optInt("ver");
                data = rawJson.optString("data");
            } catch (Exception e) {
                e.printStackTrace();
                // -12 means the payload is not a JSON object; all routing below is skipped because
                // it needs retCode 0.
                retCode = -12;
            }
            if (retCode == 0) {
                // 501 is tested before the range check, so a comment reply is only stored and
                // notified by PushNotifier and never reaches dispatchCommand.
                if (cmd == 501) {
                    PushNotifier.handlePushMessage(context, data, cmd);
                } else if (cmd >= 0 && cmd < 999) {
                    // 存入数据库
                    PushNotifier.handlePushMessage(context, data, cmd);

                    // Every cmd in this range is stored before any filtering, even if it is
                    // dropped later.
                    AnalyticsReporter.logEvent(context, "push_arrive_hotoday");

                    // With news push switched off, a 302 is stored but not shown, and retCode
                    // stays 0.
                    if (302 == cmd && !AppPreferences.isPushEnabled(context)) {
                        LogFactory.createLog().i("资讯推送不展示");
                    } else {
                        //分发指令
                        retCode = dispatchCommand(context, cmd, version, data);
                    }
                } else if (cmd == 2001) {
                    // 2001 lies outside the stored range, so update payloads are never written to
                    // the push table.
                    PushUpdateData updateData = PushUpdateData.fromJsonString(data);
                    com.alnedex.xiaozhi.common.PushNotifier.showUpdateNotification(context, updateData);
                } else {
                    // -13 covers negative cmds, 999 to 2000, and anything above 2001.
                    retCode = -13;
                    log.v("cmd:" + cmd + " unknown !");
                }
            }
        }
        log.v("onReponse() retCode:" + retCode);
        return retCode;
    }

    /**
     * Only cmd 302 is handled, whether or not getSdkReady() is true. Any other cmd returns -101
     * when the SDK is not ready and -102 when it is, so the code shows which state the drop
     * happened in.
     */
    private final int dispatchCommand(Context context, int cmd, int ver, String data) {
        int handCmdRetCode = 0;

        //判断HT是否启动,根据不同的启动状态决定哪些指令可以被分发执行

        XZAplication app = (XZAplication) context.getApplicationContext();
        boolean isAppLaunched = app.getSdkReady();

        if(!isAppLaunched) {

            switch (cmd) {
                //图文消息(资讯)
                case 302:
                    handCmdRetCode = showPushMessage(context, cmd, ver, PushMessage.Parser.parse(data));
                    break;
                default:
                    handCmdRetCode = -101;
                    log.v("can not handle the cmd:" + cmd + " and we will drop this notification , app is [not running] !");

                    break;
            }

        }

        else {

            switch (cmd) {
                //图文消息(资讯)
                case 302:
                    handCmdRetCode = showPushMessage(context, cmd, ver, PushMessage.Parser.parse(data));
                    break;

                default:
                    handCmdRetCode = -102;
                    log.v("can not handle the cmd:" + cmd + " and we will drop this notification , app is [running] !");
                    break;
            }
        }


        log.v("onResponseTransmissionMessage() isAppLaunched:" + isAppLaunched + " handCmdRetCode:" + handCmdRetCode);

        return handCmdRetCode;
    }

    /**
     * Checks run in order and the first failure sets the code: -1000 null message, -1001 ver other
     * than 1, -1002 empty push_title, -1003 empty push_desc, -1004 expired, -1005 already shown
     * today. The code 1 means the notification was posted.
     */
    private final int showPushMessage(Context context, int cmd, int curVersion, PushMessage pm) {
        int retCode = 0;

        //系统没启动 或者正常启动都可以进入此处(需要把每个参数校验好)
        if (pm == null) {
            retCode = -1000;
        } else if (curVersion != 1) {//只处理ver=1
            retCode = -1001;
        } else if (TextUtils.isEmpty(pm.push_title)) {
            retCode = -1002;
        } else if (TextUtils.isEmpty(pm.push_desc)) {
            retCode = -1003;
        } else {


            //离线消息过期控制,offline_time未设置或已过期都视为无效
            long now = System.currentTimeMillis() / 1000;

            // offline_time is in seconds and must be positive and not earlier than now. Example:
            // offline_time 1000 passes at now 999 or 1000, and gives -1004 at now 1001. An
            // offline_time of 0 always gives -1004.
            boolean isInvalid = true;
            if ( pm.offline_time > 0 ) {
                if (pm.offline_time <= 0
                    || pm.offline_time >= now) {
                    isInvalid = false;
                } else {
                    isInvalid = true;
                }
            }


            if (isInvalid) {
                log.v("invalid：" + pm.offline_time + " now:" + now);
                retCode = -1004;
            } else {

                // The title falls back to push_title when the detail title is empty. content_id
                // also becomes the preferences key for the repeat check.
                FlowNewsinfo newsinfo = new FlowNewsinfo();
                newsinfo.content_id = pm.content_id;
                newsinfo.link_type = pm.link_type;

                newsinfo.title = !TextUtils.isEmpty(pm.title) ? pm.title : pm.push_title;
                newsinfo.desc = pm.push_desc;
                newsinfo.scenario = pm.scenario;
                newsinfo.content_type = pm.content_type;
                newsinfo.cpack = pm.cpack;
                newsinfo.server_time = pm.serverTime;
                newsinfo.scenario_target = pm.scenario_target;
                newsinfo.list_images = new ArrayList<>(1);
                // The image is kept only when it exists and has a non-empty img_url or surl, so
                // list_images may be empty but never holds a null.
                if(pm.image != null && (pm.image.img_url.length() > 0 || pm.image.surl.length() > 0)) {
                    newsinfo.list_images.add(pm.image);
                }
                newsinfo.publish_time = "";
                newsinfo.source = pm.publisher;
                newsinfo.url = pm.link;

                newsinfo.loading_list_page = pm.loading_list_page;
                FlowNewsinfo.Parser.doAvoidNullException(newsinfo);
                newsinfo.compatNewToOld();

                //设置push消息的upack
                DataSdk.setPushUpack(pm.upack);

                //检查是否重复推送，用SharedPreferences记录当天每条推送的次数
                SharedPreferences sp = context.getSharedPreferences("sdk_push_record", Context.MODE_PRIVATE);
                int pushCount = 0;

                //每天清空一遍之前保存的记录
                String defaultValue = "";
                // The record holds a "today" date plus one counter per content_id. The first push
                // on a new day, or with no record, clears every key before the date is written, so
                // counts restart daily; within the same day the stored count is read.
                String previousDay = sp.getString("today",defaultValue);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // SimpleDateFormat uses the device's default time zone, so the day changes at
                // local midnight.
                String today = sdf.format(new Date(System.currentTimeMillis()));
                SharedPreferences.Editor editor = sp.edit();
                if(!today.equalsIgnoreCase(previousDay)){
                    editor.clear();
                    editor.putString("today",today);
                }else{
                    pushCount = sp.getInt(newsinfo.content_id, 0);
                }
                //保存推送次数
                editor.putInt(newsinfo.content_id,++pushCount);
                // The incremented count is committed before the check, so a repeat still raises
                // it. Example: the first arrival of an id today stores 1 and is shown; the second
                // stores 2 and returns -1005; on the next day it starts again at 1.
                editor.commit();

                if (pushCount > 1) {
                    log.v("repeat push content_id："+ newsinfo.content_id + " count:" + pushCount);
                    AnalyticsReporter.logEventWithValue(context, "push_repeat", newsinfo.title + "+" + newsinfo.type);
                    retCode = -1005;
                } else {
                    com.alnedex.xiaozhi.common.PushNotifier.sendPush(context, newsinfo, pm);
                    //唤醒屏幕
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // If the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it
                    // on. Releasing at once leaves the screen to its normal timeout.
                    if(!powerManager.isScreenOn()) {
                        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");
                        wl.acquire();
                        wl.release();
                    }
                    AnalyticsReporter.logEventWithValue(context, "push_arrive", newsinfo.title + "+" + newsinfo.type);
                    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), AnalyticsEvents.pushArriveEvent, null);

                    PushActivity.openPushLink(context, newsinfo.content_id);
                    retCode = 1;
                }

            }

        }
        return retCode;
    }
}
