/*
 * Builds the right Intent for a FlowNewsinfo's detail screen and starts it, and also holds helpers
 * that open photo viewers, a browser, a common web page and native video playback. The detail
 * paths all lead into createNewsDetailIntent. startNewsDetail, startNewsDetailWithSource and
 * buildNewsDetailIntent reach it through buildNewsDetailIntentWithSource with a play progress of
 * 0. The click listener calls it directly for link_type 64 so it can pass the progress it stored.
 * createNewsDetailIntent picks a target activity from newsinfo.link_type and can rewrite link_type
 * and videoId on the passed object, so every holder of that object sees the change. The photo
 * helpers cast the context to Activity to apply open animations, so they need an Activity context.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ButtonUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailSmartActivity;
import com.alnedex.xiaozhi.detail.ui.NewsDetailYoutubePlayerActivity;
import com.alnedex.xiaozhi.detail.ui.PhotoLargeActivity;
import com.alnedex.xiaozhi.detail.ui.PhotosViewActivity;
import com.alnedex.xiaozhi.main.fragment.ChannelFragment;
import com.alnedex.xiaozhi.setting.CommonWebActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 新闻导航辅助类
 * <p>
 * 统一处理新闻跳转、链接跳转
 */
public class NewsNavigator {

    /**
     * 启动资讯详情页
     */
    public static void startNewsDetail(Context context, FlowNewsinfo newsinfo) {
        // Passing null as the source means no extra_info_from extra is added.
        startNewsDetailWithSource(context, newsinfo, null);
    }

