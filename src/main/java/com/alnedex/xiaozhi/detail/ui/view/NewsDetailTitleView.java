/*
 * Fills a news-detail header with the title, and then either a subscription bar or the plain
 * source and publish time, plus, for some items, a media entrance that opens MediaActivity.
 * bindNews is the entry point. It sets the title, picks the source and status from the feed item
 * or from its newsDetailInfo, and branches on scenario and status. The subscription branch
 * inflates a stub once and wires one shared click listener. It keeps its follow state in sync
 * through an EventEye observer, which the attach and detach callbacks register and unregister.
 * userChannels and allChannels fill asynchronously and are read when a follow succeeds, to add the
 * 0x010180 channel to the user's channels.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.StringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.network.RequestManager;
import com.alnedex.hotoday.R;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.subscription.SubscriptionStatus;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MediaActivity;
import com.alnedex.xiaozhi.subscription.data.local.LocalSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.remote.RemoteSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;
import com.alnedex.xiaozhi.subscription.mediapage.SubscriptionMediaPageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 新闻详情页的标题, 来源和时间.
 */
/**
 *
 * UI从上到下分别是:
 * 1. 标题
 * 2. 来源
 * 3. 发布时间
 *
 */
public class NewsDetailTitleView extends RelativeLayout {

    /**
     * The context passed to the constructor, used for image loading, string resources, analytics
     * and starting activities.
     */
    private Context context;
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    /**
     * Filled by the InterestTools callbacks started in setupSubscription; subscribeScenarioChannel
     * reads whatever has arrived when a follow succeeds, so it may still be empty.
     */
    private ArrayList<UserInterest> userChannels;
    /**
     * Same lifecycle as userChannels; it holds the entry that subscribeScenarioChannel moves into
     * the user's channels.
     */
    private ArrayList<UserInterest> allChannels;
    /**
     * The item from the last bindNews call; later steps read their fallbacks from its
     * newsDetailInfo.
     */
    private FlowNewsinfo newsInfo;
    /**
     * Non-null once the subscription stub is inflated; setupSubscription checks it so the bar is
     * built at most once per view.
     */
    private View subscriptionView;
    /**
     * The subscription key chosen in bindNews (t_source, or tSource as fallback), used for follow
     * requests, the media page and filtering change events.
     */
    private String source;
    /**
     * Taken from the item and mutated in place by follow taps, change events and the hint, so the
     * item's status object carries the latest state.
     */
    private SubscriptionStatus subscriptionStatus;
    private TextView subscriptionHudView;
    /**
     * Created only on the subscription branch; while it is null the attach and detach callbacks do
     * nothing.
     */
    private EventEye.IObserver observer;

    /**
     * Both constructors run init, so views made in code and views inflated from XML get the same
     * child lookups.
     */
    public NewsDetailTitleView(Context context) {
        super(context);
        init(context);
    }

