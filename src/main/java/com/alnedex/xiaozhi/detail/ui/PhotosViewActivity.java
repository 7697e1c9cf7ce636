/*
 * Shows a swipeable full-screen photo gallery built either from every image of one news item or
 * from the first image of each item in a list of news items, as chosen by an intent extra.
 * onCreate reads the intent into imageList and a start index, then sets up a ViewPager and the
 * share, save and collect buttons. In list mode each page change swaps currentNews, so the collect
 * icon, analytics and read broadcast follow the page. Detail loading and collect requests go
 * through DataApi callbacks that update that shared currentNews state. Saving runs on a worker
 * thread and posts result codes to a main-thread Handler.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.datareport.PageJumpType;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.model.detail.NewsDetailInfoParser;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;
import com.alnedex.xiaozhi.common.CollectNotifier;
import com.alnedex.xiaozhi.common.PermissionHelper;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.adapter.PhotoPagerAdapter;
import com.alnedex.xiaozhi.detail.presenter.CollectZoomAnimator;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 *
 * 图片展示
 */
public class PhotosViewActivity extends NewsDetailBaseActivity implements PermissionHelper.PermissionCallback {
    private ViewPager viewPager = null;
    private PhotoPagerAdapter adapter = null;
    private FlowNewsinfo currentNews = null;
    /**
     * List mode only: the items left after nulls and ads are removed. Index i matches imageList
     * index i, so currentPosition picks both the page and its news item.
     */
    private ArrayList<FlowNewsinfo> newsList;
    /**
     * List mode only, keyed by content_id. A placeholder entry is stored before a request so the
     * same item is not requested twice while one is in flight.
     */
    private HashMap<String, NewsDetailInfo> detailCache;
    /**
     * One entry per pager page. In list mode an entry is null when its item has no images, which
     * keeps indices aligned with newsList.
     */
    private ArrayList<Imgs> imageList = new ArrayList<Imgs>();
    private PhotosViewActivity activity;
    /**
     * 来源：1:news type ; 2:newslist type
     */
    private int openType = 1;
    /**
     * Start page taken from the intent, then clamped to the last image in readIntentExtras.
     */
    private int currentIndex = 0;
    private int imageCount = 0;
    /**
     * Page currently shown. It starts at 0 and is only changed in onPageSelected.
     */
    private int currentPosition = 0;
    private TextView pageIndicator;
    private boolean fitImageSize = true;
    private boolean requestData = true;
    private boolean saving = false;
    /**
     * Makes the swipe analytics event fire at most once for the life of this activity.
     */
    private boolean swipeReported = false;