    /**
     * 启动新闻详情页
     *
     * @param sourceNews 来源新闻，没有则传null
     */
    public static void startNewsDetailWithSource(Context context, FlowNewsinfo newsinfo, FlowNewsinfo sourceNews) {
        Intent intent = buildNewsDetailIntentWithSource(context, newsinfo, sourceNews);

        // A null intent means the link_type had no target or a required field was empty; nothing
        // starts and the caller gets no error.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 构建一个标准的新闻详情页 Intent
     */
    public static Intent buildNewsDetailIntent(Context context, FlowNewsinfo newsinfo) {
        return buildNewsDetailIntentWithSource(context, newsinfo, null);
    }

    /**
     * 构建一个带来源news信息的新闻详情页 Intent
     *
     * @param sourceNews 来源新闻，没有则传null
     */
    public static Intent buildNewsDetailIntentWithSource(Context context, FlowNewsinfo newsinfo, FlowNewsinfo sourceNews) {
        // A progress of 0 is read only by the link_type 64 branches that open the YouTube player
        // activity; every other branch ignores it.
        return createNewsDetailIntent(context, newsinfo, sourceNews, 0);
    }

    /**
     * 根据 link_type 创建新闻详情页Intent
     */
    public static Intent createNewsDetailIntent(Context context, FlowNewsinfo newsinfo,
                                                FlowNewsinfo sourceNews, int playProgress) {
        // A null context or newsinfo gives a null intent, and the callers in this class check for
        // null before starting anything.
        if (context == null || newsinfo == null) {
            LogFactory.createLog().i("mContext or mFlowNewsinfo is null !!!");
            return null;
        }

        /** link_type 表示详情页类型 **/
        int retCode = 0;
        Intent intent = null;
        // Branch extras are collected in bundle and applied once at the end. A bundle is only ever
        // created together with an intent, so a non-null bundle at the end implies a non-null
        // intent.
        Bundle bundle = null;
        int link_type = newsinfo.link_type;
        //url
        String url = newsinfo.url;
        //文章ID
        String content_id = newsinfo.content_id;
        Log.i("@@", "link_type = " + link_type + "   url=" + url + "     content_id=" + content_id);
        // These five link_type values share the native detail screen, which needs a non-empty
        // content_id. The 64 branches and playVideoNative rewrite link_type to 8192, so a
        // rewritten item lands in this branch on a later call.
        if ((link_type == 2) || (link_type == 4) || (link_type == 256) || (link_type == 1) || (link_type == 8192)) {
            if (content_id.length() > 0) {
                intent = new Intent(context, NewsDetailNativeActivity.class);
                bundle = new Bundle();
                bundle.putParcelable("extra_info", newsinfo);
            } else {
                LogFactory.createLog().i("content_id is error !!!");
                retCode = -2;
            }
        } else if (link_type == 8) {
            // link_type 8 hands the url to whatever app handles ACTION_VIEW rather than to an
            // in-app screen. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity
            // context.
            if (!TextUtils.isEmpty(newsinfo.url)) {
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(newsinfo.url);
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    LogFactory.createLog().e("Exception e: " + e.toString());
                    retCode = -3;
                }
            } else {
                LogFactory.createLog().i("mFlowNewsinfo.url is error !!!");
                retCode = -4;
            }
        } else if (link_type == 16) {
            // link_type 16 opens the H5 screen with the news parcel only, without the separate url
            // extra that 16384 adds.
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent(context, NewsDetailH5Activity.class);
                intent.putExtra("extra_info", (Parcelable) newsinfo);
            } else {
                LogFactory.createLog().i("url is error !!!");
                retCode = -5;
            }
        } else if (link_type == 32) {
            // link_type 32 has no target, so it always yields null with retCode -6.
            LogFactory.createLog().i("link_type is error, do not know how to jump !!!");
            retCode = -6;
        } else if (link_type == 64) {
            //判断手机是否能够播放Youtube

            //如果不能 用h5，如果能 用youtube 播放器
            com.google.android.youtube.player.YouTubeInitializationResult ip =
                    com.google.android.youtube.player.YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
            LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST");
            //如果不能播放
            if (ip != com.google.android.youtube.player.YouTubeInitializationResult.SUCCESS) {
                // The YouTube service is unavailable here. A video that has a list_video url or a
                // videoId is switched to 8192 and shown natively, and this changes the caller's
                // object. For example, a 64 item with list_video.url set becomes 8192, so later
                // clicks take the native branch above.
                if (newsinfo != null && ((newsinfo.list_video != null && !TextUtils.isEmpty(newsinfo.list_video.url)) || !TextUtils.isEmpty(newsinfo.videoId))) {
                    newsinfo.link_type = 8192;
                    intent = new Intent(context, NewsDetailNativeActivity.class);
                    bundle = new Bundle();
                    bundle.putParcelable("extra_info", newsinfo);
                    intent.putExtras(bundle);
                    // newsDetailInfo may be null in this branch; the "url" extra is then null.
                    intent.putExtra("url", newsinfo.newsDetailInfo != null ? newsinfo.newsDetailInfo.url : null);
                    intent.putExtra("from_open_original", true);
                    LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 1");
                } else {
                    if (!TextUtils.isEmpty(newsinfo.html)) {
                        // videoId is overwritten with whatever StringUtils.getVideoId extracts
                        // from html. An empty result still goes to the YouTube player activity; a
                        // non-empty one goes to the native screen as 8192.
                        newsinfo.videoId = StringUtils.getVideoId(newsinfo.html);
                        if (TextUtils.isEmpty(newsinfo.videoId)) {
                            intent = new Intent(context, NewsDetailYoutubePlayerActivity.class);
                            bundle = new Bundle();
                            bundle.putParcelable("extra_info", newsinfo);
                            bundle.putInt("play_process", playProgress);
                            LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 2-1");
                        } else {
                            newsinfo.link_type = 8192;
                            intent = new Intent(context, NewsDetailNativeActivity.class);
                            bundle = new Bundle();
                            bundle.putParcelable("extra_info", newsinfo);
                            intent.putExtras(bundle);
                            intent.putExtra("from_open_original", true);
                            LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 2-2");
                        }
                    } else {
                        // When there is no html to extract from, the YouTube player activity is
                        // used even though the service check failed, and it carries the play
                        // progress.
                        intent = new Intent(context, NewsDetailYoutubePlayerActivity.class);
                        bundle = new Bundle();
                        bundle.putParcelable("extra_info", newsinfo);
                        bundle.putInt("play_process", playProgress);
                        LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 3");
                    }
                }
            } else {
                // The service is available: the player activity needs a non-empty content_id and
                // receives playProgress as play_process.
                if (content_id.length() > 0) {
                    intent = new Intent(context, NewsDetailYoutubePlayerActivity.class);
                    bundle = new Bundle();
                    bundle.putParcelable("extra_info", newsinfo);
                    bundle.putInt("play_process", playProgress);
                    LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 4");
                } else {
                    LogFactory.createLog().i("content_id is null !!!");
                    retCode = -7;
                    LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 5");
                }
                LogFactory.createLog().i("NewsDetailYoutubePlayerActivity");
                LogFactory.createLog().i("PUSH : VIDEO_PLAY_IN_LIST 6");
            }
        } else if (link_type == 4096) {
            // link_type 4096 opens the smart detail screen only when both content_id and getUrl()
            // are non-empty.
            if (content_id.length() > 0 && !TextUtils.isEmpty(newsinfo.getUrl())) {
                intent = new Intent(context, NewsDetailSmartActivity.class);
                bundle = new Bundle();
                bundle.putParcelable("extra_info", newsinfo);
            } else {
                LogFactory.createLog().i("content_id is null !!!");
                retCode = -8;
            }
        } else if (link_type == 16384) {
            // link_type 16384 passes url as its own extra in addition to the news parcel.
            if (null != url && !url.equalsIgnoreCase("")) {
                intent = new Intent(context, NewsDetailH5Activity.class);
                intent.putExtra("extra_info", (Parcelable) newsinfo);
                intent.putExtra("url", url);
            } else {
                LogFactory.createLog().i("url is null !!!");
                retCode = -9;
            }
        } else {
            //其它类型
            if (content_id.length() > 0) {
                // Unknown link_type values prefer the native screen when content_id is set and
                // fall back to H5 only when url is set. For example, link_type 0 with an empty
                // content_id and a url opens H5.
                intent = new Intent(context, NewsDetailNativeActivity.class);
                bundle = new Bundle();
                bundle.putParcelable("extra_info", newsinfo);
            } else if (null != url && !url.equalsIgnoreCase("")) {
                intent = new Intent(context, NewsDetailH5Activity.class);
                intent.putExtra("extra_info", (Parcelable) newsinfo);
            } else {
                LogFactory.createLog().i("content_id is null !!!");
                retCode = -10;
            }
        }
        // retCode is only logged, never returned. Each failing check sets its own negative value,
        // from -2 to -10, so the log shows which check failed.
        Log.v("GotoDetailListener", "retCode:" + retCode);
        // The source news is attached only when a target exists. A bundle is created for branches
        // that put their extras straight on the intent, such as 8, 16 and the H5 fallback.
        if (sourceNews != null && intent != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putParcelable("extra_info_from", sourceNews);
        }
        if (bundle != null) {
            // For the 64 native paths the bundle was already applied once, so applying it again
            // only rewrites the same keys.
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 新闻点击监听器
     */
    public static class NewsItemClickListener implements View.OnClickListener {
        /**
         * This state is written by bindData or bindDataWithFragment and read by onClick.
         */
        private FlowNewsinfo newsinfo;
        /**
         * The Context is held weakly so a view that keeps this listener does not keep the Context
         * alive. Once the reference is cleared, onClick does nothing.
         */
        private WeakReference<Context> contextRef;
        private int position;
        private String className;
        private WeakReference<ChannelFragment> fragmentRef;
        /**
         * playProgress is read only for link_type 64 items, where it becomes play_process for the
         * YouTube player.
         */
        private int playProgress;

        public void bindData(Context context, FlowNewsinfo newsinfo, int position, String className) {
            // bindData leaves fragmentRef and playProgress untouched, so they keep any values from
            // an earlier bindDataWithFragment call on the same listener.
            this.newsinfo = newsinfo;
            this.contextRef = new WeakReference<>(context);
            this.position = position;
            this.className = className;
        }

        /**
         * 绑定数据
         */
        public void bindDataWithFragment(Context context, FlowNewsinfo newsinfo, int position, String className,
                                         ChannelFragment channelfragment, int progress) {
            this.contextRef = new WeakReference<>(context);
            this.newsinfo = newsinfo;
            this.position = position;
            this.className = className;
            this.fragmentRef = new WeakReference<>(channelfragment);
            this.playProgress = progress;
        }

        /**
         * 打开新闻点击
         */
        @Override
        public void onClick(View v) {
            // A bind method must run before the first click, because contextRef is dereferenced
            // here. The Context is cast to Activity, so it must be one.
            if (contextRef.get() == null || ((Activity) contextRef.get()).isFinishing() || newsinfo == null) {
                return;
            }

            //如果是快速双击直接退出
            if (ButtonUtil.isFastDoubleClick(-1, 500L)) {
                return;
            }
            //如果是频道、订阅媒体页或媒体页
            if ("ChannelFragment".equals(className) || "SubscriptionMediaPageFragment".equals(className) || "MediaActivity".equals(className)) {
                // Click analytics are sent only from these three listing classes and only for
                // non-push news.
                if (!this.newsinfo.isPush) {
                    AnalyticsReporter.reportNewsClick(this.newsinfo, "2", (String) null,
                            (String) null);
                }
            }
            int link_type = newsinfo.link_type;
            // The read flag is set on the shared model before the intent is built, so it stays set
            // even if no screen opens.
            newsinfo.ifread = 1;//标明该新闻已经阅读过
            Intent intent;
            //如果是启动YouTube 视频播放
            if (link_type == 64) {
                // Only link_type 64 forwards the bound progress. Other types go through
                // buildNewsDetailIntent with progress 0, which their branches ignore.
                intent = NewsNavigator.createNewsDetailIntent(contextRef.get(), newsinfo, null, playProgress);
            } else {
                intent = NewsNavigator.buildNewsDetailIntent(contextRef.get(), newsinfo);
            }

            if (intent == null) {
                LogFactory.createLog().i("onClick() - 跳转详情页失败，没有对应的 intent 可以跳转，请检查 link_type 是否正确");
                return;
            }

            if (!TextUtils.isEmpty(className)) {
                // getExtras returns a copy, so the class name and position are added to that copy
                // and merged back with putExtras.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("extra_class", className);
                bundle.putInt("extra_position", position);
                intent.putExtras(bundle);

                LogFactory.createLog().i("getDataFromIntent classname is not null");
            }
            contextRef.get().startActivity(intent);

            // The GoDetail trace is logged after the start only for link_type 2, 4 and 256. Types
            // 1 and 8192 also open the native screen but are not traced.
            if ((link_type == 2) || (link_type == 4) || (link_type == 256)) {
                LogUtils2.logTrace(contextRef.get(), "GoDetail");
            }
        }
    }

    /**
     * 启动本地大图浏览 Activity
     */
    public static void openLargePhoto(Context context, FlowNewsinfo sourceNews, Imgs img) {
        // img is not checked and is passed as extra_url. The context must be an Activity because
        // of the transition cast below.
        if (context == null || sourceNews == null) {
            return;
        }

        Intent intent = new Intent(context, PhotoLargeActivity.class);
        intent.putExtra("extra_info", (Parcelable) sourceNews);
        intent.putExtra("extra_url", (Parcelable) img);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photos_activity_open_enter_anim
                , R.anim.photos_activity_open_exit_anim);
    }

