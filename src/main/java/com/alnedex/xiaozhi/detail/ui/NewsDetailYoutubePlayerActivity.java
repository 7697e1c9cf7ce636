/*
 * Shows a news item's detail page together with an embedded YouTube player. onCreate reads the
 * launching intent into newsInfo, attaches the detail fragment, and points the header and
 * swipe-to-finish handling at that fragment. It then picks a video id from the item's paragraphs
 * and loads it through the base player class, retrying from onNewsReady once the details arrive.
 * Player callbacks and onPause report playback progress and read depth to analytics, while
 * onResume and onPause bracket page-view timing. playProcess and playStatus carry the position and
 * play state across instance-state saves and theme switches, and the header's danmaku button
 * follows the fragment's danmaku callbacks and the persisted "hide_danmaku" preference.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.MemCacheHelper;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.UIUtils;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.model.detail.NewsDetailParagraph;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.BaseYouTubePlayerActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.CaptureActivity;
import com.alnedex.xiaozhi.common.NewsCacheManager;
import com.alnedex.xiaozhi.detail.fragment.NewsDetailNativeFragment;
import com.alnedex.xiaozhi.detail.fragment.NewsDetailNativeYoutubeFragment;
import com.alnedex.xiaozhi.detail.model.PollActionListener;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailHeader;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.listener.Refreshable;
import com.alnedex.xiaozhi.widget.danmaku.Danmaku;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuHeartLayout;
import com.alnedex.xiaozhi.widget.danmaku.DanmakuView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailYoutubePlayerActivity extends BaseYouTubePlayerActivity implements NewsDetailNativeYoutubeFragment.FlowNewsListener, PollActionListener, Refreshable, DanmakuHeartLayout.DanmakuLayoutListener, SlidingLayout.SlideFinishListener {

    /**
     * Start position handed to loadVideo. It is seeded from the intent extra "play_process",
     * restored from saved state and refreshed from the player in applyTheme.
     */
    private int playProcess = 0;//统一单位为毫秒
    /**
     * Whether loadVideo should start playing. It defaults to true and is restored and refreshed
     * alongside playProcess.
     */
    private boolean playStatus = true;

    private SlidingLayout slidingLayout;
    private FlowNewsinfo newsInfo;

    /**
     * Item this page was opened from. It is read only by reportPageViewEnd, which takes the parent
     * content id and type from it.
     */
    private FlowNewsinfo fromNewsInfo;


    private NewsDetailNativeYoutubeFragment newsFragment;
    private NewsDetailHeader header;
    /**
     * Taken from the extra "extra_news_push_flag". The value 3 makes readIntentData and getVideoId
     * store the item in NewsCacheManager.
     */
    private int newsPushFlag;


    private ImageButton danmakuButton = null;
    /**
     * Holds the inverse of the "hide_danmaku" preference. The click listener flips it, and the
     * danmaku callbacks read it to pick the on or off icon.
     */
    private boolean danmakuOn = true;
    private String disableDanmaku = null;
    private final String disconnectMessage;
    private YouTubePlayerView youtubePlayerView;

    public NewsDetailYoutubePlayerActivity() {
        disconnectMessage = "UNEXPECTED_SERVICE_DISCONNECTION";
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        super.onFullscreen(isFullscreen);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        super.onInitializationSuccess(provider, player, wasRestored);

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        super.onError(errorReason);
        // The player error is logged and then sent as an analytics event through reportPlayError.
        log.i("YouTubePlayer.ErrorReason errorReason: "+ errorReason.toString());
        reportPlayError(errorReason.toString());
    }

    /**
     * The event is sent only when newsInfo has a non-empty content_id. If putting error_code
     * throws JSONException, the trace is printed and the event still goes out without the code.
     */
    private void reportPlayError(String errorReason) {
        if (newsInfo != null && !TextUtils.isEmpty(newsInfo.content_id)) {
            JSONObject jsonObject = BackgroundAliveReport.buildContentIdJson(newsInfo.content_id);
            try {
                jsonObject.put("error_code", errorReason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log.i("errorReason: "+errorReason);
            AnalyticsReporter.logEventWithJson(this, "video_play_error", jsonObject);
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        super.onInitializationFailure(provider, errorReason);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save play time and play status
        outState.putBoolean("play statue", playStatus);
        // These keys must match the ones read in onRestoreInstanceState exactly, including the
        // spelling "play statue".
        outState.putInt("play process", playProcess);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The defaults true and 0 equal the fields' initial values, so a bundle missing these keys
        // changes nothing.
        playStatus = savedInstanceState.getBoolean("play statue", true);
        playProcess = savedInstanceState.getInt("play process", 0);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no news item, the activity finishes before setContentView, so no
        // views or fragment are set up.
        if (!readIntentData(getIntent())) {
            finish();
        } else {
            setContentView(R.layout.news_detail_youtube_play_activity);
            //用来播放视频
            youtubePlayerView = (YouTubePlayerView) findViewById(R.id.detail_video_view);

            //第一个fragment 用来加载新闻详情的
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The lookup uses the same tag as the add below, so a fragment that survives
            // recreation is shown again instead of a second one being added.
            newsFragment = (NewsDetailNativeYoutubeFragment) fm.findFragmentByTag(NewsDetailNativeFragment.class.getName());
            if (newsFragment == null) {
                newsFragment = NewsDetailNativeYoutubeFragment.createWithIntent(getIntent());
                ft.add(R.id.news_detail_native_activity_fragmentcontainer, newsFragment, NewsDetailNativeFragment.class.getName());
            } else {
                ft.show(newsFragment);
            }
            ft.commitAllowingStateLoss();
            // Running the pending transaction at once attaches newsFragment before the header and
            // the sliding layout are given it as their listener.
            fm.executePendingTransactions();



            header = findViewById(R.id.news_detail_native_header);
            header.setHeadClickListener(newsFragment);

            slidingLayout = new SlidingLayout(NewsDetailYoutubePlayerActivity.this);
            slidingLayout.setOnFinishListener(newsFragment);

            //获取视频id
            String videoId = getVideoId(newsInfo);

            initPlayer(videoId);
            // Applies the current fullscreen state to the header, the player size and swipe-back
            // right after setup.
            updateFullscreenLayout();


            // init danmaku button
            danmakuButton = ((NewsDetailHeader) findViewById(R.id.news_detail_native_header)).getmDanmakuBtn();
            // The button stays disabled until onDanmakusLoaded or onFirstDanmakuAdded enables it.
            danmakuButton.setEnabled(false);
            danmakuOn = !SharedPreferenceStorage.getBooleanCommonPreference(XZAplication.getInstance().getApplicationContext(), "hide_danmaku");

            NewsDetailHeader newsDetailHeader = findViewById(R.id.news_detail_native_header);
            newsDetailHeader.setDanmakuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while the toggle is handled and re-enabled at the
                    // end, so it is not re-entered mid-switch.
                    danmakuButton.setEnabled(false);
                    if (danmakuOn) {
                        danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
                        newsFragment.danmakuLayout.setVisibility(View.GONE);

                        danmakuOn = false;
                        SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance().getApplicationContext(), "hide_danmaku", true);
                        AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_off");
                    } else {
                        danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
                        newsFragment.danmakuLayout.setVisibility(View.VISIBLE);
                        // The danmaku view is restarted only when there are danmaku to show and it
                        // is not already running. The start is posted to the view's queue so it
                        // runs after this click handler returns.
                        if (newsFragment.danmakuList != null && newsFragment.danmakuList.size() > 0 && !newsFragment.danmakuLayout.danmakuView.isRunning()) {
                            newsFragment.danmakuLayout.danmakuView.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsFragment.danmakuLayout.danmakuView.start();
                                }
                            });
                        }
                        danmakuOn = true;
                        SharedPreferenceStorage.saveBooleanCommonPreferenceApply(XZAplication.getInstance().getApplicationContext(), "hide_danmaku", false);
                        AnalyticsReporter.logEvent(v.getContext(), "danmuswitch_on");
                    }
                    danmakuButton.setEnabled(true);
                }
            });
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        reportPageViewStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Progress and the end of the page view are reported before super.onPause, while the
        // player can still report its position.
        reportPlayProgress();
        reportPageViewEnd();
        super.onPause();
    }

    @Override
    public void onPaused() {
        // Each pause, play and seek callback reports progress before passing the event to the base
        // class.
        reportPlayProgress();
        super.onPaused();
    }

    @Override
    public void onPlaying() {
        reportPlayProgress();
        super.onPlaying();
    }

    @Override
    public void onSeekTo(int state) {
        reportPlayProgress();
        super.onSeekTo(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateFullscreenLayout() {
        // Returns early when the player view was never set, such as when onCreate finished the
        // activity early.
        if (youtubePlayerView == null)
            return;
        LanguageHelper.initLanguage(getApplicationContext());
        ViewGroup.LayoutParams lp = youtubePlayerView.getLayoutParams();

        // In fullscreen the header is hidden, the player fills its parent and swipe-to-finish is
        // turned off. Leaving fullscreen restores all three, with the player wrapping its content
        // height.
        if (super.isFullscreen()) {
            header.setVisibility(View.GONE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            youtubePlayerView.setLayoutParams(lp);
            slidingLayout.getSlidingView().setEnable(false);
        } else {
            header.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            youtubePlayerView.setLayoutParams(lp);
            slidingLayout.getSlidingView().setEnable(true);
        }
    }

    @Override
    public void applyTheme() {
        LogFactory.createLog().i("changeThemeAndReflesh");
        // Position and play state are copied from the player first, so a following
        // onSaveInstanceState stores current values rather than stale ones.
        playStatus = super.isPlaying();
        playProcess = super.getCurrentTimeMillis();

        // The event name reflects the mode before the toggle below. If night mode is currently on,
        // the event is "article_night_close".
        String mode = "article_night_open";
        if (((XZAplication) getApplicationContext()).nightMode) {
            mode = "article_night_close";
        }
        AnalyticsReporter.logEvent(this, mode);
        // A screen capture is cached under "KEY_SCREEN_CAPTURE", and CaptureActivity is launched
        // with that same key after night mode is flipped.
        MemCacheHelper.getInstance().put("KEY_SCREEN_CAPTURE", UIUtils.captureContent(this));
        if (XZAplication.getInstance().nightMode) {
            XZAplication.getInstance().setNightMode(false);
            log.i("切换到白天模式");

        } else {
            XZAplication.getInstance().setNightMode(true);
            log.i("切换到夜间模式");

        }

        CaptureActivity.launch(this, "KEY_SCREEN_CAPTURE");

    }


    @Override
    public void onDanmakuLiked(DanmakuView danmakuView) {

    }

    @Override
    public void onDanmakuClick(Danmaku danmaku) {

    }

    /**
     * Returns false when the intent is null or carries no "extra_info" item. If the extras bundle
     * is null, the fields keep their current values. Push flag 3 caches the item along with its
     * list images.
     */
    public boolean readIntentData(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.setClassLoader(getClass().getClassLoader());

            newsInfo = intent.getParcelableExtra("extra_info");
            newsPushFlag = intent.getIntExtra("extra_news_push_flag", 0);

            fromNewsInfo = intent.getParcelableExtra("extra_info_from");
            playProcess = intent.getIntExtra("play_process", 0);

        }
        if (newsInfo == null) {
            return false;
        }
        if (newsPushFlag == 3) {
            NewsCacheManager.getInstance().setNewsInfo(newsInfo, newsInfo.list_images);
        }

        return true;

    }

    public void initPlayer(String videoId) {
        log.i("initPlayer......");
        // A null or empty id skips loading, leaving the player idle until onNewsReady supplies an
        // id.
        if (!TextUtils.isEmpty(videoId)) {
            super.loadVideo(videoId, playProcess, playStatus, youtubePlayerView);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Scans every paragraph, and the last one with a non-empty video id wins, because empty ids
     * never overwrite an earlier one. For example, ids "a", "", "b" give "b". With no paragraph
     * id, the item's own videoId is returned. With push flag 3, each video paragraph is written to
     * list_video and cached again, so the last one is kept. newsinfo must not be null.
     */
    public String getVideoId(FlowNewsinfo newsinfo) {
        String videoId = "";
        if (newsinfo.newsDetailInfo != null) {
            List<NewsDetailParagraph> nList = newsinfo.newsDetailInfo.paragraphs;

            if (nList != null) {
                for (int i = 0; i < nList.size(); i++) {
                    NewsDetailParagraph nDetail = nList.get(i);
                    if (nDetail != null && nDetail.video != null) {
                        if (newsPushFlag == 3) {
                            newsinfo.list_video = nDetail.video;
                            NewsCacheManager.getInstance().setNewsInfo(newsinfo, newsinfo.list_images);
                        }

                        videoId = TextUtils.isEmpty(nDetail.video.videoId) ? videoId : nDetail.video.videoId;
                    }
                }
            }


        }
        return TextUtils.isEmpty(videoId) ? newsinfo.videoId : videoId;
    }

    @Override
    public void onNewsReady(FlowNewsinfo newsinfo) {
        LogFactory.createLog().i("onDetailLoadCompleted");
        String videoId = getVideoId(newsinfo);
        initPlayer(videoId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the base class returns false, the key is reported as unhandled without any further
        // handling.
        boolean isFinished = super.onKeyDown(keyCode, event);
        if (!isFinished) {
            return false;
        }
        // On the first back-key down, the fragment is told the page is closing and
        // MainHomeActivity is started when the SDK is not ready, then the activity finishes. Other
        // keys fall through to a second super.onKeyDown call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (newsFragment != null) {
                newsFragment.onSlideFinished();
            }

            if (!XZAplication.getInstance().getSdkReady()) {
                startActivity(new Intent(this, MainHomeActivity.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSlideFinished() {
        if (newsFragment != null) {
            newsFragment.onSlideFinished();
        }
        finish();
        LogFactory.createLog().i("onFinish");
    }

    @Override
    public void onDanmakusLoaded(boolean isEmpty) {
        // With no danmaku, the button is disabled with the "no" icon. Otherwise it returns to
        // the icon matching danmakuOn.
        if (isEmpty) {
            // When the fragment reports no danmaku, the button is disabled and shows the "no"
            // icon.
            danmakuButton.setEnabled(false);
            danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_no));
        } else {
            danmakuButton.setEnabled(true);
            if (danmakuOn) {
                danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
            } else {
                danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
            }
        }
    }

    @Override
    public void onFirstDanmakuAdded() {
        // Re-enables the button with the icon matching danmakuOn, the same as a non-empty
        // onDanmakusLoaded.
        danmakuButton.setEnabled(true);
        if (danmakuOn) {
            danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_on));
        } else {
            danmakuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_off));
        }
    }

    private void reportPlayProgress() {
        int playProcessMilliseconds = getCurrentTimeMillis();
        int durationMilliseconds = getDurationMillis();
        // Nothing is reported until both position and duration are positive, which also rules out
        // dividing by zero. Depth is an integer percentage, for example 45000 of 180000 ms gives
        // 25.
        if (playProcessMilliseconds > 0 && durationMilliseconds > 0) {
            AnalyticsReporter.reportNewsRead(newsInfo, playProcessMilliseconds);
            int depth = 100 * playProcessMilliseconds / durationMilliseconds;
            AnalyticsReporter.reportNewsReadDepth(newsInfo, depth);
            LogFactory.createLog().i("onPlayProgressChanged : " + depth);
        }
    }

    private void reportPageViewStart() {
        int pageMode = getPageMode();
        HashMap<String, String> customValues = null;
        // getPageMode only returns 1 or 2, so the map with "page_mode" is always built here.
        if (pageMode != 0) {
            customValues = new HashMap<String, String>();
            customValues.put("page_mode", String.valueOf(pageMode));
        }
        log.i("阅读时长统计 原生页 start pageMode:" + pageMode);
        AnalyticsReporter.reportNewsReadStart(newsInfo, 1, customValues);
    }

    private void reportPageViewEnd() {
        String parentContentId = null;
        String parentContentType = null;
        // Parent id and type are sent only when the page was opened from another item. The content
        // type goes through StringUtils.intToHexString with width 8.
        if (fromNewsInfo != null) {
            parentContentId = fromNewsInfo.content_id;
            parentContentType = StringUtils.intToHexString(fromNewsInfo.content_type, 8);
        }
        log.i("阅读时长统计 原生页 end");
        AnalyticsReporter.reportNewsReadEnd(newsInfo, parentContentId, parentContentType);
    }

    /**
     * @return 1：原生页，2：网页
     */
    private int getPageMode() {
        // Any link_type other than 256, including 0, maps to 1.
        return newsInfo.link_type == 256 ? 2 : 1;
    }

}