    private NewsSharedDialog shareDialog;
    private ImageView collectIcon;
    private CollectZoomAnimator collectPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }

        setContentView(R.layout.photos_main_activity);
        this.activity = this;

        // Must run before initViews, which reads imageList, imageCount and currentIndex to build
        // the pager.
        readIntentExtras();

        initViews();
        // Only single-news mode fetches the detail here, and only when the intent does not turn
        // the request off.
        if (openType == 1 && requestData) {
            loadNewsDetail();
        }
    }

    /**
     * Evaluated while the activity object is constructed, before onCreate. When false,
     * loadOriginImage posts an event asking for the original image.
     */
    private boolean canLoadImage = GlideImageLoader.canLoadImg(XZAplication.getInstance());


    /**
     * 获取 intent 数据，解析图片数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("extra_info_open_type", 1);
        requestData = intent.getBooleanExtra("extra_is_request_data", true);
        // The default here is false, so the field's initial true only survives if this method is
        // not reached.
        fitImageSize = intent.getBooleanExtra("extra_fit_image_size", false);
        currentIndex = intent.getIntExtra("extra_imagesitem", 0);
        // A value of 2 selects list mode. Any other value is handled as single-news mode.
        if (openType == 2) {
            log.i("From List");
            detailCache = new HashMap<String, NewsDetailInfo>();
            newsList = intent.getParcelableArrayListExtra("extra_info_array");
            if (newsList != null && newsList.size() > 0) {
                loadFromList(newsList);
            }
        } else {
            log.i("From NewsInfo");
            currentNews = intent.getParcelableExtra("extra_info");
            if (currentNews != null) {
                loadFromNews(currentNews);
            }
        }
        // With no images the activity finishes. imageCount stays 0, so initViews skips the pager
        // setup.
        if (imageList.size() <= 0) {
            //没有图片数据，结束
            finish();
        } else {
            //设置展示的图片位置
            imageCount = imageList.size();
            // Example: with 5 images and a requested index of 7, this gives 4.
            currentIndex = currentIndex > imageCount - 1 ? imageCount - 1 : currentIndex;

            collectPresenter = new CollectZoomAnimator(this);

            // In list mode this sets currentNews to the item at currentPosition, which is still 0
            // at this point.
            refreshCurrentNews();
        }
    }

    /**
     * 从列表中获取图片列表
     */
    private void loadFromList(ArrayList<FlowNewsinfo> list) {
        // Remembers the id at the requested index before removals shift the indices. An
        // out-of-range index gives an empty id, which matches nothing below.
        String currentId = currentIndex < list.size() && currentIndex >= 0 ? list.get(currentIndex).content_id : "";
        // 把列表中的图片加入到 图片集合
        for (Iterator<FlowNewsinfo> iterator = list.iterator(); iterator.hasNext(); ) {
            FlowNewsinfo item = iterator.next();
            if (item == null || item.isAd()) {
                iterator.remove(); // 删除 空的 和 广告
            } else {
                // Only the first image of each item is shown. A null is still added so page
                // indices stay aligned with the list.
                Imgs image = item.list_images != null && item.list_images.size() > 0 ? item.list_images.get(0) : null;
                imageList.add(image);
            }
        }

        //定位当前要展示的图片位置
        int temp = Math.min(list.size() - 1, currentIndex);
        // Searches backward from min(size - 1, currentIndex) for the remembered id. Example: [A,
        // ad, B, C] with index 2 (B) becomes [A, B, C]; the search checks C at 2, then B at 1, so
        // currentIndex becomes 1. If the list is now empty the loop does not run.
        for (int i = temp; i >= 0; i--) {
            if (list.get(i).content_id.equals(currentId)) {
                currentIndex = i;
                break;
            }
        }
    }

    private void loadFromNews(FlowNewsinfo news) {
        if (hasImages(news)) {
            // Single-news mode shows every image of the item, in order.
            imageList.addAll(news.list_images);
        }
    }

    private boolean hasImages(FlowNewsinfo news) {
        return news != null && news.list_images != null && news.list_images.size() > 0;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        viewPager = (ViewPager)findViewById(R.id.photos_viewpager);
        viewPager.setOffscreenPageLimit(0);
        pageIndicator = (TextView) findViewById(R.id.photo_page);
        // The adapter receives the tap listener, so tapping a photo closes the gallery.
        adapter = new PhotoPagerAdapter(this, imageList, new CloseListener(), fitImageSize);

        if (imageCount > 0) {
            updateIndexLabel(currentIndex);
            // Added before setAdapter and setCurrentItem, so the jump to a nonzero start page also
            // reaches onPageSelected, which updates currentPosition.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Runs on every selection, before the same-position check.
                    loadOriginImage(position);

                    if (position != currentPosition) {
                        // Clamps into 0..imageCount-1. Example: with 3 images, position 5 gives 2
                        // and -1 gives 0.
                        currentPosition = Math.max(0, position) >= imageCount ? imageCount - 1 : Math.max(0, position);
                        updateIndexLabel(currentPosition);
                        if (openType == 2) {
                            // currentNews must be switched first, because the icon, the broadcast
                            // and the click report that follow all read it.
                            refreshCurrentNews();
                            updateCollectIcon();
                            sendReadBroadcast();
                            AnalyticsReporter.reportNewsClick(currentNews, "2", null, null);
                        }

                    }
                }

                @Override
                public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
                    // position is the leftmost page in view, so it differs from currentPosition
                    // when dragging toward an earlier page or once the page has changed. Only
                    // items in the beauty scenario are reported.
                    if (!swipeReported && position != currentPosition && isBeautyScenario()) {
                        swipeReported = true;
                        reportSwipe();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            // Explicit request for the start page, in addition to any onPageSelected call from
            // setCurrentItem.
            loadOriginImage(currentIndex);

            ImageView shareIcon = (ImageView)findViewById(R.id.photos_share_iv);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
            ImageView downSaveIcon = (ImageView)findViewById(R.id.photos_down_iv);
            downSaveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission, a request with a rationale is made. A grant
                    // comes back through onRequestPermissionsResult and onResult, which retries
                    // the save.
                    if (PermissionHelper.hasPermission((Context) PhotosViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveCurrentImage();
                    } else {
                        PermissionHelper.requestPermissionWithRationale(PhotosViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage_tip);
                    }
                }
            });

            collectIcon = (ImageView) findViewById(R.id.photos_collection_iv);
            // Sets the icon for the starting item before any click can toggle it.
            updateCollectIcon();
            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCollectClick();
                }
            });
        } else {
            log.i("FlowNewsinfo or FlowNewsinfo.list_images is null");
        }
    }

    private void sendReadBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers in this app's process see it. The
        // scenario and content_id identify the item that was viewed.
        Intent intent = new Intent("com.hotoday.news.item.read");
        intent.putExtra("scenario", currentNews.scenario);
        intent.putExtra("content_id", currentNews.content_id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateIndexLabel(int position) {
        // Shows a 1-based page count. Example: position 0 of 5 shows "1/5".
        pageIndicator.setText((position + 1) + "/" + imageCount);
    }

    private boolean refreshCurrentNews() {
        if (openType == 2) {
            // Only list mode replaces currentNews. In single-news mode it stays the item from the
            // intent, and the return value reports whether one is present.
            currentNews = newsList.get(currentPosition);
        }
        return currentNews != null;
    }

    private void loadNewsDetail() {
        if (currentNews == null) {
            log.i("FlowNewsinfo is null");
            return;
        }
        // Captured so that a late callback updates the item that was requested, even if
        // currentNews has changed since.
        final String contentId = currentNews.content_id;
        final FlowNewsinfo news = currentNews;
        if (openType == 2) {
            // A present key means a request already finished or is still in flight, so nothing is
            // sent.
            if (detailCache.containsKey(contentId)) {
                return;
            } else {
                detailCache.put(contentId, new NewsDetailInfo());
            }
        }
        DataApi.removeByKey(currentNews.scenario,currentNews.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parses the response using the activity as context. A null result leaves both the
                // cache and the item unchanged.
                NewsDetailInfo newsDetailInfo = NewsDetailInfoParser.parseNewsDetailInfo(activity, jsonObject);
                if (newsDetailInfo != null) {
                    if (detailCache != null) {
                        detailCache.put(contentId, newsDetailInfo);
                    }
                    if (news != null) {
                        news.newsDetailInfo = newsDetailInfo;
                    }
                    // The icon is refreshed only if the loaded item is still the one on screen.
                    if (contentId.equalsIgnoreCase(currentNews.content_id))
                        updateCollectIcon();
                    // Makes the pager rebind its pages with the new detail data.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String s) {
                // The placeholder entry is removed only when the activity is finishing. Otherwise
                // it stays, and the key is not requested again.
                if (isFinishing()) {
                    log.i("load news detail onFail");
                    if (detailCache != null) {
                        detailCache.remove(contentId);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // region 收藏功能部分
    public void onCollectClick() {
        // The zoom animation plays on every tap, before and regardless of the network result.
        collectPresenter.startZoom(collectIcon);

        if (currentNews != null) {
            // Toggles based on the item's current flag: collected items are uncollected and others
            // are collected.
            if (currentNews.getIsCollected()) {
                uncollectNews(currentNews);
            } else {
                collectNews(currentNews);
            }
        }
    }

    public void uncollectNews(FlowNewsinfo newsItem) {
        if (newsItem == null || StringUtils.isEmpty(newsItem.content_id)) {
            return;
        }

        // The callback updates the currentNews captured here, not a later page's item.
        final FlowNewsinfo news = currentNews;
        DataApi.requestIndexed(newsItem.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Runs before the gone check, so the item flag, toast and notification still
                // happen after the user leaves. Only the icon update inside setCollected is
                // skipped.
                setCollected(news, false);
                if (isActivityGone()) return;

            }

            @Override
            public void onFail(String s) {
                if (isActivityGone()) return;

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void collectNews(FlowNewsinfo newsItem) {
        if (newsItem == null || StringUtils.isEmpty(newsItem.content_id)) {
            return;
        }

        final FlowNewsinfo news = currentNews;
        DataApi.requestHash(newsItem.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The favourite event is reported only for beauty-scenario items.
                reportFavourite();
                setCollected(news, true);
                if (isActivityGone()) return;

            }

            @Override
            public void onFail(String s) {
                if (isActivityGone()) return;

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setCollected(FlowNewsinfo news, boolean collected) {
        // Updates the in-memory flag first so that updateCollectIcon reads the new state.
        news.setIsCollected(collected);
        int toastResId = collected ? R.string.collection_succeed : R.string.uncollection_succeed;
        ToastUtils.showShort(getApplicationContext(), getResources().getString(toastResId));
        // Tells other parts of the app about the change, keyed by content_id.
        CollectNotifier.postCollectNotification(news.content_id, collected);
        if (isActivityGone()) {
            return;
        }

        updateCollectIcon();
    }

    private void updateCollectIcon() {
        if (collectIcon != null) {
            // Reads currentNews directly, so callers rely on it being set whenever collectIcon
            // exists.
            if (currentNews.getIsCollected()) {
                collectIcon.setImageResource(R.drawable.news_detail_collection_icon_pressed);
            } else {
                collectIcon.setImageResource(R.drawable.photos_collection_normal);
            }
        }
    }
    //endregion

    /**
     * 保存当前图片
     */
    public void saveCurrentImage() {
        // A tap while a save is still running returns at once.
        if (saving) {
            return;
        }

        // Only an image the adapter has already loaded into its view can be saved.
        if (!adapter.isLoaded(currentPosition)) {
            log.i("The Img is not load to the view !!!");
            return;
        }

        final Imgs imgs = adapter.getImage(currentPosition);
        // GIFs keep a .gif name and every other format is saved as .png.
        String suffix = "gif".equalsIgnoreCase(imgs.format) ? ".gif" : ".png";
        // Name is the item id followed by the page index. Example: id "42" on page 3 gives
        // "423.png".
        final String fileName = currentNews.id + "" + currentPosition + suffix;
        if (ImageUtils.checkFileIsExits(this, fileName)) {
            //已经保存

            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_has_saved));
            log.i("Had loaded the img !!!");
        } else {
            // Set on the main thread before the worker starts, so a second tap is turned away.
            saving = true;

            // Saving from the URL runs off the main thread. Toasts are posted back through
            // handler, because they must be shown on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ImageUtils.saveFile(getApplicationContext(), imgs.img_url, fileName)) {
                        if (isActivityGone()) {
                            return;
                        }

                        // 100 means success and is followed by the download analytics. 101 below
                        // means failure.
                        handler.sendEmptyMessage(100);
                        reportDownload();
                    } else {
                        if (isActivityGone()) {
                            return;
                        }

                        handler.sendEmptyMessage(101);
                    }

                    // Cleared after a finished save. The early returns for a gone activity skip
                    // this.
                    saving = false;
                }
            }).start();
        }
    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * The codes 100 and 101 map to the success and failure toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100 :/* 保存成功 */
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_save_success));
                    break;
                case 101: /* 保存失败 */
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_save_fail));
                    break;
                default:break;
            }
        }
    };

    /**
     *展示分享弹框
     */
    private void showShareDialog() {
        // Sharing needs an item, so without one nothing opens.
        if (currentNews == null) {
            log.i("FlowNewsDetail is null");
            return;
        }
        NewsSharedDialog.ShareDialogBuilder builder = new NewsSharedDialog.ShareDialogBuilder(activity,new NewsSharedDialog.ShareItemListener(){
            @Override
            public void onItemSelected(Dialog dialog, int which) {
                // The dialog is dismissed first, then two share calls run with the chosen target.
                // Any exception is only printed, so a failing share does not crash the page.
                try {
                    // 关闭弹窗
                    dialog.dismiss();
                    // 调用分享方法
                    NewsSharedDialog.share(activity,which,"img_share",currentNews.content_id,currentNews.content_type);
                    ShareUtils.shareNewsItem(activity, which, currentNews, currentNews.getShareUrlAsPossible());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shareDialog = builder.create();
        shareDialog.show();
    }

    private void reportDownload() {
        // The download event is logged only for beauty-scenario items and carries the content id
        // as JSON.
        if (isBeautyScenario()) {
            AnalyticsReporter.logEventWithJson(this, "beauties_download", BackgroundAliveReport.buildContentIdJson(currentNews.content_id));
        }
    }

    private void reportFavourite() {
        if (isBeautyScenario()) {
            AnalyticsReporter.logEventWithJson(this, "beauties_favourite", BackgroundAliveReport.buildContentIdJson(currentNews.content_id));
        }
    }

    /**
     * In list mode this may fill currentNews lazily. It returns true only when the scenario equals
     * the fixed scenario string, ignoring case.
     */
    private boolean isBeautyScenario() {
        if (currentNews == null) {
            if (!refreshCurrentNews()) {
                return false;
            }
        }

        if (!StringUtils.isEmpty(currentNews.scenario)) {
            return currentNews.scenario.equalsIgnoreCase("0x010125");
        }
        return false;
    }

    private void reportSwipe() {
        AnalyticsReporter.logEvent(this, "big_photo_view_swipe");
    }

    /**
     * 点击屏幕事件
     */
    private class CloseListener implements PhotoPagerAdapter.OnPhotoTapListener {
        @Override
        public void onTap() {
            closeWithTransition();

        }
    }


    @Override
    public void onResult(String permission, boolean granted) {
        // Only a grant retries the save. A denial does nothing here.
        if (granted) {
            saveCurrentImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper, which calls back into onResult.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts the animated close on back press, and the event is still passed to super
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeWithTransition();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeWithTransition() {
        finish();
        // Called right after finish so the close animations replace the default exit transition.
        overridePendingTransition(R.anim.photos_activity_close_enter_anim, R.anim.photos_activity_close_exit_anim);
    }

    private boolean isActivityGone() {
        log.e("This mActivity is Distory !!!");

        // True when onCreate has not yet set activity, or when the activity is finishing. The
        // error line above is logged on every call, including calls that return false.
        return this.activity == null || this.activity.isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page as a news detail page each time it comes to the front.
        this.pageType = PageJumpType.NEWS_DETAIL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ThirdLoginManager loginManager = ThirdLoginManager.getInstance(this, getClass().getName());
        // Passes results on to the third-party login manager for this class name, so logins
        // started from the share flow can finish.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so its window does not outlive the activity.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();

        // Drops pending save results so no toast is shown after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void loadOriginImage(int postion) {
       // Acts only when images may not load automatically, and asks observers to load the original
       // image.
       if (!canLoadImage) {
           if (openType == 1) {
               Bundle value = new Bundle();
               // Single-news mode sends the item's scenario and id, with the page index as data2.
               value.putStringArray("data", new String[]{currentNews.scenario,currentNews.content_id});
               value.putInt("data2",postion);
               //加载原图
               EventEye.notifyObservers("ACTION_LOADING_ORIGINIMAGE", null, value);
           } else if (openType == 2) {
               // List mode sends the scenario and id of the page's own item. data2 is 0 because
               // each item shows only its first image.
               if (newsList.size() > postion) {
                   //加载原图
                   Bundle value = new Bundle();
                   value.putStringArray("data", new String[]{newsList.get(postion).scenario,newsList.get(postion).content_id});
                   value.putInt("data2",0);
                   EventEye.notifyObservers("ACTION_LOADING_ORIGINIMAGE", null, value);
               }
           }
       }

    }

}