    /**
     * 打开多图浏览 Activity
     *
     * @param curImg        要打开到某个特定的图片开始浏览
     * @param fitImageSize  是否适应图片大小
     * @param isRequestData 是否需要请求数据
     */
    public static void openPhotosView(Context context, FlowNewsinfo newsinfo, int curImg, boolean fitImageSize, boolean isRequestData) {
        if (context == null || newsinfo == null) {
            return;
        }

        Intent intent = new Intent(context, PhotosViewActivity.class);
        // Open type 1 pairs with a single extra_info news item whose images start at index curImg.
        // openPhotosList uses type 2 with extra_info_array instead.
        intent.putExtra("extra_info_open_type", 1);
        intent.putExtra("extra_fit_image_size", fitImageSize);
        intent.putExtra("extra_info", (Parcelable) newsinfo);
        intent.putExtra("extra_imagesitem", curImg);
        intent.putExtra("extra_is_request_data", isRequestData);
        // Sets the class loader used to unmarshal the parcelable extras when they are read.
        intent.setExtrasClassLoader(context.getClassLoader());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photos_activity_open_enter_anim
                , R.anim.photos_activity_open_exit_anim);
    }

    /**
     * 打开多图浏览 Activity
     *
     * @param fitImageSize 是否适应图片大小
     */
    public static void openPhotosList(Context context, ArrayList<FlowNewsinfo> newsinfos, int curImg, boolean fitImageSize) {
        // An empty list returns early, the same as a null one.
        if (context == null || newsinfos == null || newsinfos.size() <= 0) {
            return;
        }

        Intent intent = new Intent(context, PhotosViewActivity.class);
        intent.putExtra("extra_info_open_type", 2);
        intent.putExtra("extra_fit_image_size", fitImageSize);
        intent.putParcelableArrayListExtra("extra_info_array", newsinfos);
        intent.putExtra("extra_imagesitem", curImg);
        intent.setExtrasClassLoader(context.getClassLoader());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photos_activity_open_enter_anim
                , R.anim.photos_activity_open_exit_anim);
    }

    /**
     * 打开浏览器
     */
    public static void openInBrowser(Context context, String url) {
        // A null context or an empty url returns before any intent is built.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            webIntent.setData(uri);
            context.startActivity(webIntent);
        } catch (Exception e) {
            // A start that fails, such as when no browsable app is installed, is logged and
            // reported with a toast instead of being thrown.
            LogFactory.createLog().e("Exception e: " + e.toString());
            ToastUtils.showShort(context, R.string.none_browsable);
        }
    }

    /**
     * 打开通用的 WebActivity
     *
     * @param context not null
     * @param url     not null.
     * @param title   标题
     */
    public static void openCommonWeb(Context context, @NonNull String url, @Nullable String title) {
        // Even with the annotations, a null context or an empty url is checked at run time and
        // silently ignored; title may be null.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 使用原生新闻详情页播放指定视频
     */
    public static void playVideoNative(Context context, FlowNewsinfo newsinfo, String videoId) {
        // Only newsinfo is null-checked; context is used as given.
        if (newsinfo == null) return;
        // Forcing 8192 changes the caller's object, so later createNewsDetailIntent calls on it
        // take the native branch.
        newsinfo.link_type = 8192;
        // This guarantees newsDetailInfo exists, so the url read below cannot dereference null. A
        // new NewsDetailInfo supplies whatever default url it holds.
        if (newsinfo.newsDetailInfo == null) {
            newsinfo.newsDetailInfo = new NewsDetailInfo();
        }
        newsinfo.videoId = videoId;
        Intent intent = new Intent(context, NewsDetailNativeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_info", newsinfo);
        intent.putExtras(bundle);
        intent.putExtra("url", newsinfo.newsDetailInfo.url);
        intent.putExtra("from_open_original", true);
        context.startActivity(intent);
    }
}
