/*
 * Downloads the user's channel feeds for offline reading, saves each channel's news list to disk,
 * then downloads the images those lists reference; static helpers later load the saved lists and
 * report or clear the folder size. startDownload builds the channel list, starts a worker
 * HandlerThread and posts downloadNextChannel, which requests one channel at a time. Each data
 * callback is posted back to the worker, counts a success or a failure and calls
 * downloadNextChannel again until every channel has been tried; then the gathered image URLs go to
 * OfflineImageDownloader and the worker thread is quit. downloadState, removeLimit and runId
 * together control whether a run may start and which callbacks still count, and a network observer
 * interrupts a running download.
 */
package com.alnedex.xiaozhi.offline;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.model.detail.NewsDetailParagraph;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.fragment.ChannelConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class OfflineManager {
    public interface OfflineListCallback {
        void onListLoaded(ArrayList<FlowNewsinfo> list);
    }

    public interface OfflineSizeCallback {
        void onSizeLoaded(long l);
    }

    /**
     * A process-wide flag that is only read and written through isOfflineMode and setOfflineMode;
     * nothing in this class acts on it.
     */
    private static boolean offlineMode = false;


    /**
     * The language captured at construction and on reset(); hasCacheKeyChanged compares it with
     * the current language.
     */
    private String cacheKey;
    private static String logTag = "OfflineManager";
    private static OfflineManager instance = null;
    private final int maxChannels = 10;


    /**
     * Run state: 0 is idle, 1 is downloading, 2 is finished with no failed channel, and 3 is
     * finished with failures or interrupted by network loss; startDownload will not start while it
     * is 1.
     */
    public int downloadState;


    /**
     * True during the 30 seconds after a run with no failures, and startDownload returns at once
     * while it holds; limitRemover or removeDownloadLimit clears it.
     */
    public Boolean removeLimit;

    private CommonLog log;
    /**
     * Index of the next channel to request, recomputed each time as successCount + failCount, so
     * each channel is requested once per run.
     */
    private int downloadCount;
    private int successCount;
    private int failCount;
    private ArrayList<UserInterest> channels;
    /**
     * Image URLs gathered from every saved channel during a run; set to null once handed to the
     * image downloader, and prepareImgUrls creates a new list when the next run adds to it.
     */
    private ArrayList<String> imageUrls;
    private OfflineProgressListener listener;
    private OfflineImageDownloader imageLoader;
    /**
     * Created once and reused, so that removeDownloadLimit can cancel this same pending Runnable
     * with removeCallbacks.
     */
    private Runnable limitRemover;
    /**
     * Handler of the worker thread, or null when no run is active; data callbacks check it before
     * posting, so results that arrive after quitWorkThread are dropped.
     */
    private Handler workHandler;
    private Handler mainHandler;
    private EventEye.IObserver networkObserver;
    /**
     * Incremented by each startDownload; every request remembers the value it was made under and
     * ignores its result if a newer run has started since.
     */
    private volatile int runId;

    private OfflineManager() {
        downloadState = 0;
        removeLimit = false;

        log = LogFactory.createLog();

        downloadCount = 0;
        successCount = 0;
        failCount = 0;
        mainHandler = null;
        limitRemover = null;
        workHandler = null;
        networkObserver = new EventEye.IObserver() {
            @Override
            public void onUpdate(EventEye.CustomObservable o, Bundle msg) {
                // "ret" is true while the network is available; a null bundle is treated as still connected.
                boolean isNoNetwork = msg != null && !msg.getBoolean("ret");
                if (isNoNetwork) {
                    Log.i("@@","网络断开了吗");
                    // Acts only while a download is running: it marks the run as interrupted
                    // (state 3), stops the worker thread and any image download, and reports the
                    // counts reached so far.
                    if (downloadState == 1)
                    {
                      //下载中断了
                        downloadState = 3;
                        // quitWorkThread nulls workHandler, so data callbacks still in flight find
                        // it null and are dropped instead of continuing the chain.
                        quitWorkThread();
                        if (imageLoader != null)
                            imageLoader.stopDownload();
                        if (listener != null)
                            listener.onProgress(successCount, failCount);
                        AnalyticsReporter.logEvent(XZAplication.getInstance(), "offlinedownload_failed");

                        log.i("no networking !");

                    }
                }
            }
        };
        cacheKey = LanguageHelper.getLanguageOrDefault(XZAplication.getInstance());
        // The observer is registered under logTag once, when the single instance is built.
        NetworkObserverRegistry.registerObserver(logTag, networkObserver, XZAplication.getInstance());
        imageUrls=new ArrayList<String>();
    }

    /**
     * The first call constructs the manager, which also registers the network observer; every
     * later call returns that same object.
     */
    public static OfflineManager getInstance() {
        LogFactory.createLog().i("offline init");
        if (instance == null) {
            synchronized (OfflineManager.class) {
                if (instance == null) {
                    instance = new OfflineManager();
                    LogFactory.createLog().i("offline init2");
                }
            }
        }

        return instance;
    }


    public void startDownload(OfflineProgressListener listener) {

        // Ignored while a run is in progress or while the 30-second lock after a clean run is
        // active.
        if (downloadState == 1 || removeLimit) {
            return;
        }

        log.i("is begin Download offline data");
        downloadState = 1;
        // Bumping runId makes callbacks from an earlier, interrupted run discard themselves when
        // they reach the worker thread.
        runId++;
        channels = InterestTools.getUserChannels(XZAplication.getInstance(), null);
        successCount = 0;
        failCount = 0;

        // 过滤 检测到端 跟 bus 端的频道
        if (channels.size() != 0) {
            ArrayList<UserInterest> channels2 = new ArrayList<UserInterest>();
            for(int i = 0; i < channels.size(); i ++){
                UserInterest userInterest = channels.get(i);
                if(!"0x01010b".equalsIgnoreCase(userInterest.scenarioId)
                        && !"0x010126".equalsIgnoreCase(userInterest.scenarioId)
                        && !"0x010125".equalsIgnoreCase(userInterest.scenarioId)){
                    channels2.add(userInterest);
                }
            }
            channels = channels2;
        }

        //专门为 RE 频道 创建
        UserInterest userInterest2 = new UserInterest(-1,XZAplication.getInstance().getString(R.string.tab_recommend_title),"0x010100",0);
        // The recommend channel is always put first, so a run covers at least one channel; with
        // three user channels of which one is filtered out, the run covers three.
        channels.add(0, userInterest2);

        this.listener = listener;

        // A worker thread is created only when none exists; quitWorkThread nulls workHandler at
        // the end of a run, so each run normally gets a new thread.
        if (workHandler == null) {
            HandlerThread workThread = new HandlerThread("offline_task");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }

        if (mainHandler == null)
            mainHandler = new Handler();

        // Only the first channel is started here; the rest are chained from the data callbacks, so
        // channels are fetched strictly one after another on the worker thread.
        workHandler.post(new Runnable() {

            @Override
            public void run() {
                downloadNextChannel();
            }
        });

    }


    /**
     * Stops the worker looper and returns false when there is no worker thread; quitSafely (API 18
     * and up) still runs messages that are already due, while quit drops everything pending.
     */
    public boolean quitWorkThread()
    {
        if (workHandler == null)
            return false;
        else
        {
            Looper looper = workHandler.getLooper();
            if(looper != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    looper.quitSafely();
                }else{
                    looper.quit();
                }
                // Clearing the queue and nulling workHandler makes later posts from data callbacks
                // skip, and lets startDownload create a new thread next time.
                workHandler.removeCallbacksAndMessages(null);
                workHandler = null;
                Log.i("@@","线程结束了");
                return true;
            }else {
             return false;
            }
        }
    }


    public void clearListener() {
        listener = null;
    }


    /**
     * 下载完成通过这个监听回去listener状态
     * @param listener
     */
    public void setListener(OfflineProgressListener listener) {
        this.listener = listener;
    }


    /**
     * Runs on the worker thread. In state 0 (after reset or removeDownloadLimit) it only clears
     * the counters, which ends the chain. Otherwise it requests the channel at index successCount
     * + failCount; with 4 channels, after 2 successes and 1 failure it requests index 3, and after
     * the fourth result it moves on to images.
     */
    private void downloadNextChannel() {
        if (downloadState == 0) {
            downloadCount = failCount = successCount = 0;
        } else {
            downloadCount = successCount + failCount;
            Log.i("@@", " downloadNextChannel  线程id = " + Thread.currentThread().getId() + "    " + Thread.currentThread().getName() + "   downloadCount= " + downloadCount + "    size = " + channels.size());
            if (downloadCount < channels.size()) {
                UserInterest userInterest = channels.get(downloadCount);
                Log.i("@@","频道："+userInterest.name+"   "+userInterest.img);

                final String scenc = userInterest.scenarioId;
                // ChannelConfig, built from the scenario id, supplies the type and flag values
                // that are passed straight into the request.
                ChannelConfig channelConfig = new ChannelConfig(userInterest.scenarioId);
                int type = channelConfig.settingsFlags;
                int startFlag = channelConfig.settingsMask;
                int endFlag = channelConfig.settingsCode;


                requestOfflineData(scenc, type, startFlag, endFlag);
            } else {
                log.d("downloadFailCount = " + failCount);

                Log.i("@@", "开始下载图片  downloadFailCount = " + failCount+ "      线程id ="+ Thread.currentThread().getId() + "    "+ Thread.currentThread().getName());
                downloadImages(new DownloadCallback2() {

                    @Override
                    public void onFinished() {
                        log.d("onImageDownloadComplete() - 离线图片下载完成回调");

                        // A run with no failed channel sets state 2 and blocks new downloads for
                        // 30 seconds; any failed channel gives state 3 and no lock.
                        if (failCount == 0) {
                            downloadState = 2;
                            removeLimit = true;
                            // start 30s

                            if (mainHandler == null)
                                mainHandler = new Handler();

                            if (limitRemover == null) {
                                limitRemover = new Runnable() {
                                    public void run() {
                                        removeLimit = false;
                                        downloadState = 0;
                                        // When the lock expires, the state returns to idle, the
                                        // counters are cleared and the listener is asked to save
                                        // its view state.
                                        downloadCount = successCount = failCount = 0;
                                        if (listener != null)
                                            listener.saveViewState();
                                        log.i("offline removeDownloadLimit30s = " + removeLimit);
                                    }
                                };
                            }

                            mainHandler.postDelayed(limitRemover, 30 * 1000);

                        } else
                            downloadState = 3;

                        if (listener != null)
                            listener.onProgress(successCount, failCount);

                    }
                });
                // The analytics event depends only on the channel results and is logged as soon as
                // the image download is started, without waiting for onFinished; it counts as
                // failed only when no channel succeeded.
                if (successCount == 0)
                {
                    AnalyticsReporter.logEvent(XZAplication.getInstance(), "offlinedownload_failed");
                }
                else
                {
                    AnalyticsReporter.logEvent(XZAplication.getInstance(), "offlinedownload_succeed");
                }
            }
        }


    }


    /**
     * Returns false and changes nothing while a download is running; otherwise it cancels the
     * pending 30-second remover and makes the manager idle at once.
     */
    public boolean removeDownloadLimit() {
        boolean success = true;
        if (downloadState == 1)
            success = false;
        else {
            if (mainHandler != null)
                mainHandler.removeCallbacks(limitRemover);
            removeLimit = false;
            downloadState = 0;
            downloadCount = successCount = failCount = 0;
            log.i("offline removeDownloadLimitNow = " + removeLimit);
        }
        return success;
    }


    /**
     * Requests one scenario's events; each result is posted to the worker thread and checked
     * against runId there, so only callbacks from the current run update the counters and continue
     * the chain.
     */
    public void requestOfflineData(final String scenc, int type, final int startFlag, final int endFlag) {
        final int requestRun = runId;
        DataCallback mCallback = new DataCallback() {
            @Override
            public void onSuccess(final JSONObject object) {

                // If the worker thread has already been quit, by network loss or the end of a run,
                // the result is dropped and the chain stops here.
                if (workHandler != null) {
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestRun != runId)
                                return;
                            Log.i("@@", "getOfflineData 成功回调  Threadid="+Thread.currentThread().getId() + "     ThreadName = "+ Thread.currentThread().getName());

                            FlowNews flowNews = new FlowNews();
                            flowNews.parse(object);

                            // A write failure is only logged; the channel still counts as a
                            // success and its images are still gathered.
                            boolean success = OfflineFileStore.writeFile(channelFileName(scenc), flowNews.newsBlocks);
                            prepareImgUrls(flowNews.newsBlocks);
                            successCount++;
                            log.i("OfflineDataDownloadSuccess: " + success);
                            // continue next.
                            downloadNextChannel();
                        }
                    });
                }
            }

            @Override
            public void onFail(final String errMsg) {
                if (workHandler != null) {
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestRun != runId)
                                return;
                            Log.i("@@","getOfflineData 失败回调  Threadid="+Thread.currentThread().getId() + "     ThreadName = "+ Thread.currentThread().getName());
                            failCount++;
                            log.i("errMsg: " + errMsg);
                            // continue next.
                            downloadNextChannel();
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                log.i("onComplete !!!");
            }
        };


        DataSdk.setStatus(2);
        DataApi.requestEventsType2(scenc, 20, type, startFlag, endFlag, mCallback);
    }


    /**
     * Fires the callback at once on the worker thread when GlideImageLoader.canLoadImg refuses or
     * when no URLs were gathered, for example when no channel succeeded after an earlier run
     * handed its list off. Otherwise it hands the list to the downloader with mainHandler, nulls
     * the field so the next run starts empty, and quits the worker because the chain is over.
     */
    private void downloadImages(DownloadCallback2 callback) {
        if(GlideImageLoader.canLoadImg(XZAplication.getInstance())) {
            if (imageLoader == null)
                imageLoader = new OfflineImageDownloader();
            if(imageUrls==null)
            {
                callback.onFinished();
            }else{
                Log.i("@@", "前id = " + Thread.currentThread().getId() + "    imgUrlArr=" + imageUrls.size());
                Log.i("@@", "后id = " + Thread.currentThread().getId() + "    imgUrlArr=" + imageUrls.size());
                imageLoader.setCallback(callback);
                imageLoader.enqueueDownloadWithHandler(imageUrls,mainHandler);
                imageUrls=null;
                quitWorkThread();
            }
        }else{
            callback.onFinished();
        }
    }
    /**
     * For each item it adds the list images only when there is at least one (composeChannelImgUrls
     * reads index 0 without checking), then adds every detail paragraph image.
     */
    private void prepareImgUrls(ArrayList<FlowNewsinfo> models) {
        log.d("prepareImgUrl()");
        if (imageUrls == null)
            imageUrls = new ArrayList<String>();
        for (FlowNewsinfo model : models) {
            if (model.list_images != null && (model.list_images.size() > 0)) {
                this.composeChannelImgUrls(imageUrls,model);
            }

            prepareDetailImgs(model);
        }
    }

    /**
     * 目前单图跟多图
     * @param imageUrls
     * @param model
     */
    public static void composeChannelImgUrls(ArrayList<String> imageUrls,FlowNewsinfo model){
        LogFactory.createLog().d("prepareChannelListImg()");
                Resources mRes = XZAplication.getInstance().getResources();
                int oneType=getLayoutType(model);
                if(oneType==1){//大图
                    imageUrls.add(ImageUtils.composeLargeImgUrl(model.list_images.get(0).img_url, (int)mRes.getDimension(R.dimen.width_onelarge), (int)mRes.getDimension(R.dimen.height_onelarge)));
                }else if(oneType==2){   // 单图
                    String url = model.list_images.get(0).img_url;
                    int width  = (int) model.list_images.get(0).width;
                    int height = (int) model.list_images.get(0).height;
                    String image;
                    if (width > 1 && height > 1) {
                        image = ImageUtils.composeImgUrl(url, width, (int) (width * 0.5F + 0.5F));
                    } else {
                        width = DeviceConfig.getDeviceWidth() - ((int) mRes.getDimension(R.dimen.padding_medium)) * 2;
                        image = ImageUtils.composeImgUrl(url, width, (int) (width * 0.5F + 0.5F));
                    }
                    imageUrls.add(image);
                }else if (oneType==3){
                    int mWidth = DeviceConfig.getDeviceWidth() - ((int) mRes.getDimension(R.dimen.padding_medium)) * 2 - DensityUtils.dp2px(XZAplication.getInstance(), 3) * 2;
                    int width = mWidth / 3;
                    width = width / 9 + width * 3;
                    width = width / 3;
                    int height = (int) (width * 0.75);
                    String image = "";
                    for(int m = 0;m < model.list_images.size(); m++){
                        image = ImageUtils.composeLargeImgUrl(model.list_images.get(m).img_url, width, height);
                        String originURL = model.list_images.get(m).img_url;
                        LogFactory.createLog().i("originURL="+originURL+"   image="+image);
                        imageUrls.add(image);
                        imageUrls.add(originURL);
                    }
                }else if(oneType==4){       //TD
                    String image = model.list_images.get(0).img_url;
                    imageUrls.add(image);
                }else if(oneType==13){      //三张小图
                    int mWidth = DeviceConfig.getDeviceWidth() - ((int) (XZAplication.getInstance().getResources().getDimension(R.dimen.padding_medium))) * 2 - DensityUtils.dp2px(XZAplication.getInstance(), 3) * 2;
                    int width = mWidth / 3;
                    int height = (int) (width * 0.75);
                    for (int m = 0; m < model.list_images.size(); m++) {
                        imageUrls.add(ImageUtils.composeLargeImgUrl(model.list_images.get(m).img_url, width, height));
                    }
                }
    }
    /*
    *获取布局样式
    */
    private static int getLayoutType(FlowNewsinfo model){
        int layout=0;
        switch (model.display){
            case 2:
                layout=1;
                break;
            case 8:
                layout=2;
                break;
            case 16:
                layout=3;
                break;
            case 1024:
                layout =4;
                break;
            case 7:
                layout =5;
                break;
            case 2048:
                layout =6;
                break;
            case 4096:
                layout =7;
                break;
            case 9:
                layout =8;
                break;
            case 11:
                layout =9;
                break;
            case 4:
                layout =13;
                break;
        }
        return layout;
    }
    /**
     * Adds the image URL of each detail paragraph that has an image, and skips items that have no
     * detail or no paragraphs.
     */
    private void prepareDetailImgs(FlowNewsinfo model) {
        log.d("prepareDetailImg()");
        if (model.newsDetailInfo != null) {
            if (model.newsDetailInfo.paragraphs != null) {
                for (NewsDetailParagraph paragraph : model.newsDetailInfo.paragraphs) {
                    if (paragraph.image != null) {
                        imageUrls.add(paragraph.image.img_url);
                    }
                }
            }
        }
    }



    // save offline data
    public void saveChannelData(String scenc, ArrayList<FlowNewsinfo> list) {

        if (!TextUtils.isEmpty(scenc) && list != null) {
            OfflineFileStore.writeFile(channelFileName(scenc), list);
        }

    }

    /**
     * Making the state idle ends the chain at the next downloadNextChannel, but it neither clears
     * removeLimit nor quits the worker thread; it also refreshes cacheKey.
     */
    public void reset() {
        downloadState = 0;
        cacheKey = LanguageHelper.getLanguageOrDefault(XZAplication.getInstance());
    }


    /**
     * A product language of "en" and scenario "0x010100" give "en_channel_0x010100", stored inside
     * the folder for getLanguageOrDefault.
     */
    public static String channelFileName(String scenc) {
        return String.format("%s_%s_%s", LanguageHelper.getProductLanguage(XZAplication.getInstance()), "channel", scenc);
    }

    /**
     * Measures the whole offline root, so every language folder is included.
     */
    public static long getOfflineSize() {
        return OfflineFileStore.getFolderSize();
    }

    /**
     * Measures only the current language's folder on a new thread and calls the callback on that
     * thread; a null callback means no work is done.
     */
    public static void loadOfflineSize(final OfflineSizeCallback callback) {
        if (callback == null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                long size = OfflineFileStore.getScenarioFolderSize(LanguageHelper.getLanguageOrDefault(XZAplication.getInstance()));
                callback.onSizeLoaded(size);
            }
        }).start();
    }


    public static boolean clearAllOfflineFiles() {
        return OfflineFileStore.deleteAll();
    }


    /**
     * Returns null when the file is missing, is not an ArrayList or fails to read; each loaded
     * item is marked with the scenario and as offline before it is returned.
     */
    public static ArrayList<FlowNewsinfo> loadChannelFromDisk(String scenc) {
        String fileName = channelFileName(scenc);
        LogFactory.createLog().d("asyncGetFlowNewsFromDisk()  fileName:" + fileName);

        ArrayList<FlowNewsinfo> list = null;
        try {
            Object obj = OfflineFileStore.readFile(fileName);
            if (obj instanceof ArrayList) {
                list = (ArrayList<FlowNewsinfo>) obj;
                // set scenc and offline mode
                for (FlowNewsinfo info : list) {
                    info.scenario = scenc;
                    info.isOffline = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Reads on a new thread and hands the callback the list, or null, on that same background
     * thread.
     */
    public static void loadChannelAsync(final String scenc, final OfflineListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FlowNewsinfo> list = loadChannelFromDisk(scenc);

                if (callback != null)
                    callback.onListLoaded(list);
            }
        }).start();
    }


    public static boolean isOfflineMode() {
        return offlineMode;
    }


    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }


    /**
     * True when the current language differs, ignoring case, from the one captured at construction
     * or at the last reset.
     */
    public boolean hasCacheKeyChanged() {
        return !cacheKey.equalsIgnoreCase(LanguageHelper.getLanguageOrDefault(XZAplication.getInstance()));
    }

}
