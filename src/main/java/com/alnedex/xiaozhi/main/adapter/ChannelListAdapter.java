/*
 * Turns a list of FlowNewsinfo items into news-feed rows: text, image, GIF, video,
 * interest-keyword, weather and five ad layouts. getItemViewType maps each item's display code to
 * one of 15 view types. getView reuses a recycled row only when it carries the matching holder and
 * a FeedbackTag that is absent or not stale; otherwise it inflates the layout, then passes the
 * holder to that type's bind method. News rows share bindLabels or bindLabelsWithDefaults, which
 * read label_switch bits, plus bindTag for the flag badge. Clickable views store their row
 * position under channel_item_tag and share one itemClickListener, which debounces and dispatches
 * by view id.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenix.sdk.AD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.NativeAd;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.MutableBoolean;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.config.ConfigFeedBack;
import com.alnedex.se.model.config.ConfigFlag;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.se.model.weather.WeatherInfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.interest.activity.InterestKeywordSelectActivity;
import com.alnedex.xiaozhi.interest.keyword.InterestKeyword;
import com.alnedex.xiaozhi.interest.widget.FlowLayout;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity.BaseStaticYouTubePlayerFragment;
import com.alnedex.xiaozhi.main.fragment.ChannelFragment;
import com.alnedex.xiaozhi.main.fragment.FeedBackDialogFragment;
import com.alnedex.xiaozhi.widget.GifView;
import com.alnedex.xiaozhi.widget.HorizontalListView;
import com.alnedex.xiaozhi.widget.IYouTubuRelativeLayout;
import com.alnedex.xiaozhi.widget.RatioImageView;
import com.misadex.AdProxy;
import com.misadex.a.model.AdInfo;
import com.misadex.ads.ui.NativeAdController;
import com.misadex.loader.MobvistaNativeHandler;
import com.misadex.sdk.TalbenixNativeLoader;
import com.misadex.sdk.FacebookNativeLoader;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ChannelListAdapter
        extends BaseAdapter {
    /**
     * Must stay above the largest type constant below, which is 14. BaseAdapter expects every
     * getItemViewType result to lie in [0, getViewTypeCount()), so adding a layout means adding a
     * constant and raising this count.
     */
    private final int viewTypeCount = 15;
    
    /**
     * View type ids returned by getItemViewType and used as switch labels in getView. They run
     * from 0 to 14 without gaps, so the list pools recycled rows per layout.
     */
    private final int typeText = 0;
    private final int typeTextImage = 1;
    private final int typeFullImage = 2;
    private final int typeThreeImage = 3;
    private final int typeMultiImage = 4;
    private final int typeLargeImage = 5;
    private final int typeGif = 6;
    private final int typeVideo = 7;
    private final int typeInterest = 8;
    private final int typeAd = 9;
    private final int typeAd2 = 10;
    private final int typeAd3 = 11;
    private final int typeAd4 = 12;
    private final int typeAd5 = 13;
    private final int typeWeather = 14;
    /**
     * Logger used for the ad and video diagnostics below; some binders create a fresh log with
     * LogFactory.createLog() instead of using this one.
     */
    private CommonLog log = LogFactory.createLog();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference. appendNews adds to it and getView removes ad items
     * that have no loaded ad, so positions can shift under both.
     */
    private ArrayList<FlowNewsinfo> newsList;
    /**
     * Resolved once in the constructor from the application's nightMode flag. An existing adapter
     * keeps these colours if the mode changes later.
     */
    private int titleColor;
    private int assistColor;
    /**
     * Holder object owned by the caller; togglePraise sets its value to true after every like or
     * unlike.
     */
    private MutableBoolean refreshFlag;
    /**
     * Passed to NewsNavigator on item clicks. bindVisibility also hides the delete button when it
     * equals "MediaActivity".
     */
    private String pageName;
    /**
     * Used for the feedback dialog's visibility checks and fragment manager, for scrolling during
     * inline playback, and to reach MainHomeActivity when the YouTube player fragment must be
     * created.
     */
    private ChannelFragment channelFragment;
    
    public ChannelListAdapter(final Activity activity, final ArrayList<FlowNewsinfo> newsList, final String pageName,
            final MutableBoolean refreshFlag, final ChannelFragment channelFragment) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.newsList = newsList;
        this.pageName = pageName;
        this.refreshFlag = refreshFlag;
        this.channelFragment = channelFragment;
        // setTitle uses the title colour for unread rows and the assist colour for rows whose
        // ifread is 1.
        this.titleColor = XZAplication.getInstance().nightMode
                ? ContextCompat.getColor(this.activity, R.color.theme_title_text_night_color)
                : ContextCompat.getColor(this.activity, R.color.theme_title_text_color);
        this.assistColor = XZAplication.getInstance().nightMode
                ? ContextCompat.getColor(this.activity, R.color.theme_assist_text_night_color)
                : ContextCompat.getColor(this.activity, R.color.theme_assist_text_color);
    }
    
    /**
     * Each size below is computed the first time a row of that kind is bound, then shared by every
     * adapter instance for the life of the process. The values therefore reflect the resources and
     * device width seen at that first bind.
     */
    private static String textImageSizeParam;
    private static int fullImageWidth;
    private static int fullImageHeight;
    private static int threeImageWidth;
    private static int threeImageHeight;
    private static int multiImageWidth;
    private static int multiImageHeight;
    /**
     * The title view most recently filled by bindLabels. The background translation in setTitle
     * writes its result here rather than to the view it was called with.
     */
    private TextView lastTitleView = null;
    /**
     * Nothing in this class assigns this again, so the image-loading branches always run. The
     * false branches would show id-based default images instead.
     */
    private boolean loadImages = true;
    
    /**
     * Has an empty body, so scroll events change nothing in this adapter.
     */
    public void onListScroll(final AbsListView absListView, final int firstVisibleItem, final boolean scrollIdle) {
    }
    
    /**
     * Adds to the shared list and redraws. A null list or null adds is ignored, and no refresh is
     * triggered in that case.
     */
    public void appendNews(final List<FlowNewsinfo> adds) {
        if ((this.newsList != null) && (adds != null)) {
            this.newsList.addAll(adds);
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * When true, every ad row shows both dividers, and bindLabelsWithDefaults picks label mask 2
     * for unset items, whatever their scenario.
     */
    private boolean forceDividers;
    
    public void setForceDividers(final boolean value) {
        this.forceDividers = value;
    }
    
    @Override
    public int getCount() {
        return this.newsList == null ? 0 : this.newsList.size();
    }
    
    @Override
    public int getItemViewType(final int position) {
        // A null list or a null entry falls back to type 0, the plain text layout, so getView
        // still has a holder to build.
        if ((this.newsList == null) || (this.newsList.get(position) == null)) {
            return 0;
        }
        // maps the server display code to a view type
        switch (this.newsList.get(position).display) {
        // Codes missing from this switch, such as 3, fall through to typeText after the switch.
        // For example, display 2048 gives typeGif (6) and display 19 gives typeWeather (14).
        case 1:
            return typeText;
        case 2:
            return typeTextImage;
        case 4:
            return typeThreeImage;
        case 7:
            return typeAd;
        case 8:
            return typeFullImage;
        case 9:
            return typeAd2;
        case 11:
            return typeAd3;
        case 13:
            return typeInterest;
        case 15:
            return typeAd4;
        case 16:
            return typeMultiImage;
        case 17:
            return typeAd5;
        case 19:
            return typeWeather;
        case 1024:
            return typeLargeImage;
        case 2048:
            return typeGif;
        case 4096:
            return typeVideo;
        default:
            break;
        }
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
    
    @Override
    public Object getItem(final int position) {
        // Returns null instead of throwing when the position is out of range or the list is null.
        return (this.newsList == null) || (position < 0) || (position >= this.newsList.size()) ? null
                : this.newsList.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        // The position itself serves as the id, and 0 is returned when out of range. Ids therefore
        // change whenever items are inserted or removed before a row.
        return (this.newsList == null) || (position < 0) || (position >= this.newsList.size()) ? 0 : position;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // One holder variable per type. Only the one matching itemType gets set, either from the
        // recycled view or on inflation, and the bind switch reads only that one.
        TextViewHolder holder = null;
        FullImageViewHolder fullImageHolder = null;
        ThreeImageViewHolder threeImageHolder = null;
        MultiImageViewHolder multiImageHolder = null;
        TextImageViewHolder textImageHolder = null;
        LargeImageViewHolder largeImageHolder = null;
        GifViewHolder gifHolder = null;
        VideoViewHolder videoHolder = null;
        InterestViewHolder interestHolder = null;
        AdViewHolder adHolder = null;
        Ad2ViewHolder ad2Holder = null;
        Ad3ViewHolder ad3Holder = null;
        Ad4ViewHolder ad4Holder = null;
        Ad5ViewHolder ad5Holder = null;
        WeatherViewHolder weatherHolder = null;
        View rootView = convertView;
        
        int itemType = this.getItemViewType(position);
        
        boolean reused = false;
        Object tag;
        // A recycled view is considered only when its FeedbackTag is absent or not marked stale. A
        // stale row skips this block, so a fresh layout is inflated for the position.
        if ((convertView != null)
                && ((tag = convertView.getTag(R.id.channel_item_feedback)) == null || !((FeedbackTag) tag).stale)) {
            // a recycled view is only kept when it carries the view holder of this type
            Object holderTag = rootView.getTag(R.id.channel_item_viewholder);
            switch (itemType) {
            case typeText:
                if (holderTag instanceof TextViewHolder) {
                    holder = (TextViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeTextImage:
                if (holderTag instanceof TextImageViewHolder) {
                    textImageHolder = (TextImageViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeFullImage:
                if (holderTag instanceof FullImageViewHolder) {
                    fullImageHolder = (FullImageViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeThreeImage:
                if (holderTag instanceof ThreeImageViewHolder) {
                    threeImageHolder = (ThreeImageViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeMultiImage:
                if (holderTag instanceof MultiImageViewHolder) {
                    multiImageHolder = (MultiImageViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeLargeImage:
                if (holderTag instanceof LargeImageViewHolder) {
                    largeImageHolder = (LargeImageViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeGif:
                if (rootView.getTag(R.id.channel_list_item_gif_container) instanceof GifViewHolder) {
                    gifHolder = (GifViewHolder) rootView.getTag(R.id.channel_list_item_gif_container);
                    reused = true;
                }
                break;
            case typeVideo:
                if (holderTag instanceof VideoViewHolder) {
                    videoHolder = (VideoViewHolder) holderTag;
                    reused = true;
                }
                break;
            
            case typeInterest:
                if (holderTag instanceof InterestViewHolder) {
                    interestHolder = (InterestViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeAd:
                if (holderTag instanceof AdViewHolder) {
                    adHolder = (AdViewHolder) holderTag;
                    reused = true;
                }
                break;
            
            case typeAd2:
                if (holderTag instanceof Ad2ViewHolder) {
                    ad2Holder = (Ad2ViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeAd3:
                if (holderTag instanceof Ad3ViewHolder) {
                    ad3Holder = (Ad3ViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeAd4:
                if (holderTag instanceof Ad4ViewHolder) {
                    ad4Holder = (Ad4ViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeAd5:
                if (holderTag instanceof Ad5ViewHolder) {
                    ad5Holder = (Ad5ViewHolder) holderTag;
                    reused = true;
                }
                break;
            case typeWeather:
                if (holderTag instanceof WeatherViewHolder) {
                    weatherHolder = (WeatherViewHolder) holderTag;
                    reused = true;
                }
                break;
            }
        }
        // Reached for a null convertView, a stale one, or one whose holder does not match the
        // type. The layout is inflated without attaching it to the parent, as ListView requires.
        // The new holder is stored under channel_item_viewholder so the next reuse can find it.
        if (!reused) {
            switch (itemType) {
            case typeText:
                // Every news layout has the same footer ids (feature bar, tag, source, praise,
                // comment, share, delete). This lets bindLabels treat all news holders as
                // TextViewHolder.
                rootView = inflater.inflate(R.layout.channel_list_item_text, parent, false);
                holder = new TextViewHolder();
                holder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                holder.featureBar = rootView.findViewById(R.id.news_feturebar);
                holder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                holder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                holder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                holder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                holder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                holder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, holder);
                break;
            case typeTextImage:
                rootView = inflater.inflate(R.layout.channel_list_item_text_image, parent, false);
                textImageHolder = new TextImageViewHolder();
                textImageHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                textImageHolder.imageView = (ImageView) rootView.findViewById(R.id.news_oneimg);
                textImageHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                textImageHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                textImageHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                textImageHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                textImageHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                textImageHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                textImageHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, textImageHolder);
                break;
            case typeFullImage:
                rootView = inflater.inflate(R.layout.channel_list_item_fullimage, parent, false);
                fullImageHolder = new FullImageViewHolder();
                fullImageHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                fullImageHolder.imageView = (ImageView) rootView.findViewById(R.id.news_fullimg);
                fullImageHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                fullImageHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                fullImageHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                fullImageHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                fullImageHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                fullImageHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                fullImageHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, fullImageHolder);
                break;
            case typeThreeImage:
                rootView = inflater.inflate(R.layout.channel_list_item_three_image, parent, false);
                threeImageHolder = new ThreeImageViewHolder();
                threeImageHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                threeImageHolder.imagesContainer = (LinearLayout) rootView.findViewById(R.id.news_imgs);
                threeImageHolder.image1View = (ImageView) rootView.findViewById(R.id.news_img1);
                threeImageHolder.image2View = (ImageView) rootView.findViewById(R.id.news_img2);
                threeImageHolder.image3View = (ImageView) rootView.findViewById(R.id.news_img3);
                threeImageHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                threeImageHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                threeImageHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                threeImageHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                threeImageHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                threeImageHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                threeImageHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, threeImageHolder);
                break;
            case typeMultiImage:
                rootView = inflater.inflate(R.layout.channel_list_item_multi_image, parent, false);
                multiImageHolder = new MultiImageViewHolder();
                multiImageHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                multiImageHolder.scrollContainer = (FrameLayout) rootView
                        .findViewById(R.id.imgset_scrollview_container);
                multiImageHolder.imageList = (HorizontalListView) rootView.findViewById(R.id.imgset_scrollview);
                multiImageHolder.maskView = (ImageView) rootView.findViewById(R.id.imgset_mask);
                multiImageHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                multiImageHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                multiImageHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                multiImageHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                multiImageHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                multiImageHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                multiImageHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, multiImageHolder);
                break;
            case typeLargeImage:
                rootView = inflater.inflate(R.layout.channel_list_item_large_image, parent, false);
                largeImageHolder = new LargeImageViewHolder();
                largeImageHolder.ratioImage = (RatioImageView) rootView.findViewById(R.id.news_image_large);
                largeImageHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                largeImageHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                largeImageHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                largeImageHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                largeImageHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                largeImageHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                largeImageHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                largeImageHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, largeImageHolder);
                break;
            case typeGif:
                rootView = inflater.inflate(R.layout.channel_list_item_gif, parent, false);
                gifHolder = new GifViewHolder();
                gifHolder.gifView = (GifView) rootView.findViewById(R.id.news_gif_view);
                gifHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                gifHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                gifHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                gifHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                gifHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                gifHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                gifHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                gifHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, gifHolder);
                break;
            case typeVideo:
                rootView = inflater.inflate(R.layout.channel_list_item_video, parent, false);
                videoHolder = new VideoViewHolder();
                videoHolder.frameView = (ImageView) rootView.findViewById(R.id.news_list_video_info_headframe);
                videoHolder.durationView = (TextView) rootView.findViewById(R.id.news_list_video_info_duration);
                videoHolder.playerIcon = (ImageView) rootView.findViewById(R.id.news_list_video_player_icon);
                videoHolder.dividerView = rootView.findViewById(R.id.dividing_line_1);
                // The player layout is the view whose click is dispatched to inline playback; its
                // id news_list_video_info selects that branch in itemClickListener.
                videoHolder.playerLayout = (IYouTubuRelativeLayout) rootView.findViewById(R.id.news_list_video_info);
                videoHolder.titleView = (TextView) rootView.findViewById(R.id.news_title);
                videoHolder.featureBar = rootView.findViewById(R.id.news_feturebar);
                videoHolder.tagView = (TextView) rootView.findViewById(R.id.news_tag);
                videoHolder.sourceView = (TextView) rootView.findViewById(R.id.news_source);
                videoHolder.praiseView = (TextView) rootView.findViewById(R.id.news_praise);
                videoHolder.commentView = (TextView) rootView.findViewById(R.id.news_comment);
                videoHolder.shareView = (TextView) rootView.findViewById(R.id.news_share);
                videoHolder.deleteView = (ImageView) rootView.findViewById(R.id.news_delete);
                rootView.setTag(R.id.channel_item_viewholder, videoHolder);
                break;
            case typeInterest:
                rootView = inflater.inflate(R.layout.interest_item, parent, false);
                interestHolder = new InterestViewHolder();
                interestHolder.flowLayout = (FlowLayout) rootView.findViewById(R.id.interestsFlowLayout);
                rootView.setTag(R.id.channel_item_viewholder, interestHolder);
                break;
            case typeAd:
                rootView = inflater.inflate(R.layout.channel_list_item_ad, parent, false);
                adHolder = new AdViewHolder();
                adHolder.titleView = (TextView) rootView.findViewById(R.id.ad_banner_title);
                adHolder.bannerView = (ImageView) rootView.findViewById(R.id.ad_native_banner_iv);
                adHolder.descView = (TextView) rootView.findViewById(R.id.ad_news_desc);
                adHolder.container = (LinearLayout) rootView.findViewById(R.id.channel_list_item_ad_container);
                adHolder.dividerTop = rootView.findViewById(R.id.ad_dividing_line_1);
                adHolder.dividerBottom = rootView.findViewById(R.id.ad_dividing_line_3);
                rootView.setTag(R.id.channel_item_viewholder, adHolder);
                break;
            case typeAd2:
                rootView = inflater.inflate(R.layout.channel_list_item_ad2, parent, false);
                ad2Holder = new Ad2ViewHolder();
                ad2Holder.bgView = (ImageView) rootView.findViewById(com.misadex.R.id.ad_news_native_bg_iv);
                ad2Holder.iconView = (ImageView) rootView.findViewById(R.id.ad_news_icon_iv);
                ad2Holder.nameView = (TextView) rootView.findViewById(com.misadex.R.id.ad_news_name_text);
                ad2Holder.container = (RelativeLayout) rootView.findViewById(R.id.channel_list_item_ad2_container);
                ad2Holder.dividerTop = rootView.findViewById(R.id.ad_dividing_line_1);
                ad2Holder.dividerBottom = rootView.findViewById(R.id.ad_dividing_line_3);
                rootView.setTag(R.id.channel_item_viewholder, ad2Holder);
                break;
            case typeAd3:
                rootView = inflater.inflate(R.layout.channel_list_item_ad3, parent, false);
                ad3Holder = new Ad3ViewHolder();
                ad3Holder.descView = (TextView) rootView.findViewById(R.id.ad_news_desc);
                ad3Holder.titleView = (TextView) rootView.findViewById(R.id.ad_title);
                ad3Holder.iconView = (ImageView) rootView.findViewById(R.id.ad_news_icon_iv);
                ad3Holder.container = (LinearLayout) rootView.findViewById(R.id.channel_list_item_ad3_container);
                ad3Holder.dividerTop = rootView.findViewById(R.id.ad_dividing_line_1);
                ad3Holder.dividerBottom = rootView.findViewById(R.id.ad_dividing_line_3);
                rootView.setTag(R.id.channel_item_viewholder, ad3Holder);
                break;
            case typeAd4:
                rootView = inflater.inflate(R.layout.channel_list_item_ad4, parent, false);
                ad4Holder = new Ad4ViewHolder();
                ad4Holder.titleView = (TextView) rootView.findViewById(R.id.ad_title);
                ad4Holder.descView = (TextView) rootView.findViewById(R.id.ad_news_desc);
                ad4Holder.installView = (TextView) rootView.findViewById(R.id.ad_news_install_tv);
                ad4Holder.iconView = (ImageView) rootView.findViewById(R.id.ad_news_icon_iv);
                ad4Holder.adIconView = (ImageView) rootView.findViewById(R.id.ad_news_ad_icon);
                ad4Holder.container = (LinearLayout) rootView.findViewById(R.id.channel_list_item_ad4_container);
                ad4Holder.dividerTop = rootView.findViewById(R.id.ad_dividing_line_1);
                ad4Holder.dividerBottom = rootView.findViewById(R.id.ad_dividing_line_3);
                rootView.setTag(R.id.channel_item_viewholder, ad4Holder);
                break;
            case typeAd5:
                rootView = inflater.inflate(R.layout.channel_list_item_ad5, parent, false);
                ad5Holder = new Ad5ViewHolder();
                ad5Holder.titleView = (TextView) rootView.findViewById(R.id.ad_title);
                ad5Holder.descView = (TextView) rootView.findViewById(R.id.ad_news_desc);
                ad5Holder.installView = (TextView) rootView.findViewById(R.id.ad_news_install_tv);
                ad5Holder.iconView = (ImageView) rootView.findViewById(R.id.ad_news_icon_iv);
                ad5Holder.imageView = (ImageView) rootView.findViewById(R.id.ad_news_image);
                ad5Holder.container = (LinearLayout) rootView.findViewById(R.id.channel_list_item_ad5_container);
                ad5Holder.dividerTop = rootView.findViewById(R.id.ad_dividing_line_1);
                ad5Holder.dividerBottom = rootView.findViewById(R.id.ad_dividing_line_3);
                rootView.setTag(R.id.channel_item_viewholder, ad5Holder);
                break;
            case typeWeather:
                rootView = inflater.inflate(R.layout.channel_list_item_weather, parent, false);
                weatherHolder = new WeatherViewHolder();
                weatherHolder.iconView = (ImageView) rootView.findViewById(R.id.news_weather_icon);
                weatherHolder.cityView = (TextView) rootView.findViewById(R.id.news_weather_city);
                weatherHolder.textView = (TextView) rootView.findViewById(R.id.news_weather_text);
                weatherHolder.temperatureView = (TextView) rootView.findViewById(R.id.news_weather_temperature);
                weatherHolder.highView = (TextView) rootView.findViewById(R.id.news_weather_temperature_high);
                weatherHolder.lowView = (TextView) rootView.findViewById(R.id.news_weather_temperature_low);
                weatherHolder.poweredByView = (ImageView) rootView.findViewById(R.id.news_weather_poweredby);
                rootView.setTag(R.id.channel_item_viewholder, weatherHolder);
                break;
            }
        }
        // Every bind increments displayCount, so scrolling a row out of view and back counts it
        // again.
        FlowNewsinfo newsInfo = this.newsList.get(position);
        newsInfo.displayCount++;
        FeedbackTag feedback;
        // An existing FeedbackTag is reused; otherwise a new one is created. It is then pointed at
        // this item's id and marked not stale, so a reused row never carries the stale flag into
        // its next bind.
        Object tag2 = rootView.getTag(R.id.channel_item_feedback);
        feedback = tag2 != null ? (FeedbackTag) tag2 : null;
        if (feedback == null) {
            feedback = new FeedbackTag();
        }
        feedback.itemId = newsInfo.id;
        feedback.stale = false;
        rootView.setTag(R.id.channel_item_feedback, feedback);
        // The row position is also stored under channel_item_data, next to the feedback tag.
        rootView.setTag(R.id.channel_item_data, position);
        // Show analytics run on every bind. Interest rows log one event, ordinary news rows report
        // a show, and ad and push items report nothing here.
        if (newsInfo.isInterestWords()) {
            AnalyticsReporter.logEvent(this.activity, "index_interest_show");
        } else if (!newsInfo.isAd() && !newsInfo.isPush) {
            AnalyticsReporter.reportNewsShow(newsInfo, null, null);
        }
        switch (itemType) {
        case typeText:
            this.bindText(holder, newsInfo, rootView, position);
            break;
        case typeTextImage:
            this.bindTextImage(textImageHolder, newsInfo, rootView, position);
            break;
        case typeFullImage:
            this.bindFullImage(fullImageHolder, newsInfo, rootView, position);
            break;
        case typeThreeImage:
            this.bindThreeImage(threeImageHolder, newsInfo, rootView, position);
            break;
        case typeMultiImage:
            this.bindMultiImage(multiImageHolder, newsInfo, rootView, position);
            break;
        case typeLargeImage:
            this.bindLargeImage(largeImageHolder, newsInfo, rootView, position);
            break;
        case typeGif:
            this.bindGif(gifHolder, newsInfo, rootView, position);
            break;
        case typeVideo:
            this.bindVideo(videoHolder, newsInfo, rootView, position);
            break;
        case typeInterest:
            this.bindInterest(interestHolder, rootView);
            break;
        case typeAd:
            // An ad row needs more than one cached entry from AdProxy for the item id, which is
            // cast to int. Otherwise the item is removed from the list and the adapter refreshed,
            // while the unbound view is still returned for this pass.
            List<Object> list1 = AdProxy.getAds((int) newsInfo.id);
            if ((list1 != null) && (list1.size() > 1)) {
                this.bindAd(adHolder, newsInfo, rootView);
            } else {
                this.newsList.remove(position);
                this.notifyDataSetChanged();
                this.log.i("ad data size <= 0");
            }
            break;
        case typeAd2:
            List<Object> list2 = AdProxy.getAds((int) newsInfo.id);
            if ((list2 != null) && (list2.size() > 1)) {
                this.bindAd2(ad2Holder, newsInfo, rootView);
            } else {
                this.newsList.remove(position);
                this.notifyDataSetChanged();
                this.log.i("ad data size <= 0");
            }
            break;
        case typeAd3:
            List<Object> list3 = AdProxy.getAds((int) newsInfo.id);
            if ((list3 != null) && (list3.size() > 1)) {
                this.bindAd3(ad3Holder, newsInfo, rootView);
            } else {
                this.newsList.remove(position);
                this.notifyDataSetChanged();
                this.log.i("ad data size <= 0");
            }
            break;
        case typeAd4:
            // Each ad type follows the same rule. A list of size 1 or none at position 5 removes
            // that item, and every later item moves up one position before the refresh redraws
            // them.
            List<Object> ad4 = AdProxy.getAds((int) newsInfo.id);
            if ((ad4 != null) && (ad4.size() > 1)) {
                this.bindAd4(ad4Holder, newsInfo, rootView);
            } else {
                this.newsList.remove(position);
                this.notifyDataSetChanged();
                this.log.i("ad data size <= 0");
            }
            break;
        case typeAd5:
            List<Object> ad5Objs = AdProxy.getAds((int) newsInfo.id);
            if (ad5Objs != null && ad5Objs.size() > 1) {
                this.bindAd5(ad5Holder, newsInfo, rootView);
            } else {
                this.newsList.remove(position);
                this.notifyDataSetChanged();
                this.log.i("ad data size <= 0");
            }
            break;
        case typeWeather:
            this.bindWeather(weatherHolder, newsInfo, rootView, position);
            break;
        }
        return rootView;
    }
    
    /**
     * Plain text rows only need labels. The whole row takes clicks, which reach the default branch
     * of itemClickListener and open the item.
     */
    private void bindText(final TextViewHolder holder, final FlowNewsinfo info, final View rootView, final int position) {
        this.bindLabels(holder, info, position);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * The image loads before the labels are bound; both depend only on the item and holder, and
     * the row then gets the shared click listener.
     */
    private void bindTextImage(final TextImageViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        this.loadTextImage(holder, info);
        this.bindLabels(holder, info, position);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * Chooses between the id-based default image and a resized network image for the single
     * thumbnail.
     */
    private void loadTextImage(final TextImageViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.imageView.setImageResource(GlideImageLoader.getDefaultImg((int) info.id));
        } else {
            // The size query is built once and cached statically. With width 300, height 200 and a
            // scale of 0.5 from ImageUtils.Geometric, it becomes "&width=150&height=100".
            if (textImageSizeParam == null) {
                int width = (int) this.activity.getResources().getDimension(R.dimen.width_onelarge);
                int height = (int) this.activity.getResources().getDimension(R.dimen.height_onelarge);
                double scale = ImageUtils.Geometric(200, width);
                String param = new StringBuilder(35).append("&width=").append((int) (width * scale)).append("&height=")
                        .append((int) (height * scale)).toString();
                textImageSizeParam = param;
            }
            String imgUrl = "";
            boolean isForceLoad = false;
            // A URL is chosen only when the first image has a non-empty img_url, and surl is
            // preferred when set. Otherwise the empty URL goes to the loader, with the id-based
            // default as its placeholder argument.
            if (info.list_images != null && info.list_images.size() > 0 && info.list_images.get(0).img_url.length() > 0) {
                imgUrl = info.list_images.get(0).surl.length() > 0 ? info.list_images.get(0).surl
                        : info.list_images.get(0).img_url;
                isForceLoad = info.list_images.get(0).isForceLoad;
                imgUrl = ImageUtils.composeImgUrl(imgUrl, textImageSizeParam);
            }
            // load cover image
            GlideImageLoader.getInstance().loadImage(this.activity, holder.imageView, imgUrl,
                    GlideImageLoader.getDefaultImg((int) info.id), false, isForceLoad, false, true, null);
        }
    }
    
    private void bindFullImage(final FullImageViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        this.loadFullImage(holder, info);
        this.bindLabels(holder, info, position);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * Builds a 2:1 request for the full-width image, using the source width when known and the
     * cached screen-based size otherwise.
     */
    private void loadFullImage(final FullImageViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.imageView.setImageResource(GlideImageLoader.getDefaultBigImg((int) info.id));
        } else {
            String imgUrl = "";
            boolean isForceLoad = false;
            int orgWidth = 0;
            int orgHeight = 0;
            // Unlike loadTextImage, the first image is used even when img_url is empty; surl still
            // wins when it is non-empty.
            if (info.list_images != null && info.list_images.size() > 0) {
                imgUrl = info.list_images.get(0).surl.length() > 0 ? info.list_images.get(0).surl
                        : info.list_images.get(0).img_url;
                isForceLoad = info.list_images.get(0).isForceLoad;
                orgWidth = info.list_images.get(0).width;
                orgHeight = info.list_images.get(0).height;
            }
            // Source sizes above 1 pixel give a 2:1 request at the source width. For example, 800
            // wide yields (int)(800 * 0.5 + 0.5) = 400 high, whatever the source height.
            if (orgWidth > 1 && orgHeight > 1) {
                int height = (int) (orgWidth * 0.5f + 0.5f); // ratio 2:1
                imgUrl = ImageUtils.composeImgUrl(imgUrl, orgWidth, height);
            } else {
                // Otherwise the size is the device width minus padding_medium on both sides,
                // computed once. A 1080-pixel screen with 16-pixel padding gives 1048 by 524.
                if (fullImageWidth == 0) {
                    fullImageWidth = DeviceConfig.getDeviceWidth()
                            - ((int) this.activity.getResources().getDimension(R.dimen.padding_medium)) * 2;
                    fullImageHeight = (int) (fullImageWidth * 0.5f + 0.5f);
                }
                imgUrl = ImageUtils.composeImgUrl(imgUrl, fullImageWidth, fullImageHeight); // ratio 2:1
            }
            GlideImageLoader.getInstance().loadImage(this.activity, holder.imageView, imgUrl,
                    GlideImageLoader.getDefaultBigImg((int) info.id), false, isForceLoad, true, true, null);
        }
    }
    
    /**
     * A null image list is replaced on the item itself by an empty one, so loadThreeImages can
     * read its size without a null check.
     */
    private void bindThreeImage(final ThreeImageViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        if (info.list_images == null) {
            info.list_images = new ArrayList<Imgs>(0);
        }
        this.loadThreeImages(holder, info, true);
        this.bindLabels(holder, info, position);
        // Both the image strip and the whole row carry the position and the shared listener, so
        // tapping either opens the item through the default branch.
        holder.imagesContainer.setTag(R.id.channel_item_tag, position);
        holder.imagesContainer.setOnClickListener(this.itemClickListener);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    private void loadThreeImages(final ThreeImageViewHolder holder, final FlowNewsinfo info, final boolean first) {
        final int size = info.list_images.size();
        // With no images the strip is GONE. Missing slots become INVISIBLE rather than GONE, so
        // the images present keep a third of the row each. With two images, slots 1 and 2 show and
        // slot 3 is invisible.
        holder.imagesContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        holder.image1View.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.image2View.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.image3View.setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
        if (!this.loadImages) {
            // The defaults use id, id+1 and id+2, so the three placeholder images can differ
            // within one row.
            holder.image1View.setImageResource(GlideImageLoader.getDefaultImg((int) info.id));
            holder.image2View.setImageResource(GlideImageLoader.getDefaultImg((int) info.id + 1));
            holder.image3View.setImageResource(GlideImageLoader.getDefaultImg((int) info.id + 2));
        } else {
            // Each cell is a third of the device width, less padding on both sides and two 3 dp
            // gaps, at a 4:3 shape. With 1080 pixels, 16-pixel padding and 9 pixels per gap, that
            // is (1080 - 32 - 18) / 3 = 343 wide and (int)(343 * 0.75) = 257 high.
            if (threeImageWidth == 0) {
                final int width = DeviceConfig.getDeviceWidth() - ((int) this.activity.getResources()
                            .getDimension(R.dimen.padding_medium)) * 2 - DensityUtils.dp2px(this.activity, 3) * 2;
                threeImageWidth = (width) / 3;
                threeImageHeight = (int) (threeImageWidth * 0.75);
            }
            // end is the last index to load, at most 2. With no images it is -1, so neither loop
            // runs and only the visibility changes apply.
            final int end = Math.min(3, size) - 1;
            // first selects ascending or descending load order; the only call in this class passes
            // true.
            if (first) {
                for (int i = 0; i <= end; i++) {
                    String imgUrl = info.list_images.get(i).surl.length() > 0 ? info.list_images.get(i).surl
                            : info.list_images.get(i).img_url;
                    imgUrl = ImageUtils.composeLargeImgUrl(imgUrl, threeImageWidth, threeImageHeight);
                    ImageView imageView = null;
                    // Maps index 0, 1 and 2 to the three image views in order; end never exceeds
                    // 2, so imageView is always set.
                    if (i == 0) {
                        imageView = holder.image1View;
                    } else {
                        if (i == 1) {
                            imageView = holder.image2View;
                        } else {
                            if (i == 2) {
                                imageView = holder.image3View;
                            }
                        }
                    }
                    GlideImageLoader.getInstance().loadImage(this.activity, imageView, imgUrl,
                            GlideImageLoader.getDefaultImg((int) info.id + i), false, info.list_images.get(i).isForceLoad,
                            false, true, null);
                }
            } else {
                for (int i = end; i >= 0; i--) {
                    String imgUrl = info.list_images.get(i).surl.length() > 0 ? info.list_images.get(i).surl
                            : info.list_images.get(i).img_url;
                    imgUrl = ImageUtils.composeLargeImgUrl(imgUrl, threeImageWidth, threeImageHeight);
                    ImageView imageView = null;
                    if (i == 0) {
                        imageView = holder.image1View;
                    } else {
                        if (i == 1) {
                            imageView = holder.image2View;
                        } else {
                            if (i == 2) {
                                imageView = holder.image3View;
                            }
                        }
                    }
                    GlideImageLoader.getInstance().loadImage(this.activity, imageView, imgUrl,
                            GlideImageLoader.getDefaultImg((int) info.id + i), false, info.list_images.get(i).isForceLoad,
                            false, true, null);
                }
            }
        }
    }
    
    private void bindMultiImage(final MultiImageViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        // Starts from the same third-of-width cell as the three-image row, then adds a ninth of
        // it. With the numbers above, 343 becomes (343 * 3 + 38) / 3 = 355 wide and (int)(355 *
        // 0.75) = 266 high.
        if (multiImageWidth == 0) {
            final int width = DeviceConfig.getDeviceWidth() - (int) this.activity
                    .getResources().getDimension(R.dimen.padding_medium) * 2 - DensityUtils
                    .dp2px(this.activity, 3) * 2;
            multiImageWidth = (width) / 3;
            multiImageWidth = (multiImageWidth * 3 + multiImageWidth / 9) / 3;
            multiImageHeight = (int) (multiImageWidth * 0.75);
        }
        // As in bindThreeImage, a null list is replaced on the item so the size and the inner
        // adapter always have a list.
        if (info.list_images == null) {
            info.list_images = new ArrayList<Imgs>(0);
        }
        final int size = info.list_images.size();
        // No images hides the scroll area. The mask shows only when there are more than 3 images,
        // for example 5.
        holder.scrollContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        holder.maskView.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
        // The container height is forced to multiImageHeight on every bind, so a recycled row
        // always matches the computed cell height.
        final ViewGroup.LayoutParams params = holder.scrollContainer.getLayoutParams();
        params.height = multiImageHeight;
        holder.scrollContainer.setLayoutParams(params);
        // The horizontal list carries the item itself as its plain tag, separate from the position
        // tags used elsewhere.
        holder.imageList.setTag(info);
        holder.imageList.setDividerWidth(DensityUtils.dp2px(this.activity, 3));
        // The inner ImageAdapter is created once per holder and travels with the recycled row. On
        // reuse it receives the new item's list and load flag and is refreshed, so the previous
        // row's images are replaced.
        if (holder.imageAdapter == null) {
            holder.imageAdapter = new ImageAdapter(this.activity, info.list_images, multiImageWidth, multiImageHeight,
                    this.loadImages);
            holder.imageList.setAdapter(holder.imageAdapter);
        } else {
            holder.imageAdapter.lazyLoad = this.loadImages;
            if (info.list_images != holder.imageAdapter.items) {
                holder.imageAdapter.items = info.list_images;
            }
            holder.imageAdapter.notifyDataSetChanged();
        }
        
        // The listener is recreated on each bind so it closes over the current item. The tapped
        // index opens the photo viewer at that image and reports click type "2"; an exception is
        // only printed.
        holder.imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imgIndex, long id) {
                try {
                    NewsNavigator.openPhotosView(ChannelListAdapter.this.activity, info, imgIndex, false, false);
                    AnalyticsReporter.reportNewsClick(info, "2", null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        this.bindLabels(holder, info, position);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * The large image and the row both take clicks. The image's id news_image_large sends its
     * click to openPhotos, while the row goes to the default branch.
     */
    private void bindLargeImage(final LargeImageViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        this.loadLargeImage(holder, info);
        this.bindLabelsWithDefaults(holder, info, position);
        holder.ratioImage.setTag(R.id.channel_item_tag, position);
        holder.ratioImage.setOnClickListener(this.itemClickListener);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * Large images are requested at their original size through loadOriginImage, with no size
     * parameters, unlike the other image rows.
     */
    private void loadLargeImage(final LargeImageViewHolder holder, final FlowNewsinfo info) {
        String imgUrl = "";
        int orgWidth = 0;
        int orgHeight = 0;
        boolean isForceLoad = false;
        if (info.list_images != null && info.list_images.size() > 0) {
            Imgs img = info.list_images.get(0);
            imgUrl = img.surl.length() > 0 ? img.surl : img.img_url;
            orgWidth = img.width;
            orgHeight = img.height;
            isForceLoad = img.isForceLoad;
        }
        // The aspect ratio comes from the source size, or 1.0 when either side is unknown. For
        // example, 600 by 400 gives 1.5. It is set before any image is loaded, including on the
        // placeholder path.
        final float ratio = (orgWidth > 0 && orgHeight > 0) ? orgWidth * 1.0f / orgHeight : 1.0f;
        holder.ratioImage.setRatio(ratio);
        if (!this.loadImages) {
            holder.ratioImage.setImageResource(GlideImageLoader.getDefaultBigImg((int) info.id));
        } else {
            GlideImageLoader.loadOriginImage(this.activity, holder.ratioImage, imgUrl,
                    GlideImageLoader.getDefaultBigImg((int) info.id), 0, isForceLoad, null);
        }
    }
    
    private void bindGif(final GifViewHolder holder, final FlowNewsinfo info, final View rootView, final int position) {
        this.loadGifImage(holder, info);
        this.bindLabelsWithDefaults(holder, info, position);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    private void loadGifImage(final GifViewHolder holder, final FlowNewsinfo info) {
        // The GifView's autoLoad follows loadImages. initData receives the first image, or null
        // when the item has none.
        holder.gifView.autoLoad = this.loadImages;
        if (info.list_images != null && info.list_images.size() > 0) {
            holder.gifView.initData(info, info.list_images.get(0));
        } else {
            holder.gifView.initData(info, null);
        }
    }
    
    private void bindVideo(final VideoViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        this.loadVideoCover(holder, info);
        // The text comes from list_video.duration. A null list_video or a null value becomes "", which
        // hides durationView.
        String duration = info.list_video != null ? info.list_video.duration : "";
        if (duration == null) {
            duration = "";
        }
        holder.durationView.setText(duration);
        holder.durationView.setVisibility(duration.length() > 0 ? View.VISIBLE : View.GONE);
        // The divider in the video layout is always hidden in list rows.
        holder.dividerView.setVisibility(View.GONE);
        this.bindLabelsWithDefaults(holder, info, position);
        // The player area carries the position, and its id selects the inline-play branch of
        // itemClickListener; a click on the rest of the row takes the default branch.
        holder.playerLayout.setTag(R.id.channel_item_tag, position);
        holder.playerLayout.setOnClickListener(this.itemClickListener);
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    private void loadVideoCover(final VideoViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            // The placeholder here is a default colour keyed by id, not a default image as in the
            // other rows.
            holder.frameView.setImageResource(GlideImageLoader.getDefaultColor((int) info.id));
        } else {
            String imgUrl;
            int orgWidth;
            int orgHeight;
            // list_video.thumbnail is preferred over the first list image. With neither, the URL is empty
            // and the sizes are 0, so the device-width fallback below applies.
            if (info.list_video != null && info.list_video.thumbnail != null) {
                imgUrl = info.list_video.thumbnail.img_url;
                orgWidth = info.list_video.thumbnail.width;
                orgHeight = info.list_video.thumbnail.height;
            } else if (info.list_images != null && info.list_images.size() > 0) {
                imgUrl = info.list_images.get(0).surl.length() > 0 ? info.list_images.get(0).surl
                        : info.list_images.get(0).img_url;
                orgWidth = info.list_images.get(0).width;
                orgHeight = info.list_images.get(0).height;
            } else {
                imgUrl = "";
                orgWidth = 0;
                orgHeight = 0;
            }
            // A source width over 1 pixel gives a 16:9-shaped request. For example, 1280 wide
            // becomes (int)(1280 * 0.565 + 0.5) = 723 high.
            if (orgWidth > 1 && orgHeight > 1) {
                int height = (int) (orgWidth * 0.565f + 0.5f); // ratio 16:9
                imgUrl = ImageUtils.composeImgUrl(imgUrl, orgWidth, height);
            } else {
                // The fallback size is recomputed on every bind instead of being cached
                // statically. A 1048-pixel content width gives (int)(1048 * 0.565 + 0.5) = 592
                // high.
                final int width = DeviceConfig.getDeviceWidth()
                        - ((int) this.activity.getResources().getDimension(R.dimen.padding_medium)) * 2;
                int height = (int) (width * 0.565f + 0.5f); // ratio 16:9
                imgUrl = ImageUtils.composeImgUrl(imgUrl, width, height);
            }
            GlideImageLoader.getInstance().loadImage(this.activity, holder.frameView, imgUrl,
                    GlideImageLoader.getDefaultColor((int) info.id), false, false, true, true, null);
        }
    }
    
    private void bindInterest(final InterestViewHolder holder, final View rootView) {
        if (holder != null) { // interest recommendation
            // Tags are cleared and rebuilt from InterestManager on every bind, in the order
            // returned. An empty keyword list gives an empty array and no tags.
            holder.flowLayout.clearTags();
            List<InterestKeyword> keywords = InterestManager.getInstance().getInterests(this.activity);
            int len = keywords.size();
            String[] tags = new String[len];
            for (int i = 0; i < len; i++) {
                tags[i] = keywords.get(i).name;
            }
            holder.flowLayout.setTags(tags);
            
            // A click opens the keyword selection screen via startActivityForResult with request
            // code 256, then logs "index_interest".
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChannelListAdapter.this.activity, InterestKeywordSelectActivity.class);
                    ChannelListAdapter.this.activity.startActivityForResult(intent, 256);
                    AnalyticsReporter.logEvent(ChannelListAdapter.this.activity, "index_interest");
                }
            });
            
        }
    }
    
    private void bindWeather(final WeatherViewHolder holder, final FlowNewsinfo info, final View rootView,
            final int position) {
        // Only WeatherInfo items fill the fields and images; any other item leaves them untouched
        // but still gets the row's position and click listener.
        if (info instanceof WeatherInfo) {
            WeatherInfo weatherInfo = (WeatherInfo) info;
            holder.cityView.setText(weatherInfo.city);
            holder.textView.setText(weatherInfo.text);
            holder.temperatureView.setText(weatherInfo.temp);
            holder.highView.setText(weatherInfo.high);
            holder.lowView.setText(weatherInfo.low);
            GlideImageLoader.getInstance().loadImage(this.activity, holder.iconView, weatherInfo.icon,
                    GlideImageLoader.getDefaultImg((int) info.id), false, true, false, true, null);
            // The powered-by image is loaded straight through Glide as a Bitmap rather than
            // through GlideImageLoader. A failed load does nothing, so the view keeps whatever
            // bitmap it already shows.
            Glide.with(this.activity).load(weatherInfo.poweredby).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> bitmapAnimation) {
                            holder.poweredByView.setImageBitmap(bitmap);
                        }
                        
                        @Override
                        public void onLoadFailed(Exception ex, Drawable placeholder) {
                        }
                    });
        }
        rootView.setTag(R.id.channel_item_tag, position);
        rootView.setOnClickListener(this.itemClickListener);
    }
    
    /**
     * Fills the banner, title and description, sets the dividers, then registers the row container
     * with the ad loader cached by AdProxy.
     */
    private void bindAd(final AdViewHolder holder, final FlowNewsinfo info, final View rootView) {
        this.loadAdBanner(holder, info);
        String title = info.title;
        holder.titleView.setText(title);
        // The description is made visible only when it is non-empty.
        if (!TextUtils.isEmpty(info.desc)) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(info.desc);
        }
        // This divider rule is shared by all five ad binders. Scenario "0x01010b" in any letter
        // case, or forceDividers, shows both lines. "0x010125" or "0x010126" shows only the bottom
        // line. Anything else, null included, shows neither, because equalsIgnoreCase on a literal
        // returns false for null.
        if ("0x01010b".equalsIgnoreCase(info.scenario) || this.forceDividers) {
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else if ("0x010125".equalsIgnoreCase(info.scenario) || "0x010126".equalsIgnoreCase(info.scenario)) {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
        // Index 1 of the AdProxy list is read as the loader and index 2 as the ad object;
        // registration happens only when both have the expected types. An empty title skips this
        // block entirely, and with a non-empty title a list of size 1 or less hides the row.
        List<Object> list = AdProxy.getAds((int) info.id);
        if (!TextUtils.isEmpty(info.title) && list != null) {
            if (list != null && list.size() > 1) {
                if (list.get(1) != null && list.get(1) instanceof FacebookNativeLoader && list
                        .get(2) != null && list.get(2) instanceof NativeAd) {
                    ((FacebookNativeLoader) list.get(1))
                            .registerView(holder.container, info.scenario, info.server_time + "", info.content_id,
                                    (NativeAd) list.get(2));
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * Sizes the banner to the screen width and the loaded bitmap's ratio once the ad image
     * arrives.
     */
    private void loadAdBanner(final AdViewHolder holder, final FlowNewsinfo info) {

        if (!this.loadImages) {
            // Placeholders for ads are keyed by the hash of labelUrl, or by 1 when it is null, so
            // the same URL always picks the same default.
            holder.bannerView.setImageResource(
                    GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1));
        } else {
            // With an empty labelUrl nothing is requested and only the default image is shown.
            if (!TextUtils.isEmpty(info.labelUrl)) {
                holder.bannerView.setImageResource(
                        GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1));
                GlideImageLoader.getInstance()
                        .loadAdImage(this.activity, info.labelUrl,
                                new GlideImageLoader.IGlideLoadListener() {
                                    @Override
                                    public void onLoadFinish(GlideImageLoader.GlideImg result) {
                                        // Once loaded, the banner takes the device width minus 12
                                        // dp on each side and keeps the bitmap's ratio. A
                                        // 1008-pixel width and a 600 by 300 bitmap give 300 * 1008
                                        // / 600 = 504 high. The multiplication comes first, so
                                        // integer division truncates only once.
                                        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bannerView.getLayoutParams();
                                        params.width = DeviceConfig.getDeviceWidth()
                                                - DensityUtils.dp2px(ChannelListAdapter.this.activity, 12) * 2;
                                        params.height = result.height * params.width / result.width;
                                        holder.bannerView.requestLayout();
                                        holder.bannerView.setImageBitmap(result.bitmap);
                                    }
                                });
            }
        }
    }
    
    private void bindAd2(final Ad2ViewHolder holder, final FlowNewsinfo info, final View rootView) {
        // The name view shows the ad title; the background and icon images come from labelUrl and
        // label.
        holder.nameView.setText(info.title);
        this.loadAd2Images(holder, info);
        List<Object> list = AdProxy.getAds((int) info.id);
        if (!TextUtils.isEmpty(info.title) && list != null) {
            if (list != null && list.size() > 1) {
                // Registration needs the handler at index 1 and a Campaign at index 2, and passes
                // the container, scenario, server time, content id and source along.
                if (list.get(1) != null && list.get(1) instanceof MvNativeHandler && list
                        .get(2) != null && list.get(2) instanceof Campaign) {
                    ((MobvistaNativeHandler) list.get(1))
                            .registerTrackedView(holder.container, info.scenario, info.server_time + "",
                                    info.content_id, info.source, (Campaign) list.get(2));
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        if ("0x01010b".equalsIgnoreCase(info.scenario) || this.forceDividers) {
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else if ("0x010125".equalsIgnoreCase(info.scenario) || "0x010126".equalsIgnoreCase(info.scenario)) {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
    }
    
    /**
     * Loads the background from labelUrl and the icon from label. Their null fallbacks for the
     * placeholder key are 1 and 2 respectively, so the two defaults can differ.
     */
    private void loadAd2Images(final Ad2ViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.bgView.setImageResource(
                    GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1));
            holder.iconView
                    .setImageResource(GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 2));
        } else {
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.bgView, info.labelUrl,
                            GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1), true,
                            false, true, true, null);
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.iconView, info.label,
                            GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 2), true, false,
                            true, true, null);
        }
    }
    
    /**
     * Sets only the description and the icon from labelUrl, then registers the container with the
     * ad object and applies the shared divider rule.
     */
    private void bindAd3(final Ad3ViewHolder holder, final FlowNewsinfo info, final View rootView) {
        LogFactory.createLog().i("AD labelUrl : " + info.labelUrl);
        holder.descView.setText(info.desc);
        this.loadAd3Image(holder, info);
        List<Object> list = AdProxy.getAds((int) info.id);
        if (!TextUtils.isEmpty(info.title) && list != null) {
            if (list != null && list.size() > 1) {
                if (list.get(1) != null && list.get(1) instanceof FacebookNativeLoader && list
                        .get(2) != null && list.get(2) instanceof NativeAd) {
                    
                    ((FacebookNativeLoader) list.get(1))
                            .registerView(holder.container, info.scenario, info.server_time + "", info.content_id,
                                    (NativeAd) list.get(2));
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        if ("0x01010b".equalsIgnoreCase(info.scenario) || this.forceDividers) {
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else if ("0x010125".equalsIgnoreCase(info.scenario) || "0x010126".equalsIgnoreCase(info.scenario)) {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
    }
    
    private void loadAd3Image(final Ad3ViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.iconView.setImageResource(
                    GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1));
        } else {
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.iconView, info.labelUrl,
                            GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1), true,
                            false, true, true, null);
        }
    }
    
    private void bindAd4(final Ad4ViewHolder holder, final FlowNewsinfo info, final View rootView) {
        // The small ad marker icon is always made visible for this layout.
        holder.adIconView.setVisibility(View.VISIBLE);
        holder.descView.setText(info.desc);
        holder.titleView.setText(info.title);
        // The install button shows the item's summary when present, and the default install string
        // otherwise.
        if (!TextUtils.isEmpty(info.summary)) {
            holder.installView.setText(info.summary);
        } else {
            holder.installView.setText(this.activity.getResources().getString(com.misadex.R.string.news_ad_install));
        }
        this.loadAd4Images(holder, info);
        LogFactory.createLog().i("AD labelUrl : " + info.labelUrl);
        LogFactory.createLog().i("AD label : " + info.label);
        // Registration tries three handler kinds in order: the Campaign handler, the NativeAd
        // loader, then NativeAdController. The first whose type matches index 1 is used, and
        // nothing registers if index 2 is not its matching ad type.
        List<Object> list = AdProxy.getAds((int) info.id);
        if (!TextUtils.isEmpty(info.title) && list != null) {
            if (list != null && list.size() > 1) {
                if (list.get(1) != null && list.get(1) instanceof MvNativeHandler) {
                    if (list.get(2) != null && list.get(2) instanceof Campaign) {
                        ((MobvistaNativeHandler) list.get(1))
                                .registerTrackedView(holder.container, info.scenario, info.server_time + "",
                                        info.content_id, info.source, (Campaign) list.get(2));
                        this.log.i("AD registerView mobvista");
                    }
                } else {
                    if (list.get(1) != null && list.get(1) instanceof FacebookNativeLoader) {
                        if (list.get(2) != null && list.get(2) instanceof NativeAd) {
                            ((FacebookNativeLoader) list.get(1))
                                    .registerView(holder.container, info.scenario, info.server_time + "",
                                            info.content_id, (NativeAd) list.get(2));
                            this.log.i("AD registerView facebook");
                        }
                    } else {
                        if (list.get(1) != null && list.get(1) instanceof NativeAdController) {
                            if (list.get(2) != null && list.get(2) instanceof AdInfo) {
                                ((NativeAdController) list.get(1))
                                        .bindView(holder.container, (AdInfo) list.get(2), info.scenario,
                                                info.server_time + "");
                                this.log.i("AD registerView malacca");
                            }
                        }
                    }
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        if ("0x01010b".equalsIgnoreCase(info.scenario) || this.forceDividers) {
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else if ("0x010125".equalsIgnoreCase(info.scenario) || "0x010126".equalsIgnoreCase(info.scenario)) {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
    }
    
    /**
     * The icon comes from label, with the label's hash or 1 as the placeholder key.
     */
    private void loadAd4Images(final Ad4ViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.iconView
                    .setImageResource(GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 1));
        } else {
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.iconView, info.label,
                            GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 1), true, false,
                            true, true, null);
        }
    }
    
    /**
     * Same layout rules as bindAd4 (description, title, install text from summary or default,
     * dividers), plus a large image.
     */
    private void bindAd5(final Ad5ViewHolder holder, final FlowNewsinfo info, final View rootView) {
        holder.descView.setText(info.desc);
        holder.titleView.setText(info.title);
        if (!TextUtils.isEmpty(info.summary)) {
            holder.installView.setText(info.summary);
        } else {
            holder.installView.setText(this.activity.getResources().getString(com.misadex.R.string.news_ad_install));
        }
        this.loadAd5Images(holder, info);
        LogFactory.createLog().i("AD labelUrl : " + info.labelUrl);
        LogFactory.createLog().i("AD label : " + info.label);
        // Same chain as bindAd4, with TalbenixNativeLoader and its AD object checked between
        // FacebookNativeLoader and NativeAdController.
        List<Object> list = AdProxy.getAds((int) info.id);
        if (!TextUtils.isEmpty(info.title) && list != null) {
            if (list != null && list.size() > 1) {
                if (list.get(1) != null && list.get(1) instanceof MvNativeHandler) {
                    if (list.get(2) != null && list.get(2) instanceof Campaign) {
                        ((MobvistaNativeHandler) list.get(1))
                                .registerTrackedView(holder.container, info.scenario, info.server_time + "",
                                        info.content_id, info.source, (Campaign) list.get(2));
                        this.log.i("AD registerView mobvista");
                    }
                } else {
                    if (list.get(1) != null && list.get(1) instanceof FacebookNativeLoader) {
                        if (list.get(2) != null && list.get(2) instanceof NativeAd) {
                            ((FacebookNativeLoader) list.get(1))
                                    .registerView(holder.container, info.scenario, info.server_time + "",
                                            info.content_id, (NativeAd) list.get(2));
                            this.log.i("AD registerView facebook");
                        }
                    } else {
                        if (list.get(1) != null && list.get(1) instanceof TalbenixNativeLoader) {
                            if (list.get(2) != null && list.get(2) instanceof AD) {
                                ((TalbenixNativeLoader) list.get(1))
                                        .registerView((AD) list.get(2), holder.container, info.scenario,
                                                info.server_time + "", info.content_id);
                                this.log.i("AD registerView talbenix");
                            }
                        } else {
                            if (list.get(1) != null && list.get(1) instanceof NativeAdController) {
                                if (list.get(2) != null && list.get(2) instanceof AdInfo) {
                                    ((NativeAdController) list.get(1))
                                            .bindView(holder.container, (AdInfo) list.get(2), info.scenario,
                                                    info.server_time + "");
                                    this.log.i("AD registerView malacca");
                                }
                            }
                        }
                    }
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        if ("0x01010b".equalsIgnoreCase(info.scenario) || this.forceDividers) {
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else if ("0x010125".equalsIgnoreCase(info.scenario) || "0x010126".equalsIgnoreCase(info.scenario)) {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
    }
    
    /**
     * The icon comes from label and the large image from labelUrl; each placeholder is keyed by
     * its own string's hash, or by 1 when that string is null.
     */
    private void loadAd5Images(final Ad5ViewHolder holder, final FlowNewsinfo info) {
        if (!this.loadImages) {
            holder.iconView
                    .setImageResource(GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 1));
            holder.imageView.setImageResource(
                    GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1));
        } else {
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.iconView, info.label,
                            GlideImageLoader.getDefaultBigImg(info.label != null ? info.label.hashCode() : 1), true, false,
                            true, true, null);
            GlideImageLoader.getInstance()
                    .loadImage(this.activity, holder.imageView, info.labelUrl,
                            GlideImageLoader.getDefaultBigImg(info.labelUrl != null ? info.labelUrl.hashCode() : 1), true,
                            false, true, true, null);
        }
    }
    
    /**
     * One listener is shared by every clickable view of every row. The view's id picks the action,
     * and its channel_item_tag gives the row position stored at bind time.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        // A single navigator listener is reused for all clicks, and it is loaded with the current
        // item's data just before its onClick runs.
        NewsNavigator.NewsItemClickListener newsItemListener = new NewsNavigator.NewsItemClickListener();
        // Shared across every row and button, so the debounce below spans the whole list.
        long lastClickTime = 0;
        
        @Override
        public void onClick(final View v) {
            long now = System.currentTimeMillis();
            // Any click within 650 ms of the last accepted one, on any row, is ignored. Math.abs
            // also ignores clicks when the clock has moved back by less than that.
            if (Math.abs(now - this.lastClickTime) < 650) {
                return;
            }
            this.lastClickTime = now;
            // The stored position is checked against the current list size, because ads may have
            // been removed or news appended since the row was bound.
            final int pos = (Integer) v.getTag(R.id.channel_item_tag);
            if (pos < 0 || pos >= ChannelListAdapter.this.newsList.size()) {
                return;
            }
            final FlowNewsinfo item = ChannelListAdapter.this.newsList.get(pos);
            switch (v.getId()) {
            // The praise view is a TextView, and togglePraise redraws its icon and count in place.
            case R.id.news_praise:
                final TextView view = (TextView) v;
                this.togglePraise(item, view);
                break;
            case R.id.news_share:
                this.share(item);
                break;
            // The delete button first releases any inline YouTube player, then opens the feedback
            // dialog anchored at the button.
            case R.id.news_delete:
                BaseStaticYouTubePlayerFragment.hideAndRelease(); // release the YouTube player
                this.showFeedback(item, v);
                break;
            // Only the large-image view of a large-image row has this id; it opens the photo list
            // at this position.
            case R.id.news_image_large:
                this.openPhotos(item, pos);
                break;
            case R.id.news_list_video_info: {
                // The videoId is taken from list_video.videoId. A finishing activity, a missing
                // list_video or an empty id ends the click with only a log line.
                if (ChannelListAdapter.this.activity == null || ChannelListAdapter.this.activity.isFinishing()
                        || item == null || item.list_video == null) {
                    LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， activity is finish !!!");
                    return;
                }
                String videoId = "";
                if (item.list_video != null) {
                    videoId = item.list_video.videoId;
                }
                if (TextUtils.isEmpty(videoId)) {
                    ChannelListAdapter.this.log.i("bindVideo_click videoId is null !!!");
                    ChannelListAdapter.this.log
                            .i("bindVideo_click mFlowNewsinfo.list_video: " + item.toString());
                    return;
                }
                // When the YouTube API service is not available on the device, the video goes to
                // NewsNavigator.playVideoNative instead of inline playback.
                final YouTubeInitializationResult youTubeInitializationResult = YouTubeApiServiceUtil
                        .isYouTubeApiServiceAvailable(ChannelListAdapter.this.activity);
                if (youTubeInitializationResult != YouTubeInitializationResult.SUCCESS) {
                    // 无法播放Google视频，尝试调用本地播放器，播放这个视频
                    NewsNavigator.playVideoNative(ChannelListAdapter.this.activity, item, videoId);
                    break;
                } else {
                    playVideo(item, pos, v);
                }
                break;
            }
            
            default:
                // Clicking elsewhere on a video row (display 4096) repeats the checks of the
                // inline branch. The native fallback leaves the switch before
                // newsItemListener.onClick runs; otherwise the item is passed on with the current
                // play progress through bindDataWithFragment. Other items use plain bindData.
                if (item.display == 4096) {
                    if (ChannelListAdapter.this.activity == null || ChannelListAdapter.this.activity
                            .isFinishing() ||
                            item == null || item.list_video == null) {
                        LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， activity is finish !!!");
                        return;
                    }
                    String videoId = "";
                    if (item.list_video != null) {
                        videoId = item.list_video.videoId;
                    }
                    if (TextUtils.isEmpty(videoId)) {
                        ChannelListAdapter.this.log.i("bindVideo_click videoId is null !!!");
                        ChannelListAdapter.this.log
                                .i("bindVideo_click mFlowNewsinfo.list_video: " + item.toString());
                        return;
                    }
                    final YouTubeInitializationResult youTubeInitializationResult = YouTubeApiServiceUtil
                            .isYouTubeApiServiceAvailable(ChannelListAdapter.this.activity);
                    if (youTubeInitializationResult != YouTubeInitializationResult.SUCCESS) {
                        // 无法播放Google视频，尝试调用本地播放器，播放这个视频
                        NewsNavigator.playVideoNative(ChannelListAdapter.this.activity, item, videoId);
                        break;
                    } else {
                        // The play progress is read before hideAndRelease is called, so the value
                        // comes from the still-active player.
                        int progress = BaseStaticYouTubePlayerFragment.getPlayProgress();
                        BaseStaticYouTubePlayerFragment.hideAndRelease(); // release the YouTube player
                        this.newsItemListener.bindDataWithFragment(ChannelListAdapter.this.activity,
                                item, pos, pageName,channelFragment,progress);
                    }
                } else {
                    this.newsItemListener.bindData(ChannelListAdapter.this.activity, item, pos, pageName);
                }
                // Reached by both the video and non-video default paths, so the navigator opens
                // the item after bindData or bindDataWithFragment has set it up.
                this.newsItemListener.onClick(v);
            }
        }
        
        // Flips the like state on the item and sends the change to DataApi.
        private void togglePraise(final FlowNewsinfo info, final TextView view) {
            int reqCode = 0;
            // For example, is_liked 0 with like_count 4 becomes liked with 5 and request code 1,
            // and a second click restores 4 and sends code 2. Like events are logged only for
            // display 1024 and 2048, and only when liking.
            if (info.is_liked == 0) {
                info.is_liked = 1;
                info.like_count++;
                JSONObject contentId = BackgroundAliveReport.buildContentIdJson(info.content_id);
                if (info.display == 1024) {
                    AnalyticsReporter.logEventWithJson(ChannelListAdapter.this.activity, "index_beauty_like", contentId);
                } else if (info.display == 2048) {
                    AnalyticsReporter.logEventWithJson(ChannelListAdapter.this.activity, "index_gif_like", contentId);
                }
                reqCode = 1;
            } else {
                info.is_liked = 0;
                info.like_count--;
                reqCode = 2;
            }
            // Redraws the icon and count on the clicked view before the request is sent, so the
            // change shows at once.
            ChannelListAdapter.this.bindLikeCount(info, view);
            // Tells the caller that list data changed, through the shared flag object.
            ChannelListAdapter.this.refreshFlag.value = true;
            DataApi.requestPaged(info.content_id, reqCode, null);
        }
        
        // Opens the share dialog. The chosen target's id drives both the share itself and the
        // analytics event.
        private void share(final FlowNewsinfo item) {
            NewsSharedDialog.ShareDialogBuilder builder = new NewsSharedDialog.ShareDialogBuilder(
                    ChannelListAdapter.this.activity, new NewsSharedDialog.ShareItemListener() {
                @Override
                public void onItemSelected(final Dialog dialog, final int itemId) {
                    try {
                        dialog.dismiss();
                        // Compression applies only to share target 0 on items whose scenario is
                        // exactly "0x010125". This comparison is case-sensitive, unlike the
                        // scenario checks in the binders.
                        boolean isCompress = (itemId == 0) && "0x010125".equals(item.scenario);
                        ShareUtils.shareNewsItemCompressed(ChannelListAdapter.this.activity, itemId, item, item.share_url, isCompress);
                        // A share event is sent only for display 1024, 2048 or 4096; other items
                        // are shared without one. Any exception is printed and the dialog stays
                        // dismissed.
                        if (item.display == 1024) {
                            NewsSharedDialog.share(ChannelListAdapter.this.activity, itemId, "index_beauty_share", item.content_id, item.content_type);
                        } else if (item.display == 2048) {
                            NewsSharedDialog.share(ChannelListAdapter.this.activity, itemId, "index_gif_share", item.content_id, item.content_type);
                        } else if (item.display == 4096) {
                            NewsSharedDialog.share(ChannelListAdapter.this.activity, itemId, "index_video_share", item.content_id, item.content_type);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                }
            });
            builder.create().show();
        }
        
        // Builds the feedback options and shows FeedBackDialogFragment over the channel fragment;
        // a null item does nothing.
        private void showFeedback(final FlowNewsinfo info, final View v) {
            if (info == null) { return; }
            
            ConfigFeedBack configFeedBack = ConfigMgr.getInstance(XZAplication.getInstance()).getFeedbackConfig();
            // Without a usable server config, options come from the negative_feedback_options
            // array. Each entry is split on ':' into id, name and request value, so "5:abc:2"
            // gives id 5, name abc and req 2. Entries with fewer than three parts are skipped and
            // extra parts ignored. A non-numeric id or req makes Integer.valueOf throw.
            if (configFeedBack == null || configFeedBack.switchData == null || configFeedBack.switchData.size() <= 0) {
                configFeedBack = new ConfigFeedBack();
                configFeedBack.switchData = new ArrayList<ConfigFeedBack.FeedBackCfgItem>();
                String[] strs = XZAplication.getInstance().getResources()
                        .getStringArray(R.array.negative_feedback_options);
                for (int i = 0; i < strs.length; i++) {
                    String[] cfgItems = strs[i].split(":");
                    if (cfgItems.length >= 3) {
                        ConfigFeedBack.FeedBackCfgItem cfgItem = new ConfigFeedBack.FeedBackCfgItem();
                        cfgItem.id = Integer.valueOf(cfgItems[0]);
                        cfgItem.name = cfgItems[1];
                        cfgItem.req = Integer.valueOf(cfgItems[2]);
                        configFeedBack.switchData.add(cfgItem);
                    }
                }
                
            }
            
            ChannelListAdapter.this.log.i("onHiddenChanged() - ...click isHidden:"
                    + ChannelListAdapter.this.channelFragment.isHidden()
                    + " getUserVisibleHint:" + ChannelListAdapter.this.channelFragment
                    .getUserVisibleHint());
            // The dialog is shown only when there are options and the channel fragment is neither
            // hidden nor marked invisible to the user, so a background tab never shows it.
            if (configFeedBack.switchData != null && configFeedBack.switchData.size() > 0
                    && !ChannelListAdapter.this.channelFragment.isHidden()
                    && ChannelListAdapter.this.channelFragment.getUserVisibleHint()) {
                FragmentManager fm = ChannelListAdapter.this.channelFragment.getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = fm.findFragmentByTag("FeedBackDialogFragment");
                // An existing dialog with the same tag is removed in its own committed
                // transaction, and a new transaction then carries the show.
                if (fragment != null) {
                    //dismissDialog
                    transaction.remove(fragment);
                    transaction.commit();
                    transaction = fm.beginTransaction();
                }
                // The button's on-screen location goes to newInstance together with the item and
                // the option list.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                FeedBackDialogFragment.newInstance(location, info, configFeedBack)
                        .show(transaction, "FeedBackDialogFragment");
                // Runs the pending transactions at once, so the dialog is added before this click
                // handler returns.
                fm.executePendingTransactions();
                
            }
        }
        
        // Passes the whole list and the position to the photo list screen, then reports click type
        // "2".
        private void openPhotos(final FlowNewsinfo item, final int pos) {
            NewsNavigator.openPhotosList(ChannelListAdapter.this.activity, ChannelListAdapter.this.newsList, pos,
                    false);
            AnalyticsReporter.reportNewsClick(item, "2", null, null);
        }
        
        // Plays the video inside the clicked row using the single shared YouTube player view.
        private void playVideo(final FlowNewsinfo item, final int position, final View v) {
            // The click is reported as type "1" before any check, so attempts that stop early are
            // counted too.
            AnalyticsReporter.reportNewsClick(item, "1", null, null);
            if (ChannelListAdapter.this.activity == null || ChannelListAdapter.this.activity.isFinishing() || item == null || item
                    .list_video == null) {
                LogFactory.createLog().i("BaseStaticYouTubePlayerFragment， activity is finish !!!");
                return;
            }
            String videoId = "";
            if (item.list_video != null) {
                videoId = item.list_video.videoId;
            }
            if (TextUtils.isEmpty(videoId)) {
                ChannelListAdapter.this.log.i("bindVideo_click videoId is null !!!");
                ChannelListAdapter.this.log.i("bindVideo_click mFlowNewsinfo.list_video: " + item.toString());
                return;
            }
            
            // The channel fragment is required below, both for scrolling and for reaching
            // MainHomeActivity.
            if (ChannelListAdapter.this.channelFragment == null) {
                ChannelListAdapter.this.log.i("bindVideo_click channelFragment null ");
                return;
            }
            // 播放视频
            BaseStaticYouTubePlayerFragment.hideAndRelease(); // release the YouTube player
            // Continues only when the clicked view is the IYouTubuRelativeLayout itself.
            IYouTubuRelativeLayout l = null;
            if (v instanceof IYouTubuRelativeLayout) {
                l = (IYouTubuRelativeLayout) v;
            }
            if (l == null) {
                ChannelListAdapter.this.log.i("news_list_video_info null ");
                return;
            }
            
            // The player container is a FrameLayout found by its tag inside the layout. It is
            // created on first use to fill the layout, centred, black, and padded top and bottom
            // by getFixHeight, and is kept for later clicks on the same row.
            View frameLayout = l.findViewWithTag("YouTuBeFragmentContainer");
            FrameLayout container;
            if (frameLayout != null && frameLayout instanceof FrameLayout) {
                container = (FrameLayout) frameLayout;
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container = new FrameLayout(ChannelListAdapter.this.activity);
                int heightPadding = l.getFixHeight();
                container.setPadding(0, heightPadding, 0, heightPadding);
                
                container.setTag("YouTuBeFragmentContainer");
                container.setLayoutParams(params);
                container.setBackgroundColor(0xFF000000);
                l.addView(container);
            }
            container.setVisibility(View.VISIBLE);
            // When no player fragment exists, MainHomeActivity.initYouTubeFragment(null) creates
            // one. This casts the fragment's activity, so the adapter must be used under
            // MainHomeActivity.
            if (BaseStaticYouTubePlayerFragment.getCurrent() == null) {
                ChannelListAdapter.this.log.i(
                        "The playerFragment is null , need reCreate and bind !!!");
                ((MainHomeActivity) ChannelListAdapter.this.channelFragment.getActivity())
                        .initYouTubeFragment(null);
            }
            YouTubePlayerView youTubePlayerView = BaseStaticYouTubePlayerFragment.getCurrent()
                    .getPlayerView();
            // A fragment without a player view gets one more initYouTubeFragment call before the
            // view is read again.
            if (youTubePlayerView == null) {
                ChannelListAdapter.this.log.i(
                        "playerFragment is not null, but the youTubePlayerView is null , need bind again !!!");
                ((MainHomeActivity) ChannelListAdapter.this.channelFragment.getActivity())
                        .initYouTubeFragment(null);
                youTubePlayerView = BaseStaticYouTubePlayerFragment.getCurrent().getPlayerView();
            }
            if (youTubePlayerView != null) {
                // The single player view is detached from its previous parent before it is added
                // here; removeAllViews empties that whole parent.
                ViewGroup preView = (ViewGroup) youTubePlayerView.getParent();
                if (preView != null) {
                    preView.removeAllViews();
                }
                container.addView(youTubePlayerView);
                // The order is: set the video, register the container, scroll to the row, then
                // give the shared listener this position and row before attaching it, so onPlaying
                // scrolls back to the same row.
                BaseStaticYouTubePlayerFragment.getCurrent().setVideo(videoId, item);
                BaseStaticYouTubePlayerFragment.setContainer(container);
                ChannelListAdapter.this.channelFragment.scrollToItem(position, (View) v.getParent());
                playerListener.setPosition(position);
                playerListener.setView((View) v.getParent());
                BaseStaticYouTubePlayerFragment.getCurrent()
                        .setPlaybackListener(playerListener);
            } else {
                ChannelListAdapter.this.log.i("youTubePlayerView is null !!!");
            }
        }
    };
    
    /**
     * Binds the title, flag tag and footer controls for news rows, using an unset label_switch
     * default that hides comment, praise and share.
     */
    private void bindLabels(final TextViewHolder holder, final FlowNewsinfo item, final int position) {
        // A label_switch of 0 means unset and becomes 28 (4 + 8 + 16), written back onto the item.
        // Bits 1, 2, 4, 8, 16 and 32 hide the title, source, comment, praise, share and delete
        // button. With 28, the title, source and delete button remain.
        if (item.label_switch == 0) {
            item.label_switch = 4 + 8 + 16;
        }
        
        final boolean hideTitle = (item.label_switch & 1) == 1;
        final boolean hideSource = (item.label_switch & 2) == 2;
        // The comment control is also hidden when comment_count is 0, whatever the mask says.
        final boolean hideComment = (((item.label_switch & 4) == 4) || item.comment_count == 0);
        final boolean hidePraise = (item.label_switch & 8) == 8;
        final boolean hideShare = (item.label_switch & 16) == 16;
        final boolean hideVisibility = (item.label_switch & 32) == 32;
        
        // The tag is bound first because its visibility decides whether the feature bar is shown.
        int show = this.bindTag(holder.tagView, item);
        holder.titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        if (!hideTitle) {
            // Records this title as the target for a later background translation in setTitle.
            this.lastTitleView = holder.titleView;
            this.setTitle(holder.titleView, item);
        }
        // The feature bar is hidden only when a tag is visible and label_switch is exactly 62,
        // meaning every bit except the title. Any other mask, such as 28, shows the bar.
        if (show == View.VISIBLE && item.label_switch == (2 + 4 + 8 + 16 + 32)) {
            holder.featureBar.setVisibility(View.GONE);
        } else {
            holder.featureBar.setVisibility(View.VISIBLE);
            
            // A hidden source becomes INVISIBLE with its text cleared, so it keeps its space in
            // the bar.
            holder.sourceView.setVisibility(hideSource ? View.INVISIBLE : View.VISIBLE);
            if (!hideSource) {
                holder.sourceView.setText(item.source);
            } else {
                holder.sourceView.setText("");
            }
            holder.commentView.setVisibility(hideComment ? View.GONE : View.VISIBLE);
            if (!hideComment) {
                // A count of 0 is already hidden here, so only a negative count reaches the
                // "comments" string; positive counts go through StringUtils.getNum.
                String str = item.comment_count <= 0 ? this.activity.getString(R.string.comments) : StringUtils.getNum(item.comment_count);
                holder.commentView.setText(str);
            }
            holder.praiseView.setVisibility(hidePraise ? View.GONE : View.VISIBLE);
            if (!hidePraise) {
                this.bindLikeCount(item, holder.praiseView);
            }
            holder.shareView.setVisibility(hideShare ? View.GONE : View.VISIBLE);
            holder.deleteView.setVisibility(hideVisibility ? View.GONE : View.VISIBLE);
            if (!hideVisibility) {
                this.bindVisibility(item, holder.deleteView);
            }
            
            // The clickable footer views are re-tagged with the current position on every bind,
            // because recycled views keep the tags of their previous row.
            holder.commentView.setTag(R.id.channel_item_tag, position);
            holder.commentView.setOnClickListener(this.itemClickListener);
            holder.praiseView.setTag(R.id.channel_item_tag, position);
            holder.praiseView.setOnClickListener(this.itemClickListener);
            holder.shareView.setTag(R.id.channel_item_tag, position);
            holder.shareView.setOnClickListener(this.itemClickListener);
            holder.deleteView.setTag(R.id.channel_item_tag, position);
            holder.deleteView.setOnClickListener(this.itemClickListener);
        }
    }
    
    /**
     * Same as bindLabels, but the default mask depends on scenario and display, and the visibility
     * rules for source and comment differ.
     */
    private void bindLabelsWithDefaults(final TextViewHolder holder, final FlowNewsinfo item, final int position) {
        // Unset masks are chosen by context and written back. forceDividers or "0x01010b" gives 2
        // (source hidden). "0x010125" or "0x010126" gives 3 (title and source hidden). Otherwise,
        // video rows get 28 and other rows 29, which also hides the title.
        if (item.label_switch == 0) {
            if (this.forceDividers || "0x01010b".equalsIgnoreCase(item.scenario)) {
                item.label_switch = 2;
            } else if ("0x010125".equalsIgnoreCase(item.scenario) || "0x010126".equalsIgnoreCase(item.scenario)) {
                item.label_switch = 1 + 2;
            } else {
                if (item.display == 4096) { // video items keep their title
                    item.label_switch = 4 + 8 + 16;
                } else {
                    item.label_switch = 1 + 4 + 8 + 16;
                }
            }
        }
        
        final boolean hideTitle = (item.label_switch & 1) == 1;
        final boolean hideSource = (item.label_switch & 2) == 2;
        // Unlike bindLabels, a zero comment count does not hide the control here; it shows the
        // "comments" string.
        final boolean hideComment = (item.label_switch & 4) == 4;
        final boolean hidePraise = (item.label_switch & 8) == 8;
        final boolean hideShare = (item.label_switch & 16) == 16;
        final boolean hideVisibility = (item.label_switch & 32) == 32;
        
        int show = this.bindTag(holder.tagView, item);
        holder.titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        // lastTitleView is not updated on this path, so translations started from these rows go to
        // the last title bound by bindLabels.
        if (!hideTitle) {
            this.setTitle(holder.titleView, item);
        }
        if (show == View.VISIBLE && item.label_switch == (2 + 4 + 8 + 16 + 32)) {
            holder.featureBar.setVisibility(View.GONE);
        } else {
            holder.featureBar.setVisibility(View.VISIBLE);
            
            // A hidden source is GONE here rather than INVISIBLE, and its old text is left in
            // place.
            holder.sourceView.setVisibility(hideSource ? View.GONE : View.VISIBLE);
            if (!hideSource) {
                holder.sourceView.setText(item.source);
            }
            // A hidden comment becomes INVISIBLE with its text cleared, so it keeps its space in
            // the bar.
            holder.commentView.setVisibility(hideComment ? View.INVISIBLE : View.VISIBLE);
            if (!hideComment) {
                String str = item.comment_count <= 0 ? this.activity.getString(R.string.comments) : StringUtils.getNum(item.comment_count);
                holder.commentView.setText(str);
            } else
                holder.commentView.setText("");
            holder.praiseView.setVisibility(hidePraise ? View.GONE : View.VISIBLE);
            if (!hidePraise) {
                this.bindLikeCount(item, holder.praiseView);
            }
            holder.shareView.setVisibility(hideShare ? View.GONE : View.VISIBLE);
            holder.deleteView.setVisibility(hideVisibility ? View.GONE : View.VISIBLE);
            if (!hideVisibility) {
                this.bindVisibility(item, holder.deleteView);
            }
            
            holder.commentView.setTag(R.id.channel_item_tag, position);
            holder.commentView.setOnClickListener(this.itemClickListener);
            holder.praiseView.setTag(R.id.channel_item_tag, position);
            holder.praiseView.setOnClickListener(this.itemClickListener);
            holder.shareView.setTag(R.id.channel_item_tag, position);
            holder.shareView.setOnClickListener(this.itemClickListener);
            holder.deleteView.setTag(R.id.channel_item_tag, position);
            holder.deleteView.setOnClickListener(this.itemClickListener);
        }
    }
    
    /**
     * Footer views found under the same ids in every news layout, so both label binders work on
     * any news holder.
     */
    private static class BaseViewHolder {
        View featureBar;
        TextView tagView;
        TextView sourceView;
        TextView praiseView;
        TextView commentView;
        TextView shareView;
        ImageView deleteView;
    }
    
    /**
     * Title holder
     */
    private static class TextViewHolder
            extends BaseViewHolder {
        TextView titleView;
    }
    
    /**
     * Text and single image holder
     */
    private static class TextImageViewHolder
            extends TextViewHolder {
        ImageView imageView;
    }
    
    /**
     * Full image holder
     */
    private static class FullImageViewHolder
            extends TextViewHolder {
        ImageView imageView;
    }
    
    /**
     * Three images and text holder
     */
    private static class ThreeImageViewHolder
            extends TextViewHolder {
        LinearLayout imagesContainer;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
    }
    
    /**
     * Multi images and text holder
     */
    private static class MultiImageViewHolder
            extends TextViewHolder {
        FrameLayout scrollContainer;
        HorizontalListView imageList;
        ImageView maskView;
        
        /**
         * The inner adapter is kept on the holder so it follows the recycled row and can be
         * refilled instead of recreated.
         */
        ImageAdapter imageAdapter;
    }
    
    /**
     * Large image and text holder
     */
    private static class LargeImageViewHolder
            extends TextViewHolder {
        RatioImageView ratioImage;
    }
    
    /**
     * Gif and text holder
     */
    private static class GifViewHolder
            extends TextViewHolder {
        GifView gifView;
    }
    
    /**
     * Video and text holder
     */
    private static class VideoViewHolder
            extends TextViewHolder {
        ImageView frameView;
        TextView durationView;
        ImageView playerIcon;
        View dividerView;
        IYouTubuRelativeLayout playerLayout;
    }
    
    /**
     * The interest row needs only the flow layout that bindInterest refills on each bind.
     */
    private static class InterestViewHolder {
        
        FlowLayout flowLayout;
        
    }
    
    
    /**
     * In each ad holder, container is the view registered with the ad loader, and the two dividers
     * follow the shared scenario rule.
     */
    private static class AdViewHolder {
        TextView titleView;
        ImageView bannerView;
        TextView descView;
        LinearLayout container;
        View dividerTop;
        View dividerBottom;
    }
    
    private static class Ad2ViewHolder {
        ImageView iconView;
        ImageView bgView;
        TextView nameView;
        RelativeLayout container;
        View dividerTop;
        View dividerBottom;
    }
    
    private static class Ad3ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView iconView;
        LinearLayout container;
        View dividerTop;
        View dividerBottom;
    }
    
    private static class Ad4ViewHolder {
        TextView titleView;
        TextView descView;
        TextView installView;
        ImageView iconView;
        ImageView adIconView;
        LinearLayout container;
        View dividerTop;
        View dividerBottom;
    }
    
    private static class Ad5ViewHolder {
        TextView titleView;
        TextView descView;
        TextView installView;
        ImageView iconView;
        ImageView imageView;
        LinearLayout container;
        View dividerTop;
        View dividerBottom;
    }
    
    /**
     * Filled only for WeatherInfo items; the powered-by image is loaded separately through Glide.
     */
    private static class WeatherViewHolder {
        ImageView iconView;
        TextView cityView;
        TextView textView;
        TextView temperatureView;
        TextView highView;
        TextView lowView;
        ImageView poweredByView;
    }
    
    
    /**
     * Created with three threads the first time a translation is needed, and not shut down
     * anywhere in this class.
     */
    private ExecutorService translationExecutor;
    
    private void setTitle(final TextView titleView, final FlowNewsinfo item) {
        
        // The plain path sets item.title and, for non-video rows, the read or unread colour. When
        // debugNewsId, debugCpack or debugTranslator is on, the title becomes HTML instead:
        // content_id in red, then decoded cpack in blue, then the title. The read colour is not
        // applied on that path.
        if (((XZAplication) this.activity.getApplication()).debugNewsId || ((XZAplication) this.activity
                .getApplication()).debugCpack || ((XZAplication) this.activity
                .getApplication()).debugTranslator) {
            final StringBuilder sb = new StringBuilder(128);
            if (((XZAplication) this.activity.getApplication()).debugNewsId) {
                sb.append("<font color='red'>").append(item.content_id).append("</font> ");
            }
            
            if (((XZAplication) this.activity.getApplication()).debugCpack) {
                // cpack is Base64-decoded with NO_WRAP and turned into a String with the platform
                // default charset.
                sb.append("<font color='blue'>")
                        .append(new String(Base64.decode(item.cpack, Base64.NO_WRAP)))
                        .append("</font> ");
            }
            if (((XZAplication) this.activity.getApplication()).debugTranslator) {
                // A cached translationTitle is used at once. Otherwise the title is translated to
                // simplified Chinese on the executor, stored on the item, and posted to
                // lastTitleView on the UI thread. On that path the titleView passed in is not set.
                if (item.translationTitle == null || item.translationTitle.length() == 0) {
                    final String title = item.title;
                    if (this.translationExecutor == null) {
                        this.translationExecutor = Executors.newFixedThreadPool(3);
                    }
                    this.translationExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String tam = com.memetix.mst.translate.Translate.execute(title, com.memetix.mst.language.Language.CHINESE_SIMPLIFIED);
                                item.translationTitle = tam;
                                sb.append(tam);
                                if (ChannelListAdapter.this.activity != null) {
                                    ChannelListAdapter.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ChannelListAdapter.this.lastTitleView != null) {
                                                ChannelListAdapter.this.lastTitleView.setText(Html
                                                        .fromHtml(sb.toString()));
                                            }
                                        }
                                    });
                                    
                                }
                                
                            } catch (Exception ex) {
                                // A failed translation is only printed; translationTitle stays
                                // empty, so the next bind tries again.
                                ex.printStackTrace();
                            }
                            
                        }
                    });
                } else {
                    sb.append(item.translationTitle);
                    titleView.setText(Html.fromHtml(sb.toString()));
                }
            } else {
                sb.append(item.title);
                titleView.setText(Html.fromHtml(sb.toString()));
            }
        } else {
            
            titleView.setText(item.title);
            // Video rows keep their layout's text colour. Other rows use the assist colour when
            // ifread is 1 and the title colour otherwise.
            if (item.display != 4096) {
                titleView.setTextColor(item.ifread == 1 ? this.assistColor : this.titleColor);
            }
            
        }
        
    }
    
    /**
     * Returns the cached text-tag drawable for the flag when one exists. Otherwise it tints the
     * template with the fill colour and a 0.5 dp stroke, then stores the result under the flag.
     */
    private Drawable createTagDrawable(final int flag, final String fillColor, final String strokeColor) {
        Drawable drawable = ConfigFlag.getTextDrawable(this.activity, flag, R.drawable.news_tag_template);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(this.activity, R.drawable.news_tag_template);
            if (drawable instanceof GradientDrawable) {
                final int targetFillColor = Color.parseColor(fillColor);
                final int targetStrokeColor = Color.parseColor(strokeColor);
                GradientDrawable gd = (GradientDrawable) drawable;
                gd.setColor(targetFillColor);
                gd.setStroke(DensityUtils.dp2px(this.activity, 0.5f), targetStrokeColor);
            }
            ConfigFlag.putDrawable(flag, drawable);
        }
        return drawable;
    }
    
    /**
     * The cache lookup passes news_tag_bg_hot as its default, while a miss loads defaultImg and
     * stores it under the flag.
     */
    private Drawable createImageTagDrawable(final int flag, final int defaultImg) {
        Drawable drawable = ConfigFlag.getImgDrawable(this.activity, flag, R.drawable.news_tag_bg_hot);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(this.activity, defaultImg);
            ConfigFlag.putDrawable(flag, drawable);
        }
        return drawable;
    }
    
    /**
     * Returns the tag's visibility so the label binders can decide about the feature bar.
     */
    private int bindTag(final TextView tagView, final FlowNewsinfo item) {
        final int flag = item.flag;
        Drawable drawable = null;
        String tagName = "";
        int tagTextColor = 0xFFFFFFFF;
        
        // The offline tag takes priority over any flag, with its own background and white text.
        if (item.isOffline) {
            tagName = "Offline";
            tagTextColor = 0xFFFFFFFF;
            drawable = ContextCompat.getDrawable(this.activity, R.drawable.news_tag_bg_offline);
        } else {
            final ConfigFlag tagConfig = ConfigMgr.getInstance(XZAplication.getInstance()).getFlagConfig();
            // A configured entry for the flag overrides the built-in table. A "text" entry
            // supplies its text and colour; any other type uses an image drawable.
            final ConfigFlag.FlagItem flagItem = tagConfig != null && tagConfig.switchData != null ? tagConfig.switchData.get(flag) : null;
            if (flagItem != null) {
                if ("text".equals(flagItem.type)) {
                    tagName = flagItem.text;
                    tagTextColor = flagItem.text_color;
                    drawable = ConfigFlag.getTextDrawable(this.activity, flag, R.drawable.news_tag_template);
                } else {
                    drawable = ConfigFlag.getImgDrawable(this.activity, flag, R.drawable.news_tag_bg_hot);
                }
            } else {
                // Built-in fallbacks: flags 1, 3, 5, 6 and 12 are text tags with coloured outlines
                // or fills; flags 2, 4 and 7 to 11 are image tags; any other flag has no text and
                // no drawable. For example, flag 5 gives white text on a filled background with a
                // transparent stroke.
                if (flag == 1) {
                    tagName = XZAplication.getInstance().getString(R.string.news_flag_top);
                    tagTextColor = Color.parseColor("#FF2500");
                    String color = "#00000000";
                    drawable = this.createTagDrawable(flag, color, "#FF2500");
                } else if (flag == 2) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_hot);
                } else if (flag == 3) {
                    tagName = XZAplication.getInstance().getString(R.string.news_flag_ad);
                    tagTextColor = Color.parseColor("#1668D5");
                    String color = "#00000000";
                    drawable = this.createTagDrawable(flag, color, "#1668D5");
                } else if (flag == 4) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_video);
                } else if (flag == 5) {
                    tagName = XZAplication.getInstance().getString(R.string.news_flag_offbeat);
                    tagTextColor = Color.parseColor("#FFFFFF");
                    String color = "#1668D5";
                    drawable = this.createTagDrawable(flag, color, "#00000000");
                } else if (flag == 6) {
                    tagName = XZAplication.getInstance().getString(R.string.news_flag_attitude);
                    tagTextColor = Color.parseColor("#FF2500");
                    String color = "#00000000";
                    drawable = this.createTagDrawable(flag, color, "#FF2500");
                } else if (flag == 7) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_humor);
                } else if (flag == 8) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_angry);
                } else if (flag == 9) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_like);
                } else if (flag == 10) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_sad);
                } else if (flag == 11) {
                    drawable = this.createImageTagDrawable(flag, R.drawable.news_tag_bg_collect);
                } else if (flag == 12) {
                    tagName = XZAplication.getInstance().getString(R.string.news_flag_topic);
                    tagTextColor = Color.parseColor("#FF2500");
                    String color = "#00000000";
                    drawable = this.createTagDrawable(flag, color, "#FF2500");
                } else {
                    tagName = "";
                }
            }
        }
        
        // Configured text may be null and is treated as empty.
        if (tagName == null) {
            tagName = "";
        }
        tagView.setText(tagName);
        tagView.setTextColor(tagTextColor);
        // Text tags use the drawable as their background. Image tags lose padding and background
        // and show the drawable as a left compound drawable instead.
        if (!TextUtils.isEmpty(tagName)) {
            tagView.setBackgroundDrawable(drawable);
            tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tagView.setPadding(0, 0, 0, 0);
            tagView.setBackgroundDrawable(null);
            tagView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Visible when there is a drawable or text. For example, flag 0 with no config entry gives
        // GONE.
        int visibility = (drawable != null || tagName.length() > 0) ? View.VISIBLE : View.GONE;
        tagView.setVisibility(visibility);
        return visibility;
    }
    
    /**
     * Draws the liked or unliked icon and the count; null arguments are ignored.
     */
    private void bindLikeCount(final FlowNewsinfo info, final TextView praiseView) {
        if (info == null || praiseView == null) {
            return;
        }
        int drawable = info.is_liked == 0 ? R.drawable.photo_large_zan_n : R.drawable.photo_large_zan_p;
        praiseView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        // A count of 0 or below shows the like label; otherwise StringUtils.getNum formats it, for
        // example for 1200.
        if (info.like_count <= 0) {
            praiseView.setText(R.string.user_center_comment_like);
        } else {
            praiseView.setText(StringUtils.getNum(info.like_count));
        }
    }
    
    /**
     * Runs after the label bits have made the button visible, and can still hide it by scenario or
     * page.
     */
    private void bindVisibility(final FlowNewsinfo info, final View deleteView) {
        if (info == null || deleteView == null) {
            return;
        }
        // The delete button is hidden for scenario "0x010180" (exact case) and on the
        // "MediaActivity" page.
        boolean isVisibility = !"0x010180".equals(info.scenario) && !"MediaActivity".equals(pageName);
        deleteView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }
    
    /**
     * One listener instance is shared by all rows; each playVideo call overwrites its position and
     * view.
     */
    private PlayerListener playerListener = new PlayerListener();
    
    /**
     * Keeps the playing row on screen: onPlaying scrolls the channel fragment back to the stored
     * row, and the other events are ignored.
     */
    private class PlayerListener implements YouTubePlayer.PlaybackEventListener {
        private int position;
        private View view;
        
        public PlayerListener() {
        }
        
        public void setPosition(int p) {
            this.position = p;
        }
        
        public void setView(View v) {
            this.view = v;
        }
        
        @Override
        public void onPlaying() {
            // Uses the position and view set by the latest playVideo call.
            channelFragment.scrollToItem(position, view);
        }
        
        @Override
        public void onPaused() {
        
        }
        
        @Override
        public void onStopped() {
        
        }
        
        @Override
        public void onBuffering(boolean b) {
        
        }
        
        @Override
        public void onSeekTo(int i) {
        
        }
    }
    
    /**
     * Stored on each row under channel_item_feedback. getView refreshes itemId and clears stale on
     * every bind, and it never reuses a row whose flag is true.
     */
    public static class FeedbackTag {
        public long itemId;
        public boolean stale;
    }
}
