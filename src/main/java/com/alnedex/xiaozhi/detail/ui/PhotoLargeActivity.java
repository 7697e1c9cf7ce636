/*
 * Shows one news image full screen in a zoomable view, loaded with Glide from the image passed in
 * the launching intent or, failing that, the first image of the news item. onCreate reads the
 * intent, finds the views, starts the load and then attaches one click handler, so every tap goes
 * through onClick to close, save, share or toggle collection. Saving waits for a flag set by the
 * Glide listener, runs on a worker thread, and reports back through a main-thread Handler that
 * onDestroy clears. Collection requests go to the data layer and, on success, flip the item's
 * flag, notify other screens and redraw the icon.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.common.CollectNotifier;
import com.alnedex.xiaozhi.common.PermissionHelper;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.presenter.CollectZoomAnimator;
import com.alnedex.xiaozhi.detail.ui.photoview.PhotoView;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;
import com.share.link.ShareLinkHandler;

import org.json.JSONObject;

public class PhotoLargeActivity extends NewsDetailBaseActivity implements View.OnClickListener,
        PermissionHelper.PermissionCallback {

    private ImageView defaultImage;
    private ProgressBar downloadProgress;
    private PhotoView photoView;
    private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView collectionButton;

    /**
     * Used only to animate the collection button when it is tapped.
     */
    private CollectZoomAnimator presenter;

    /**
     * The image shown and saved: the "extra_url" extra if present, otherwise the first entry of
     * list_images.
     */
    private Imgs image;

    /**
     * Set true only by the Glide success callback; saveImage does nothing until then, so a pending
     * or failed load cannot be saved.
     */
    private boolean imageLoaded = false;
    /**
     * Set before the save thread starts and cleared at its end, so repeated taps cannot start a
     * second save while one is running.
     */
    private boolean saving = false;

    /**
     * Cleared in onDestroy; isActivityDestroyed treats null as destroyed, so background callbacks
     * stop touching the screen after teardown.
     */
    private Activity activity;

    private FlowNewsinfo newsInfo = null;
    private NewsDetailInfo detailInfo = null;

    private boolean pending = false;


    /**
     * Created on the main thread, so the worker thread can hand over save results as message
     * codes: 100 shows the success toast, 101 the failure toast, and any other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_save_success));
                    break;
                case 101:
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_save_fail));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_large_activity);
        activity = this;
        newsInfo = getIntent().getParcelableExtra("extra_info");
        // Without a news item or with no images the screen closes before any view is bound, so
        // later methods can rely on newsInfo and list_images being present.
        if (newsInfo == null || newsInfo.list_images == null || newsInfo.list_images.size() == 0) {
            finish();
            return;
        }
        image = getIntent().getParcelableExtra("extra_url");
        if (image == null) {
            image = newsInfo.list_images.get(0);
        }
        LogFactory.createLog().i("showImageUrl : " + image);
        presenter = new CollectZoomAnimator(this);
        // Views must be found before loadImage, which hides them and sets the collection icon, and
        // before listeners are bound.
        initViews();
        loadImage();
        bindClickListeners();
    }

    private void initViews() {
        downloadProgress = (ProgressBar) findViewById(R.id.downLoadProgress);
        defaultImage = (ImageView) findViewById(R.id.image_default);
        photoView = (PhotoView) findViewById(R.id.pv_large);
        downloadButton = (ImageView) findViewById(R.id.photos_down_iv);
        shareButton = (ImageView) findViewById(R.id.photos_share_iv);
        collectionButton = (ImageView) findViewById(R.id.photos_collection_iv);
    }

    private void loadImage() {
        // For this one scenario value the progress bar and placeholder are hidden at once instead
        // of waiting for the load result.
        if ("0x010126".equalsIgnoreCase(newsInfo.scenario)) {
            hideLoading();
        }

        Glide.with(this)
                .load(image.img_url)
                //Glide监听回调
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return handleException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                    }

                    // On failure the view switches to CENTER_INSIDE so the error drawable is
                    // fitted without enlarging; returning false lets Glide go on and show that
                    // drawable.
                    public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        hideLoading();
                        return false;
                    }

                    // Marks the image as saveable; returning false lets Glide put the drawable
                    // into the PhotoView as usual.
                    public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imageLoaded = true;
                        hideLoading();
                        return false;
                    }
                })
                .error(R.drawable.photo_load_fail)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photoView);
        // Sets the icon from the item's current state while the load is still running, not after
        // it finishes.
        refreshCollectionIcon();
    }

    private void hideLoading() {
        downloadProgress.setVisibility(View.GONE);
        defaultImage.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        photoView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
    }

    /**
     * Chooses the request from the current flag: a collected item goes to collect(), any other to
     * uncollect(); the icon changes only later, in saveCollectionState, once the request succeeds.
     */
    public void onCollectClick() {
        presenter.startZoom(collectionButton);
        if (newsInfo != null) {
            if(newsInfo.getIsCollected()){
                collect(newsInfo);
            }else{
                uncollect(newsInfo);
            }
        }
    }

    // Sends the request that removes the item from the collection
    public void collect(final FlowNewsinfo info) {
        if (info == null || StringUtils.isEmpty(info.content_id)) {
            return;
        }
        DataApi.requestIndexed(info.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The state, toast and notification are applied before the destroyed check, so
                // they still happen if the screen is finishing.
                saveCollectionState(info, false);
                if (isActivityDestroyed()) {
                    return;
                }
            }

            @Override
            public void onFail(String code) {
                if (isActivityDestroyed()) {
                    return;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // Sends the request that adds the item to the collection
    public void uncollect(final FlowNewsinfo info) {
        if (info == null || StringUtils.isEmpty(info.content_id)) {
            return;
        }
        DataApi.requestHash(info.content_id, new DataCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                saveCollectionState(info, true);
                if (isActivityDestroyed()) {
                    return;
                }
            }

            @Override
            public void onFail(String code) {
                if (isActivityDestroyed()) {
                    return;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Stores the new state on the shared item object, shows the matching toast, broadcasts the
     * content id and state through CollectNotifier, then redraws the icon. For example, a
     * successful uncollect() passes true, giving the collection_succeed toast and the pressed
     * icon.
     */
    private void saveCollectionState(FlowNewsinfo info, boolean isCollect) {
        info.setIsCollected(isCollect);
        ToastUtils.showShort(getApplicationContext(), getResources().getString(isCollect ?
                R.string.collection_succeed
                : R.string.uncollection_succeed));
        CollectNotifier.postCollectNotification(info.content_id, isCollect);
        refreshCollectionIcon();
    }

    private void refreshCollectionIcon() {
        // The null check covers calls before initViews; the icon always follows newsInfo, not the
        // info argument passed to saveCollectionState.
        if (collectionButton != null) {
            if(newsInfo.getIsCollected()){
            collectionButton.setImageResource(R.drawable.news_detail_collection_icon_pressed);
            }else{
                collectionButton.setImageResource(R.drawable.photos_collection_normal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image itself closes the screen, the same as Back.
            case R.id.pv_large:
                closeActivity();
                break;
            case R.id.photos_down_iv:
                checkPermissionAndSave();
                break;
            case R.id.photos_share_iv:
                shareImage();
                break;
            case R.id.photos_collection_iv:
                onCollectClick();
                break;
        }
    }

    private void closeActivity() {
        finish();
        // Called after finish so the closing uses this screen's own transition animations.
        overridePendingTransition(R.anim.photos_activity_close_enter_anim, R.anim.photos_activity_close_exit_anim);
    }


    private void checkPermissionAndSave() {
        // Without storage write permission it asks for it; the answer returns through
        // onRequestPermissionsResult, PermissionHelper and onResult, which retries saveImage if
        // granted.
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage();
        } else {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void saveImage() {
        // Both guards return silently, with no toast.
        if (saving) {
            return;
        }
        if (!imageLoaded) {
            return;
        }

        String end = ".png";
        // Only a "gif" format keeps the gif extension; any other value, null included, gives png,
        // since equalsIgnoreCase on the literal accepts null.
        if ("gif".equalsIgnoreCase(image.format)) {
            end = ".gif";
        }

        // The file name is the news id, the image URL's hash and the extension. For example, id 123
        // with format "gif" gives "123<hash>.gif"; any other format gives "123<hash>.png".
        final String fileName = newsInfo.id + "" + image.img_url.hashCode() + end;
        // An existing file of that name only triggers the already-saved toast; no thread is
        // started.
        if (ImageUtils.checkFileIsExits(this, fileName)) {
            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.photo_has_saved));
        } else {
            saving = true;
            // The save runs off the main thread and its outcome is posted to messageHandler for
            // the toast.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (ImageUtils.saveFile(getApplicationContext(), image.img_url, fileName)) {
                        // Once the screen is finishing no result is posted and the method returns
                        // before clearing saving.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        sendSaveResult(100);
                    } else {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        sendSaveResult(101);
                    }
                    saving = false;
                }
            }).start();
        }
    }

    private void sendSaveResult(int what) {
        // Reads the field once into a local, since onDestroy on the main thread may set it to null
        // between the check and the send.
        Handler handler = messageHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private boolean isActivityDestroyed() {
        log.e("This activity is Distory !!!");
        // Treats a cleared reference, set in onDestroy, or a finishing activity as destroyed; the
        // error log is written on every call.
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onResult(String permission, boolean result) {
        // Only a granted result starts a save; a denial does nothing.
        if (result) {
            saveImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //在Activity中调用权限处理信息
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the ThirdLoginManager instance for this class name.
        ThirdLoginManager.getInstance(this, this.getClass().getName()).onActivityResult(requestCode, resultCode, data);
    }

    private void shareImage() {
        // Returns before building the dialog; the item is also read again inside the listener at
        // tap time.
        if (newsInfo == null) {
            log.i("FlowNewsDetail is null");
            return;
        }
        NewsSharedDialog newsSharedDialog = new NewsSharedDialog.ShareDialogBuilder(this, new NewsSharedDialog.ShareItemListener() {
            @Override
            public void onItemSelected(Dialog dialog, int position) {
                // The dialog is dismissed first, then the chosen position drives all three share
                // calls; any exception is printed so a failed share does not crash the screen.
                try {
                    dialog.dismiss();
                    NewsSharedDialog.share(PhotoLargeActivity.this, position, "img_share", newsInfo.content_id, newsInfo.content_type);
                    ShareLinkHandler.handle(newsInfo.share_url);
                    ShareUtils.shareNewsItem(PhotoLargeActivity.this, position, newsInfo, newsInfo.share_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).create();
        newsSharedDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press closes with the custom animation, and the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes pending network and save callbacks see the screen as
        // destroyed; removing all handler messages drops undelivered save toasts, and nulling the
        // field makes sendSaveResult skip later results.
        if (activity != null) {
            activity = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

    }

}