    public NewsDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as parent attaches the layout, so the returned root is this
        // view and the lookups search its new children.
        View root = inflate(context, R.layout.layout_detail_title, this);
        titleView = (TextView) root.findViewById(R.id.news_detail_title);
        sourceView = (TextView) root.findViewById(R.id.news_detail_src);
        timeView = (TextView) root.findViewById(R.id.news_detail_time);
        subscriptionHudView = (TextView) root.findViewById(R.id.subscriptionHudTV);
    }

    /**
     * Must run before the other methods, because they all read newsInfo. The source parameter here
     * is the caller's page name, used only to hide the media entrance inside MediaActivity; it is
     * not the field of the same name.
     */
    public void bindNews(FlowNewsinfo newsInfo, String source) {
        this.newsInfo = newsInfo;
        setTitle(newsInfo);
        // 不是订阅频道, 且订阅状态有效时显示订阅栏, 否则走下面的逻辑
        if (!"0x010180".equals(this.newsInfo.scenario)) {
            // Source and status are taken as a pair. If either is missing on the item, both are
            // replaced from newsDetailInfo, even when one of them was present.
            this.source = this.newsInfo.t_source;
            subscriptionStatus = newsInfo.subscriptionStatus;
            if (this.source == null || subscriptionStatus == null) {
                this.source = this.newsInfo.newsDetailInfo.tSource;
                subscriptionStatus = newsInfo.newsDetailInfo.subscriptionStatus;
            }
            // The bar needs a non-empty source and a valid status. The subscribed flag is then
            // overwritten from the repository, so the value carried by the item does not decide
            // the button state.
            if (!TextUtils.isEmpty(this.source) && subscriptionStatus != null && subscriptionStatus.isValid()) {
                final SubscriptionRepository subscriptionRepository = SubscriptionRepository.getInstance(RemoteSubscriptionDataSource.getInstance(), LocalSubscriptionDataSource.getInstance());
                subscriptionStatus.setSubscribed(
                    subscriptionRepository.isSubscribed(this.source));
                setupSubscription();
                // Returning here skips the plain source and time rows and the media entrance, so
                // the bar replaces them.
                return;
            }
        }
        setSource(newsInfo);
        setPublishTime(newsInfo);
        // For these two scenarios the source and time rows are filled and then hidden, but the
        // media entrance is still evaluated.
        if ("0x010125".equals(this.newsInfo.scenario)
            || "0x010126".equals(this.newsInfo.scenario)) {
            sourceView.setVisibility(GONE);
            timeView.setVisibility(GONE);
        }
        setupMediaEntrance(source);
    }

    /**
     * Shows the entrance only when the resolved type is selfmedia, a logo URL exists and the
     * caller page is not MediaActivity. Source, logo and type come together from the item, or all
     * three from newsDetailInfo when t_source is empty.
     */
    private void setupMediaEntrance(String currentPageName) {
        String mediaSource = newsInfo.t_source;
        String logo = newsInfo.logourl;
        String sourceType = newsInfo.source_type;
        if (mediaSource == null || mediaSource.isEmpty()) {
            if (newsInfo.newsDetailInfo != null) {
                mediaSource = newsInfo.newsDetailInfo.tSource;
                logo = newsInfo.newsDetailInfo.logoUrl;
                sourceType = newsInfo.newsDetailInfo.sourceType;
            }
        }
        if (! "selfmedia".equals(sourceType)) {
            return;
        }
        if (logo == null || logo.isEmpty()) {
            return;
        }
        if ("MediaActivity".equals(currentPageName)) {
            return;
        }

        // After its first inflate a ViewStub leaves the hierarchy, so a later lookup returns null
        // and a repeated call returns here instead of adding a second entrance.
        ViewStub stub = (ViewStub) findViewById(R.id.media_entrance_viewstub);
        if (stub == null) {
            return;
        }
        View mediaLayout = stub.inflate();
        mediaLayout.setVisibility(VISIBLE);
        ImageView logoView = (ImageView) mediaLayout.findViewById(R.id.media_icon);
        GlideImageLoader.getInstance().loadImage(context, logoView, logo, R.drawable.media_logo_default, true);

        TextView sourceTextView = (TextView) mediaLayout.findViewById(R.id.media_source);
        sourceTextView.setText(mediaSource);
        Button moreButton = (Button) mediaLayout.findViewById(R.id.media_more);

        // Copied into final locals so the anonymous listener can capture them.
        String finalMediaSource1 = mediaSource;
        String finalSourceType = sourceType;
        // One listener serves both the whole row and the More button, so either tap opens the same
        // media page.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaPage(finalMediaSource1, finalSourceType);
            }
        };
        mediaLayout.setOnClickListener(l);
        moreButton.setOnClickListener(l);
    }

    private void openMediaPage(String mediaSource, String sourceType) {
        // The click is logged with the source as its value before the activity starts.
        AnalyticsReporter.logEventWithValue(
            context, "selfmedia_banner_click", mediaSource);
        Intent intent = new Intent(context, MediaActivity.class);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", mediaSource);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }

    /**
     * The title falls back to newsDetailInfo.title only when the item's title is empty, and the
     * view is hidden when both are empty. In debug modes the title gets coloured prefixes and is
     * rendered as HTML.
     */
    private void setTitle(FlowNewsinfo newsInfo) {
        String title = "";
        if (! TextUtils.isEmpty(newsInfo.title)) {
            title = newsInfo.title;
        } else if (! TextUtils.isEmpty(newsInfo.newsDetailInfo.title)) {
            title = newsInfo.newsDetailInfo.title;
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
            return;
        }
        String newTitle = null;
        // With no debug flag set, newTitle stays null and the plain title is used. Example: with
        // only debugDetailId on, content id 42 and title Hello, the text becomes a red 42, a
        // space, then Hello.
        if (XZAplication.getInstance().debugDetailId || XZAplication.getInstance().debugDetailCpack
                || XZAplication.getInstance().debugNlp
                || XZAplication.getInstance().debugTranslator) {
            StringBuilder builder = new StringBuilder(128);
            if(XZAplication.getInstance().debugDetailId){
                builder.append("<font color='red'>").append(newsInfo.content_id).append("</font> ");
            }
            if (XZAplication.getInstance().debugDetailCpack) {
                // cpack is Base64-decoded and the resulting text is shown in blue before the
                // title.
                builder.append("<font color='blue'>").append(new String(Base64.decode(newsInfo.cpack, Base64.NO_WRAP))).append("</font> ");
            }
            if(XZAplication.getInstance().debugNlp){
                // Starts an asynchronous request whose response later prepends the categories to
                // whatever the title view shows at that moment.
                loadNlpCategories(newsInfo.content_id);
            }
            if(XZAplication.getInstance().debugTranslator){
                // The translated title, when present, sits directly before the original title with
                // no separator.
                if(newsInfo.translationTitle != null && newsInfo.translationTitle.length() != 0 ){
                    builder.append(newsInfo.translationTitle);
                }

            }
            newTitle = builder
                    .append(title)
                    .toString();
        }
        // newTitle is non-empty whenever a debug flag is set, because it always ends with the
        // title, so in debug modes the title itself is also parsed as HTML.
        if (!TextUtils.isEmpty(newTitle)) {
            titleView.setText(Html.fromHtml(newTitle));
        } else {
            titleView.setText(title);
        }
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Sends the content id as the contentId parameter through the shared RequestManager; only the
     * debugNlp path in setTitle calls this.
     */
    private void loadNlpCategories(final String contentId){
        Map<String,String> params =new HashMap<>();
        params.put("contentId",contentId);
        RequestManager.getInstance(DataSdk.appContext).addRequest(1, "http://203.0.113.10:18080/nlp_server/rest/nlp/getArticlCategories", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                Log.i("@@","nlp =  "+response.toString());
                // Styled text is turned back into HTML so that earlier coloured prefixes survive
                // when the category JSON is prepended in green.
                CharSequence s = titleView.getText();
                String ss ;
                if(s instanceof Spanned){
                    ss = Html.toHtml((Spanned) s);
                }else {
                    ss = (String) s;
                }

                String nlp = response.toString();
                titleView.setText(Html.fromHtml("<font color='green'>"+nlp+"</font> "+ss));
                Log.i("@@","s "+ss);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the title stays as it was.
                Log.i("@@",String.valueOf(error.getMessage()));
            }
        }, false, false);
    }

    /**
     * The source falls back to newsDetailInfo.source only when the item's source is empty, and the
     * row is hidden when both are empty.
     */
    private void setSource(FlowNewsinfo newsInfo) {
        String source = "";
        if (! TextUtils.isEmpty(newsInfo.source)) {
            source = newsInfo.source;
        } else if (! TextUtils.isEmpty(newsInfo.newsDetailInfo.source)) {
            source = newsInfo.newsDetailInfo.source;
        }

        if (! StringUtils.isEmpty(source)) {
            // Example: a device width of 480 or less gets one line with an end ellipsis, at most
            // 25 ems and 300 px; a width of 720 keeps the layout's defaults.
            if (DeviceConfig.getDeviceWidth() <= 480) {
                sourceView.setSingleLine(true);
                sourceView.setEllipsize(TextUtils.TruncateAt.END);
                sourceView.setMaxEms(25);
                sourceView.setMaxWidth(300);
            }

            sourceView.setVisibility(VISIBLE);
            sourceView.setText(source);
        } else {
            sourceView.setVisibility(GONE);
        }
    }

    private void setPublishTime(FlowNewsinfo newsInfo) {
        String publishTime;
        // A value counts only if it is longer than five characters. Shorter values fall through to
        // newsDetailInfo.publishTime, and with neither the time row is hidden.
        if (! TextUtils.isEmpty(newsInfo.publish_time) && newsInfo.publish_time.length() > 5) {
            publishTime = newsInfo.publish_time;
        } else if (! TextUtils.isEmpty(newsInfo.newsDetailInfo.publishTime) && newsInfo.newsDetailInfo.publishTime.length() > 5) {
            publishTime = newsInfo.newsDetailInfo.publishTime;
        } else {
            timeView.setVisibility(GONE);
            return;
        }
        // 纯数字按秒级时间戳处理, 否则按日期字符串解析成时间戳
        if (publishTime.matches("^\\d+$")) {
            // Digit-only values go to DatesUtils unchanged, formatted for the language that
            // MustParam returns.
            timeView.setText(DatesUtils.getTimeSytle(context,
                MustParam.getInstance(context).getLan(), publishTime));
        } else {
            try {
                LogFactory.createLog().i("NewsDetail mNewsDetailInfo publish_time : " + publishTime);
                // Date strings are parsed as yyyy-MM-dd HH:mm:ss in GMT+8. getTime returns
                // milliseconds, so 1500000000000 becomes 1500000000 seconds.
                SimpleDateFormat format =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                Long time = format.parse(publishTime).getTime() / 1000;
                // If the parse yields zero seconds, publishTime keeps the original date string,
                // and that string is what DatesUtils receives.
                if(time != 0){
                    publishTime = "" + time;
                }
                timeView.setText(DatesUtils.getTimeSytle(context,
                    MustParam.getInstance(context).getLan(), publishTime));
            } catch (ParseException e) {
                // On a parse failure only a log is written, and the time view keeps its earlier
                // text and visibility.
                LogFactory.createLog().e("ParseException : " + e.toString());
            }
        }
    }

    /**
     * Builds the bar in order: start both channel loads, hide the plain rows, inflate the stub,
     * fill the logo, name, follower count and time, choose follow or following, then wire the
     * clicks and the change observer.
     */
    private void setupSubscription() {
        if (subscriptionView != null) {
            return;
        }
        // Fresh lists on each build. The callbacks append into them, so subscribeScenarioChannel
        // sees only what has arrived by the time a follow succeeds.
        userChannels = new ArrayList<>();
        allChannels = new ArrayList<>();
        // The first call uses only onUserSuccess and the second only onAllSuccess; null lists are
        // skipped.
        InterestTools.getUserChannels(getContext(), new InterestTools.UserChannelCallBack() {
            @Override
            public void onUserSuccess(ArrayList<UserInterest> user_allList) {
                if (user_allList != null) {
                    userChannels.addAll(user_allList);
                }
            }

            @Override
            public void onVideoSuccess(ArrayList<UserInterest> photoList) {
            }

            @Override
            public void onAllSuccess(ArrayList<UserInterest> all_allList) {
            }
        });
        InterestTools.getAllChannel(getContext(), new InterestTools.UserChannelCallBack() {
            @Override
            public void onUserSuccess(ArrayList<UserInterest> user_allList) {
            }

            @Override
            public void onVideoSuccess(ArrayList<UserInterest> photoList) {
            }

            @Override
            public void onAllSuccess(ArrayList<UserInterest> all) {
                if (all != null) {
                    allChannels.addAll(all);
                }
            }
        });


        // The bar has its own source and time views, so the plain rows are hidden.
        sourceView.setVisibility(GONE);
        timeView.setVisibility(GONE);

        ViewStub stub = (ViewStub) findViewById(R.id.subscriptionStub);
        subscriptionView = stub.inflate();
        final ImageView logView = (ImageView) subscriptionView.findViewById(R.id.subscribeLogoIV);
        final TextView sourceTV = (TextView) subscriptionView.findViewById(R.id.subscribeSourceTV);
        TextView timeTV = (TextView) subscriptionView.findViewById(R.id.subscribeNewsTimeTV);
        final TextView followersTV = (TextView) subscriptionView.findViewById(R.id.subscribeFollowerCountTV);
        final TextView followTV = (TextView) subscriptionView.findViewById(R.id.subscriptionFollowTV);
        final TextView followingTV = (TextView) subscriptionView.findViewById(R.id.subscriptionFollowingTV);
        // The hint reappears if the status already records it as shown, for example when the same
        // item is bound again.
        if (subscriptionStatus.isHudShown()) {
            subscriptionHudView.setVisibility(VISIBLE);
        }

        GlideImageLoader.getInstance().loadImage(context, logView, subscriptionStatus.getLogoUrl(), R.drawable.media_logo_default, true);
        sourceTV.setText(source);
        // The follower count is formatted into the follower_count string resource.
        followersTV.setText(context.getString(R.string.follower_count, subscriptionStatus.getFollowerCount()));
        // Unlike setPublishTime, this falls back only when the value is empty. It applies no
        // length check; date strings are converted to a seconds timestamp before DatesUtils.
        String newsTime = newsInfo.publish_time;
        if (TextUtils.isEmpty(newsTime)) {
            newsTime = newsInfo.newsDetailInfo.publishTime;
        }
        if (! StringUtils.isEmpty(newsTime)) {
            try {
                if (! newsTime.matches("^\\d+$")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    newsTime = "" + format.parse(newsTime).getTime() / 1000;
                }
                timeTV.setText(DatesUtils.getTimeSytle(context,
                    MustParam.getInstance(context).getLan(), newsTime));
            } catch (ParseException e) {
                LogFactory.createLog().e("ParseException : " + e.toString());
                // A value that is not digit-only and fails to parse hides only the bar's time
                // view.
                timeTV.setVisibility(GONE);
            }
        } else {
            timeTV.setVisibility(GONE);
        }
        // Exactly one of follow and following is visible, chosen from the repository-refreshed
        // flag.
        if (subscriptionStatus.isSubscribed()) {
            followTV.setVisibility(GONE);
            followingTV.setVisibility(VISIBLE);
        } else {
            followTV.setVisibility(VISIBLE);
            followingTV.setVisibility(GONE);
        }
        // A single listener dispatches on view id. A subscribeLayout id opens the media page for
        // source, and any other id falls to default and does nothing.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.subscriptionHudTV: {
                        AnalyticsReporter.logEvent(getContext(), "subscription_hud_click");
                        // Tapping the hint stores 3, the limit checked in showSubscriptionHud, so
                        // that method stops showing it.
                        SharedPreferenceStorage.saveIntCommonPreferenceApply(getContext(), "subscription_hud_shown_count", 3);
                        Bundle args = new Bundle();
                        // Observers are told to switch to scenario 0x010180, and then the home
                        // activity opens at position 0.
                        args.putString("TARGET_SCENARIO", "0x010180");
                        EventEye.notifyObservers("ACTION_UPDATE_TARGET_SCENARIO", null, args);
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.putExtra("target_position", 0);
                        getContext().startActivity(intent);
                        break;
                    }
                    case R.id.subscriptionFollowTV:
                    case R.id.subscriptionFollowingTV: {
                        final TextView followView = followTV;
                        final TextView followingView = followingTV;
                        // Both buttons stay disabled until the request ends, which blocks a second
                        // toggle while one is pending; success and error both re-enable them.
                        followView.setEnabled(false);
                        followingView.setEnabled(false);
                        if (subscriptionStatus.isSubscribed()) {
                            AnalyticsReporter.logEvent(getContext(), "subscription_detail_unsubscribe");
                        } else {
                            AnalyticsReporter.logEvent(getContext(), "subscription_detail_subscribe");
                        }
                        // 2: 取消订阅, 1: 订阅
                        int subscriptionAction = subscriptionStatus.isSubscribed() ? 2 : 1;
                        SubscriptionRepository subscriptionRepository = SubscriptionRepository
                            .getInstance(RemoteSubscriptionDataSource.getInstance(), LocalSubscriptionDataSource.getInstance());
                        subscriptionRepository.changeSubscription(source, subscriptionAction, new SubscriptionDataSource.SubscriptionChangeCallback() {
                            @Override
                            public void onSuccess() {
                                followView.setEnabled(true);
                                followingView.setEnabled(true);
                                // The new state is the inverse of the current flag. The count
                                // changes locally by one and is clamped at zero, so unfollowing at
                                // a count of 0 gives -1 and then 0.
                                boolean toSubscribed = ! subscriptionStatus.isSubscribed();
                                subscriptionStatus.setSubscribed(toSubscribed);
                                int currentFollowersCount = subscriptionStatus.getFollowerCount();
                                if (toSubscribed) {
                                    currentFollowersCount += 1;
                                    followView.setVisibility(GONE);
                                    followingView.setVisibility(VISIBLE);
                                } else {
                                    currentFollowersCount -= 1;
                                    followView.setVisibility(VISIBLE);
                                    followingView.setVisibility(GONE);
                                }
                                if (currentFollowersCount < 0) {
                                    currentFollowersCount = 0;
                                }
                                subscriptionStatus.setFollowerCount(currentFollowersCount);
                                followersTV.setText(context.getString(R.string.follower_count, currentFollowersCount));
                                //跟着频道变化
                                if (subscriptionStatus.isSubscribed()) {
                                    subscribeScenarioChannel();
                                }
                            }

                            @Override
                            public void onError() {
                                // An error only re-enables the buttons, so the status, visibility
                                // and count stay unchanged.
                                followView.setEnabled(true);
                                followingView.setEnabled(true);
                            }
                        });
                        break;
                    }
                    case R.id.subscribeLayout:
                        SubscriptionMediaPageActivity.start(getContext(), source);
                        break;
                    default:
                        break;
                }
            }
        };
        // The hint, both follow buttons and the bar itself share the same listener.
        subscriptionHudView.setOnClickListener(l);
        followTV.setOnClickListener(l);
        followingTV.setOnClickListener(l);
        subscriptionView.setOnClickListener(l);

        // Logged each time a bar is built, which happens at most once per view.
        AnalyticsReporter.logEvent(getContext(), "subscription_detail_show");

        // This keeps the bar in sync when the same subscription changes elsewhere. It ignores
        // events without a SUBSCRIPTION_INFO parcel or for another source, and is unregistered in
        // onDetachedFromWindow and registered again in onAttachedToWindow.
        observer = new EventEye.IObserver() {
            @Override
            public void onUpdate(EventEye.CustomObservable observable, Bundle data) {
                if (data == null) {
                    return;
                }
                if (! data.containsKey("SUBSCRIPTION_INFO")) {
                    return;
                }
                Subscription subscription = data.getParcelable("SUBSCRIPTION_INFO");
                if (subscription == null || !TextUtils.equals(source, subscription.getSource())) {
                    return;
                }
                // The flag and the count both come from the event and replace the local values;
                // then the buttons and the count text are redrawn.
                subscriptionStatus.setSubscribed(subscription.isSubscribed());
                subscriptionStatus.setFollowerCount(subscription.getFollowersCount());
                if (subscriptionStatus.isSubscribed()) {
                    followTV.setVisibility(GONE);
                    followingTV.setVisibility(VISIBLE);
                } else {
                    followTV.setVisibility(VISIBLE);
                    followingTV.setVisibility(GONE);
                }
                followersTV.setText(context.getString(R.string.follower_count, subscriptionStatus.getFollowerCount()));
            }
        };
        EventEye.registerObserver("SUBSCRIPTION_CHANGED",
                "SUBSCRIPTION_CHANGED", observer);
    }

    /**
     * 用户频道中已有订阅频道(0x010180)时直接显示提示,
     * 否则从全部频道中取出订阅频道添加到用户频道并同步.
     */
    private void subscribeScenarioChannel() {

        // Each list is scanned for its first 0x010180 entry, and only allChannels supplies the
        // object to add.
        boolean isUserChannel = false;
        boolean isAllChannel = false;

        UserInterest allUserInterest = null;
        for (UserInterest item: userChannels) {
            if ("0x010180".equals(item.scenarioId)) {
                isUserChannel = true;
                break;
            }
        }
        for (UserInterest item:allChannels) {
            if ("0x010180".equals(item.scenarioId)) {
                isAllChannel = true;
                allUserInterest = item;
                break;
            }
        }
        // If the channel is in neither list, nothing happens and no hint appears.
        if (!isUserChannel) {
            if (isAllChannel) {
                // TODO 插入位置
                final UserInterest newChannel = allUserInterest;
                // The request sends a copy with the channel appended; the local lists change only
                // after the server reports success.
                ArrayList<UserInterest> rspList = new ArrayList<>(userChannels);
                rspList.add(newChannel);
                DataApi.updateRequest(InterestTools.getUpdateInterestsStr(rspList), new DataCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // On success the channel moves from allChannels to userChannels, the
                        // current time is stored under the user's timestamp key, both lists are
                        // saved, and observers receive the new user list before the hint is tried.
                        userChannels.add(newChannel);
                        allChannels.remove(newChannel);
                        SharedPreferenceStorage.saveLongCommonPreference(context, InterestTools.getCurrentUserTimeName(context),
                                System.currentTimeMillis());
                        InterestTools.saveChannel(context, userChannels, allChannels);

                        Bundle b = new Bundle();
                        b.putString("data", "ACTION_UPDATE_INTEREST_USER");
                        b.putParcelableArrayList("data2", userChannels);
                        EventEye.notifyObservers("ACTION_UPDATE_INTEREST_USER", null, b);
                        showSubscriptionHud();
                    }

                    @Override
                    public void onFail(String s) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            showSubscriptionHud();
        }
    }

    /**
     * The hint shows at most while the saved counter is below 3, and each showing adds one.
     * Example: a count of 2 shows it and stores 3, so the next call returns early.
     */
    private void showSubscriptionHud() {
        if (subscriptionHudView == null || subscriptionStatus == null) {
            return;
        }
        int shownCount = SharedPreferenceStorage.getIntCommonPreference(getContext(), "subscription_hud_shown_count");
        if (shownCount >= 3) {
            return;
        }
        subscriptionHudView.setVisibility(VISIBLE);
        // Marks the status so that a rebuilt bar shows the hint again (see setupSubscription).
        subscriptionStatus.setHudShown(true);
        SharedPreferenceStorage.saveIntCommonPreferenceApply(getContext(), "subscription_hud_shown_count", shownCount + 1);
        AnalyticsReporter.logEvent(getContext(), "subscription_hud_show");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row scrolled back into the list listens again for the changes it stopped taking.
        if (observer != null) {
            EventEye.registerObserver("SUBSCRIPTION_CHANGED",
                    "SUBSCRIPTION_CHANGED", observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a detached view from handling change events; observer is
        // null unless the bar was built.
        if (observer != null) {
            EventEye.unRegisterrObserver("SUBSCRIPTION_CHANGED",
                    "SUBSCRIPTION_CHANGED", observer);
        }
    }
}
