/*
 * Builds and posts system notifications for pushed news items, app update offers and a refreshable
 * ongoing news card. sendPush chooses by push layout: layouts 1 to 3 load an image through Glide
 * and then fill a custom RemoteViews layout, and other layouts post a plain big-text notification.
 * A failed image load for layout 3 rewrites the message to layout 2 with a small image URL and
 * runs again. News notifications use the item id as both notification id and PendingIntent request
 * code, so reposting an item replaces it. The refresh card always uses id 1024, which
 * cancelNotification removes.
 */
package com.alnedex.xiaozhi.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.NotificationStyle;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.PushMessage;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.service.KeepAliveService;
import com.alnedex.xiaozhi.service.PushHandleService;
import com.alnedex.xiaozhi.update.PushUpdateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PushNotifier {

    /**
     * Returns without posting when context or item is null; pushMsg must not be null, since its
     * layout is read at once. reportNewsShow runs once for each push that ends up posted, on the
     * success or fallback path, but not on the layout-3 retry branch, which leaves the report to
     * the rerun.
     */
    public static void sendPush(final Context context, final FlowNewsinfo flowNewsinfo, final PushMessage pushMsg) {
        if (context == null || flowNewsinfo == null) {
            return;
        }

        // Only layouts 1, 2 and 3 have custom views; each waits for the image, so the notification
        // is posted later from the Glide callback rather than before this method returns.
        if (pushMsg.layout == 1 || pushMsg.layout == 2 || pushMsg.layout == 3) {
            String imgUrl = "";
            if (pushMsg.image != null) {
                imgUrl = pushMsg.image.img_url;
            }

            // The raw SimpleTarget receives an Object; asBitmap() is what makes the cast to Bitmap
            // below hold.
            Glide.with(context).load(imgUrl).asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object o,
                                            GlideAnimation transition) {
                    showBitmap((Bitmap) o, transition);
                }

                public void showBitmap(Bitmap bitmap,
                                       GlideAnimation<? super Bitmap> transition) {
                    // Any exception while building the styled view, such as Color.parseColor
                    // rejecting a malformed bg_color, falls back to the plain big-text
                    // notification.
                    try {
                        if (pushMsg.layout == 1) {
                            showStyle1Notification(context, flowNewsinfo, pushMsg, bitmap);
                        } else if (pushMsg.layout == 2) {
                            showStyle2Notification(context, flowNewsinfo, pushMsg, bitmap);
                        } else if (pushMsg.layout == 3) {
                            showStyle3Notification(context, flowNewsinfo, pushMsg, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPlainNotification(context, flowNewsinfo, pushMsg);
                    }
                    // Reported after posting or falling back, so each shown push counts once.
                    AnalyticsReporter.reportNewsShow(flowNewsinfo, null, null);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    try {
                        // Logs the failing layout, e.g. "layout_3".
                        AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "push_loadimage_failed", String.format("layout_%d", pushMsg.layout));

                        // Retry with the small-image layout
                        if (pushMsg.layout == 3) {
                            // This changes the caller's PushMessage: layout becomes 2 and the
                            // image URL is rewritten for a 64×46 dp small image before sendPush
                            // runs again. Because layout is now 2, a second failure cannot come
                            // back here and ends at style 1 without an image.
                            pushMsg.layout = 2;
                            if (pushMsg.image != null) {
                                pushMsg.image.img_url = ImageUtils.composeSmallImgUrl(pushMsg.image.img_url
                                        , DensityUtils.dp2px(XZAplication.getInstance(), 64.0F)
                                        , DensityUtils.dp2px(XZAplication.getInstance(), 46.0F));
                            }

                            sendPush(context, flowNewsinfo, pushMsg);
                            // Returning skips the reportNewsShow below, since the rerun reports
                            // the push itself.
                            return;
                        } else {
                            // Layouts 1 and 2 both end here: style 1 with a null bitmap, which
                            // shows the launcher icon in place of the image.
                            showStyle1Notification(context, flowNewsinfo, pushMsg, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showPlainNotification(context, flowNewsinfo, pushMsg);
                    }
                    AnalyticsReporter.reportNewsShow(flowNewsinfo, null, null);
                }
            });
        } else {
            // Layouts other than 1 to 3 skip image loading entirely.
            showPlainNotification(context, flowNewsinfo, pushMsg);
            AnalyticsReporter.reportNewsShow(flowNewsinfo, null, null);
        }
    }

    /**
     * Posts a standard notification with the launcher icons, the push title and the item
     * description as expanded big text. With FLAG_UPDATE_CURRENT and the item id as request code,
     * reposting the same item updates the extras of its existing PendingIntent instead of making a
     * new one.
     */
    private static void showPlainNotification(Context context, FlowNewsinfo flowNewsinfo, PushMessage pushMsg) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            Intent intent = new Intent(context, PushHandleService.class);
            // The cast requires FlowNewsinfo to be Parcelable; the item travels under the key
            // "FlowNewsinfo".
            intent.putExtra("FlowNewsinfo", (Parcelable) flowNewsinfo);

            PendingIntent mContentIntent = PendingIntent.getService(context, (int) flowNewsinfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // syncLocaleWithSystem is called before the launcher icon and app name are read, and
            // syncLocaleFromSettings after notify; every launcher-icon fallback in this class
            // pairs the two calls the same way.
            LocaleUtils.syncLocaleWithSystem(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setContentIntent(mContentIntent)
                    .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(pushMsg.push_title)
                    .setContentText(flowNewsinfo.desc)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(pushMsg.push_title)
                            .bigText(flowNewsinfo.desc))
                    .setPriority(pushMsg.priority);

            Notification notification = builder.build();
            // Assigning defaults directly leaves only the default sound; lights and vibration are
            // not requested.
            notification.defaults = Notification.DEFAULT_SOUND;
            // The (int) cast keeps the low 32 bits of the id, so ids that differ only above them
            // share one notification slot.
            mNotificationManager.notify((int) flowNewsinfo.id, notification);
            LocaleUtils.syncLocaleFromSettings(context);
        }
    }

    /**
     * Posts the layout-1 view: image, or the launcher icon when bitmap is null, a background
     * filled with bg_color, title, description and push time as HH:mm. It throws on a malformed
     * bg_color, and sendPush relies on that to fall back to the plain notification.
     */
    private static void showStyle1Notification(Context context, FlowNewsinfo flowNewsinfo, PushMessage pushMsg, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            Intent intent = new Intent(context, PushHandleService.class);
            intent.putExtra("FlowNewsinfo", (Parcelable) flowNewsinfo);

            PendingIntent mContentIntent = PendingIntent.getService(context, (int) flowNewsinfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_notification_style_1);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.push_img, bitmap);
            } else {
                LocaleUtils.syncLocaleWithSystem(context);
                views.setImageViewResource(R.id.push_img, R.drawable.ic_launcher);
                LocaleUtils.syncLocaleFromSettings(context);
            }

            // The background is a single pixel painted with bg_color and set as the push_bg image.
            Bitmap bmBg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmBg);
            // Color.parseColor throws IllegalArgumentException on a malformed value, which
            // sendPush catches.
            canvas.drawColor(Color.parseColor(pushMsg.bg_color));
            views.setImageViewBitmap(R.id.push_bg, bmBg);
            views.setTextViewText(R.id.push_title, pushMsg.push_title);
            views.setTextViewText(R.id.push_desc, pushMsg.push_desc);
            // Only this exact dark background, compared case-insensitively, turns the title white
            // and the description gray; any other color keeps the layout's text colors.
            if ("#E63A3A3A".equalsIgnoreCase(pushMsg.bg_color)) {
                views.setTextColor(R.id.push_title, Color.parseColor("#FFFFFF"));
                views.setTextColor(R.id.push_desc, Color.parseColor("#A0A0A0"));
            }

            SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // push_time is in seconds and is turned into milliseconds, e.g. 90 becomes 90000; the
            // long literal keeps the product from overflowing if push_time is an int. The time
            // shows in the device's default time zone.
            String time = sFormat.format(new Date(pushMsg.push_time * 1000L));
            views.setTextViewText(R.id.push_time, time);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(views)
                    .setContentIntent(mContentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                    .setPriority(pushMsg.priority)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setAutoCancel(true);

            Notification notification = builder.build();
            notification.contentView = views;
            notification.defaults = Notification.DEFAULT_SOUND;

            mNotificationManager.notify((int) flowNewsinfo.id, notification);
        }
    }

    /**
     * Same steps as style 1 but with the layout-2 view, which gets no title and no time; on the
     * dark background only the description turns white.
     */
    private static void showStyle2Notification(Context context, FlowNewsinfo flowNewsinfo, PushMessage pushMsg, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            Intent intent = new Intent(context, PushHandleService.class);
            intent.putExtra("FlowNewsinfo", (Parcelable) flowNewsinfo);

            PendingIntent mContentIntent = PendingIntent.getService(context, (int) flowNewsinfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_notification_style_2);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.push_img, bitmap);
            } else {
                LocaleUtils.syncLocaleWithSystem(context);
                views.setImageViewResource(R.id.push_img, R.drawable.ic_launcher);
                LocaleUtils.syncLocaleFromSettings(context);
            }

            Bitmap bmBg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmBg);
            canvas.drawColor(Color.parseColor(pushMsg.bg_color));
            views.setImageViewBitmap(R.id.push_bg, bmBg);
            views.setTextViewText(R.id.push_desc, pushMsg.push_desc);
            if ("#E63A3A3A".equalsIgnoreCase(pushMsg.bg_color)) {
                views.setTextColor(R.id.push_desc, Color.parseColor("#FFFFFF"));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(views)
                    .setContentIntent(mContentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                    .setPriority(pushMsg.priority)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setAutoCancel(true);

            Notification notification = builder.build();
            notification.contentView = views;
            notification.defaults = Notification.DEFAULT_SOUND;

            mNotificationManager.notify((int) flowNewsinfo.id, notification);
        }
    }

    /**
     * The collapsed view is the layout-1 view with title, description and time. On API 16 and
     * later, an expanded layout-3 view with the same background and image, the description and an
     * optional icon is attached as bigContentView.
     */
    private static void showStyle3Notification(Context context, FlowNewsinfo flowNewsinfo, PushMessage pushMsg, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            Intent intent = new Intent(context, PushHandleService.class);
            intent.putExtra("FlowNewsinfo", (Parcelable) flowNewsinfo);

            PendingIntent mContentIntent = PendingIntent.getService(context, (int) flowNewsinfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Uses push_notification_style_1 for the collapsed view, the same layout
            // showStyle1Notification fills.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_notification_style_1);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.push_img, bitmap);
            } else {
                LocaleUtils.syncLocaleWithSystem(context);
                views.setImageViewResource(R.id.push_img, R.drawable.ic_launcher);
                LocaleUtils.syncLocaleFromSettings(context);
            }

            Bitmap bmBg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmBg);
            canvas.drawColor(Color.parseColor(pushMsg.bg_color));
            views.setImageViewBitmap(R.id.push_bg, bmBg);
            views.setTextViewText(R.id.push_title, pushMsg.push_title);
            views.setTextViewText(R.id.push_desc, pushMsg.push_desc);
            if ("#E63A3A3A".equalsIgnoreCase(pushMsg.bg_color)) {
                views.setTextColor(R.id.push_title, Color.parseColor("#FFFFFF"));
                views.setTextColor(R.id.push_desc, Color.parseColor("#A0A0A0"));
            }

            SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String time = sFormat.format(new Date(pushMsg.push_time * 1000L));
            views.setTextViewText(R.id.push_time, time);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(views)
                    .setContentIntent(mContentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                    .setPriority(pushMsg.priority)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setAutoCancel(true);

            Notification notification = builder.build();
            notification.contentView = views;
            notification.defaults = Notification.DEFAULT_SOUND;

            // bigContentView takes effect from Jelly Bean (API 16), so older devices show only the
            // collapsed view.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_style_3);
                Bitmap bigBmBg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                Canvas bigCanvas = new Canvas(bigBmBg);
                bigCanvas.drawColor(Color.parseColor(pushMsg.bg_color));
                bigViews.setImageViewBitmap(R.id.push_bg, bigBmBg);

                if (bitmap != null) {
                    bigViews.setImageViewBitmap(R.id.push_img, bitmap);
                } else {
                    LocaleUtils.syncLocaleWithSystem(context);
                    bigViews.setImageViewResource(R.id.push_img, R.drawable.ic_launcher);
                    LocaleUtils.syncLocaleFromSettings(context);
                }

                bigViews.setTextViewText(R.id.push_desc, pushMsg.push_desc);

                // Bit 0x02 of content_type controls push_icon: content_type 3 (binary 11) shows
                // it, 1 hides it.
                bigViews.setViewVisibility(R.id.push_icon, (pushMsg.content_type & 0x02) == 0x02 ? View.VISIBLE : View.GONE);

                notification.bigContentView = bigViews;
            }

            mNotificationManager.notify((int) flowNewsinfo.id, notification);
        }
    }

    /**
     * Posts an update offer only when the data and its style are valid and the style's layout is
     * 4; otherwise it returns without posting. The target version code is both notification id and
     * request code, so each target version holds one offer and reposting replaces it. After
     * posting, an update_push_show event records the target version name and promotion.
     */
    public static void showUpdateNotification(Context context, PushUpdateData updateData) {
        if (context == null || updateData == null || !updateData.isValid()) {
            return;
        }

        NotificationStyle notificationStyle = updateData.notificationStyle;
        if (notificationStyle == null || !notificationStyle.isValid() || notificationStyle.getLayout() != 4) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_update);
        Bitmap bmBg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmBg);
        canvas.drawColor(Color.parseColor(notificationStyle.getColor()));
        views.setImageViewBitmap(R.id.push_bg, bmBg);
        views.setTextViewText(R.id.push_title, updateData.title);
        views.setTextViewText(R.id.push_desc, updateData.desc);
        views.setTextViewText(R.id.updateBtn, context.getString(R.string.version_update_yes));
        if ("#E63A3A3A".equalsIgnoreCase(notificationStyle.getColor())) {
            views.setTextColor(R.id.push_title, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.push_desc, Color.parseColor("#A0A0A0"));
        }

        Intent intent = new Intent(context, PushHandleService.class);
        // The whole PushUpdateData goes in as an extra, so it must be Parcelable or Serializable
        // for this putExtra overload to exist.
        intent.putExtra("push_update_data", updateData);
        PendingIntent pendingIntent = PendingIntent.getService(
                context
                , updateData.targetVersionCode
                , intent
                , PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher_small)
                .setContent(views)
                .setContentIntent(pendingIntent)
                .setPriority(notificationStyle.getPriority())
                .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before the analytics event, so a failure while building the JSON cannot hold back
        // the notification.
        manager.notify(updateData.targetVersionCode, builder.build());

        JSONObject extJson = new JSONObject();
        // If a put throws, the event is skipped, because logging sits inside the same try.
        try {
            extJson.put("target_version", updateData.targetVersionName);
            extJson.put("target_promotion", updateData.targetPromotion);
            AnalyticsReporter.logEventWithJson(context, "update_push_show", extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an ongoing card for newsinfos[index] under the fixed id 1024, replacing any earlier
     * card. Its refresh button sends the whole list and the index to KeepAliveService with cmd 3.
     * index must be valid for newsinfos, or get throws before anything is posted.
     */
    public static void showRefreshNotification(final Context context, final ArrayList<FlowNewsinfo> newsinfos, final int index) {
        final FlowNewsinfo flowNewsinfo = newsinfos.get(index);
        int width = (int) XZAplication
                .getInstance()
                .getResources()
                .getDimension(R.dimen.width_onelarge);
        int height = (int) XZAplication
                .getInstance()
                .getResources()
                .getDimension(R.dimen.height_onelarge);
        // Width and height are scaled by the same ratio, so the requested size keeps the dimens'
        // proportions up to int truncation; width 600, height 400 and ratio 0.5 give
        // "&width=300&height=200".
        double img_receive_ratio = 200;
        double ratio = ImageUtils.Geometric((int) img_receive_ratio, width);
        StringBuilder paramsbuilder = new StringBuilder(35);
        paramsbuilder.append("&width=").append((int) (width * ratio));
        paramsbuilder.append("&height=").append((int) (height * ratio));

        String imgUrl = "";
        // An image is used only when the first image has a non-empty img_url, and its surl is
        // preferred when non-empty; both fields must be non-null for these length checks.
        if (flowNewsinfo.list_images != null
                && flowNewsinfo.list_images.size() > 0
                && flowNewsinfo.list_images.get(0).img_url.length() > 0) {

            String imageUrl = flowNewsinfo.list_images.get(0).surl.length() > 0 ? flowNewsinfo.list_images.get(0).surl : flowNewsinfo.list_images.get(0).img_url;
            imgUrl = ImageUtils.composeImgUrl(imageUrl, paramsbuilder.toString());
        }

        // A failed (or missing) image posts the item with the launcher icon.
        Glide.with(context).load(imgUrl).asBitmap().into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object o,
                                        GlideAnimation transition) {
                showBitmap((Bitmap) o, transition);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                showBitmap(null, null);
            }

            public void showBitmap(Bitmap bitmap,
                                   GlideAnimation<? super Bitmap> transition) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    // 设置新闻数据的索引
                    NewsCacheManager.getInstance().setPageIndex(index);

                    Intent intent = new Intent(context, PushHandleService.class);
                    intent.putExtra("FlowNewsinfo", (Parcelable) flowNewsinfo);
                    // Only this intent carries extra_news_notification_ongoing_flag (set to 4);
                    // the news push intents above do not.
                    intent.putExtra("extra_news_notification_ongoing_flag", 4);

                    // Same component and request code as a regular push for this item, so with
                    // FLAG_UPDATE_CURRENT both share one PendingIntent, and whichever was built
                    // last supplies its extras.
                    PendingIntent mContentIntent = PendingIntent.getService(context, (int) flowNewsinfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_notification_style_4);
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.push_img, bitmap);
                    } else {
                        LocaleUtils.syncLocaleWithSystem(context);
                        views.setImageViewResource(R.id.push_img, R.drawable.ic_launcher);
                        LocaleUtils.syncLocaleFromSettings(context);
                    }
                    views.setTextViewText(R.id.push_title, flowNewsinfo.title);

                    Intent keepAliveIntent = KeepAliveService.createKeepAliveIntent(context);
                    keepAliveIntent.putExtra("cmd", 3);
                    keepAliveIntent.putExtra("push_refresh_data_index", index);
                    keepAliveIntent.putParcelableArrayListExtra("push_refresh_data", newsinfos);
                    // Fixed request code 1024 with FLAG_UPDATE_CURRENT: each new card overwrites
                    // the list and index carried by the single refresh PendingIntent.
                    PendingIntent keepAlivePendingIntent = PendingIntent.getService(context, 1024, keepAliveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    views.setOnClickPendingIntent(R.id.refresh_btn, keepAlivePendingIntent);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContent(views)
                            .setContentIntent(mContentIntent)
                            .setWhen(System.currentTimeMillis())
                            .setTicker(context.getResources().getString(com.misadex.R.string.app_name))
                            .setPriority(Notification.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.ic_launcher_small)
                            .setAutoCancel(true);

                    Notification notification = builder.build();
                    notification.contentView = views;
                    // Assigning flags replaces the auto-cancel flag set by the builder, so the
                    // card survives both a tap and clear-all until cancelNotification removes id
                    // 1024.
                    notification.flags = Notification.FLAG_NO_CLEAR;
                    mNotificationManager.notify(1024, notification);

                    AnalyticsReporter.reportNewsShow(flowNewsinfo, null, null);
                }
            }
        });
    }

    /**
     * Removes only the refresh card with id 1024; news and update notifications stay.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1024);
        }
    }
}
