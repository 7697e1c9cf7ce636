/*
 * Stores incoming push payloads in local tables and handles comment-reply pushes from start to
 * finish. A cmd 501 payload becomes a NewsDetailComment and a COMMENT_DATA row; it is logged, may
 * show a notification that opens UserMessageActivity, and raises an unread counter. Any other cmd
 * is parsed as a PushMessage and stored in PUSH_NEWS_DATA. The unread counter sits under one fixed
 * preference key that the static helpers read, clear and test, and each increment also posts
 * NEW_MESSAGE through the app's notification center.
 */
package com.alnedex.xiaozhi.push.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v7.app.NotificationCompat;

import com.misadex.R;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.db.CommentDao;
import com.alnedex.base.db.PushNewsDao;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.model.detail.NewsDetailCommentParser;
import com.alnedex.se.NContext;
import com.alnedex.se.model.flownew.PushMessage;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.common.LocaleUtils;
import com.alnedex.xiaozhi.setting.UserMessageActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息入库，并展示评论回复通知
 */
public class PushNotifier {

    /**
     * Null data does nothing for any cmd. For 501 only a JSONException is caught; it ends the work
     * before the insert, the analytics event and the unread increment.
     */
    public static void handlePushMessage(Context context, String data, int cmd) {
        if(data != null) {
            if(cmd == 501) {
                try {
                    JSONObject object = new JSONObject(data);
                    NewsDetailComment comment = NewsDetailCommentParser.parseCommentWithReply(context,object);
                    // createTime is the arrival time in seconds.
                    comment.createTime = System.currentTimeMillis() / 1000;
                    //insert into db
                    CommentDao commentDao = new CommentDao(context);
                    // Each column takes the comment field written beside it, which does not follow
                    // the column name. For example, comm_id gets nickname, username gets userIcon
                    // and user_photo gets language.
                    ContentValues values = new ContentValues();
                    values.put("comm_id",comment.nickname);//评论id
                    values.put("comm_content",comment.content);//评论内容
                    values.put("uid",comment.parentId);
                    // The user id is the device info "ltk" entry; if that entry is absent, an
                    // empty string is stored.
                    String userId = (String) DataSdk.getDeviceInfo().get("ltk");
                    values.put("user_id", userId != null ? userId : "");   //用户guid
                    values.put("username", comment.userIcon); //用户名
                    values.put("user_photo", comment.language);//用户picture
                    //-----------------------------------------------------------
                    values.put("comm_id_ref",comment.parentComment.nickname);
                    values.put("comm_content_ref",comment.parentComment.content);
                    values.put("uid_ref",comment.parentComment.parentId);
                    values.put("user_id_ref",comment.parentComment.userName);
                    values.put("username_ref",comment.parentComment.userIcon);
                    values.put("user_photo_ref",comment.parentComment.language);
                    //-------------------------------------------------------------------------------
                    values.put("display",comment.newsInfo.displayStr);
                    values.put("content_id",comment.newsInfo.content_id);
                    values.put("title",comment.newsInfo.title);
                    values.put("link",comment.newsInfo.link);
                    values.put("link_type",comment.newsInfo.linkType);
                    //-------------------------------------------------------------------------------
                    values.put("cpack",comment.timeText);
                    values.put("upack",comment.location);
                    // The insert time is in seconds.
                    values.put("time",System.currentTimeMillis() / 1000);
                    commentDao.mDbUtil.insert("COMMENT_DATA", null, values);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("content_id", comment.newsInfo.content_id);
                        jsonObject.put("cpack", comment.timeText);
                    } catch (Exception e) {
                        LogFactory.createLog().w(e);
                    }
                    // This event is logged whether or not the notification is shown.
                    AnalyticsReporter.logEventWithJson(context, "push_arrive_reply", jsonObject);

                    if (AppPreferences.isPushCommentEnabled(context)) {
                        Intent intent = new Intent(context, UserMessageActivity.class);
                        intent.putExtra("comment",(Parcelable)comment);

                        // A random request code gives each reply its own PendingIntent, so
                        // FLAG_UPDATE_CURRENT cannot overwrite the comment extra of an earlier
                        // notification that is still showing.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, UUID.randomUUID().hashCode(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        // The notification id comes from the parent nickname, the shown title from
                        // the parent userIcon and the text from the parent content.
                        showCommentNotification(context,pendingIntent, comment.parentComment.nickname,comment.parentComment.userIcon,comment.parentComment.content);
                    } else {
                        LogFactory.createLog().i("评论回复推送不展示");
                    }
                    // The unread count rises even when the comment notification is turned off.
                    incrementUnreadCount(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A payload that does not parse is not stored; one without an image is stored with empty image urls.
                PushMessage message = PushMessage.Parser.parse(data);
                if (message == null) {
                    return;
                }
                PushNewsDao pushNewsDao = new PushNewsDao(context);
                ContentValues values = new ContentValues();
                values.put("content_id",message.content_id);
                values.put("push_title",message.push_title);
                values.put("source",message.publisher);
                values.put("img_surl",message.image != null ? message.image.surl : "");
                values.put("img_url",message.image != null ? message.image.img_url : "");
                values.put("link", message.link);
                values.put("link_type", message.linkType);
                // time here is the payload's push_time, not the arrival time used in COMMENT_DATA.
                values.put("time", message.push_time);
                pushNewsDao.mDbUtil.insert("PUSH_NEWS_DATA", null, values);
            }
        }
    }

    /**
     * Reads the counter, writes it back plus one, then posts NEW_MESSAGE with no payload.
     */
    public static void incrementUnreadCount(Context context){
        int unreadMsgCount = SharedPreferenceStorage.getIntCommonPreference(context, getUnreadKey(context));
        SharedPreferenceStorage.saveIntCommonPreference(context, getUnreadKey(context), ++unreadMsgCount);
        NContext.getInstance().getNotificationCenter().postNotification("NEW_MESSAGE", null);
    }

    /**
     * A positive count means at least one increment since the last clearUnreadMessages.
     */
    public static boolean hasUnreadMessages(Context context) {
        return SharedPreferenceStorage.getIntCommonPreference(context, getUnreadKey(context)) > 0;
    }

    public static void clearUnreadMessages(Context context){
        SharedPreferenceStorage.removeCommonPreferenceDate(context, getUnreadKey(context));
    }

    /**
     * The key ignores the context, so every caller shares one counter.
     */
    private static String getUnreadKey(Context context) {
        return "KEY_MESSAGE";
    }

    /**
     * title only picks the notification id, so replies with the same title replace each other. An
     * empty or null title becomes "1", and all such replies share id "1".hashCode(), which is 49.
     * The shown title and big-text title come from titleIcon.
     */
    private static void showCommentNotification(Context context, PendingIntent pendingIntent,
                                                String title, String titleIcon, String desc) {
        if(StringUtils.isEmpty(title)) {
            title = "1";
        }
        if(titleIcon == null) {
            titleIcon = "";
        }
        if(desc == null) {
            desc = "";
        }

        // Resources use the system locale while the notification is built, so the ticker app name
        // is read in that locale. The settings locale is restored right after.
        LocaleUtils.syncLocaleWithSystem(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Bitmap avatarBitmap  = BitmapFactory.decodeResource(context.getResources(), com.alnedex.hotoday.R.drawable.ic_launcher);

        builder.setLargeIcon(avatarBitmap)
                .setSmallIcon(com.alnedex.hotoday.R.drawable.ic_launcher_small)
                .setContentIntent(pendingIntent)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(titleIcon)
                .setContentText(desc)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle()
                                .setBigContentTitle(titleIcon)
                                .bigText(desc)
                );
        LocaleUtils.syncLocaleFromSettings(context);
        Notification notification = builder.build();
        // Assigning defaults replaces any the builder set, leaving only the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.notify(title.hashCode(), notification);
        }
    }
}
