/*
 * Loads remote images into ImageViews through Glide, and lets a setting stored in shared
 * preferences (auto, Wi-Fi only or none) stop most loads through canLoadImg. The many loadImage
 * and loadBigImg overloads all pass into the nine-argument loadImage. It swaps LOAD_LOC_IMG_ID for
 * a random default placeholder, shows that placeholder instead of loading when the setting forbids
 * it, and otherwise builds a request with SOURCE disk caching. loadOriginImage applies the same
 * check statically and reports the blocked case to the caller's listener, while loadAdImage hands
 * back a bitmap with its size through IGlideLoadListener. The remaining methods measure and clear
 * Glide's disk cache and read or write the setting.
 */
package com.alnedex.core.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.libcore.R;

import java.io.File;
import java.util.Random;

public class GlideImageLoader {

    /**
     * Sentinel defImgId meaning "pick a random default placeholder"; loadImage replaces it with an
     * entry from defaultImgIds, or from defaultBigImgIds for big images.
     */
    public static final int LOAD_LOC_IMG_ID = -1;

    /**
     * Values stored under KEY_LOAD_IMG. canLoadImg loads for AUTO, loads only on Wi-Fi for WIFI
     * and never loads for NO; any other stored value falls through the switch and loads.
     */
    public static final int SETTING_IMG_LOAD_AUTO = 0;
    public static final int SETTING_IMG_LOAD_WIFI = 1;
    public static final int SETTING_IMG_LOAD_NO = 2;

    private static final String KEY_LOAD_IMG = "key_load_img";

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes; autoClearImgCache clears the whole disk cache once
     * the measured size exceeds this.
     */
    private static final int MAX_AUTO_CACHE = 200*1024*1024;
    private static GlideImageLoader mInstance;

    /**
     * Creates the instance on the first call; after relase the next call creates a fresh one.
     */
    public static GlideImageLoader getInstance() {
        if (mInstance == null)
            mInstance = new GlideImageLoader();
        return mInstance;
    }

    public static void relase() {
        mInstance = null;
    }

    private GlideImageLoader() {

    }

    /**
     * Three parallel five-entry tables; the getDefault helpers index them with a value reduced
     * modulo 5.
     */
    private static int[] defaultImgIds = {R.drawable.common_img_default0, R.drawable.common_img_default1,
            R.drawable.common_img_default2, R.drawable.common_img_default3, R.drawable.common_img_default4};
    private static int[] defaultBigImgIds = {R.drawable.common_img_big_default0, R.drawable.common_img_big_default1,
            R.drawable.common_img_big_default2, R.drawable.common_img_big_default3, R.drawable.common_img_big_default4};
    private static int[] defaultImgColor = {R.color.background_color1, R.color.background_color2,
            R.color.background_color3, R.color.background_color4, R.color.background_color5};

    /**
     * The big-image overloads pass isBigImg true, so a random placeholder comes from
     * defaultBigImgIds rather than defaultImgIds.
     */
    public void loadBigImg(Context context, ImageView imageView, String url, boolean skipMemoryCache) {
        loadImage(context, imageView, url, LOAD_LOC_IMG_ID, skipMemoryCache, false, true, false, null);
    }

    public void loadBigImg(Context context, ImageView imageView, String url, boolean skipMemoryCache, RequestListener<String, GlideDrawable> requestListener) {
        loadImage(context, imageView, url, LOAD_LOC_IMG_ID, skipMemoryCache, false, true, false, requestListener);
    }

    public void loadImage(Context context, ImageView imageView, String url, boolean skipMemoryCache, boolean forceLoad) {
        loadImage(context, imageView, url, LOAD_LOC_IMG_ID, skipMemoryCache, forceLoad, false, false, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, boolean skipMemoryCache) {
        loadImage(context, imageView, url, LOAD_LOC_IMG_ID, skipMemoryCache, false, false, false, null);
    }

    /**
     * Passes isNoLimit true, so the image loads whatever the stored setting is.
     */
    public void loadImageNoLimit(Context context, ImageView imageView, String url, int defImgId, boolean skipMemoryCache) {
        loadImage(context, imageView, url, defImgId, skipMemoryCache, true, false, false, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, int defImgId, boolean skipMemoryCache) {
        loadImage(context, imageView, url, defImgId, skipMemoryCache, false, false, false, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, int defImgId, boolean skipMemoryCache, boolean forceLoad) {
        loadImage(context, imageView, url, defImgId, skipMemoryCache, forceLoad, false, false, null);
    }

    /**
     * Load image
     *
     * @param context
     * @param imageView
     * @param url
     * @param defImgId
     * @param skipMemoryCache
     * @param isNoLimit       是否无条件加载图片
     */
    public void loadImage(Context context, ImageView imageView, String url, int defImgId, boolean skipMemoryCache,
                          boolean isNoLimit, boolean isBigImg, boolean dontAnimate, RequestListener<String, GlideDrawable> requestListener) {
        // Nothing happens for a null context or view, or for an Activity that is finishing.
        if (context == null || imageView == null)
            return;
        if ((context instanceof Activity) && ((Activity) context).isFinishing())
            return;
        if (LOAD_LOC_IMG_ID == defImgId) {
            if (isBigImg) {
                defImgId = getDefaultBigImg();
            } else {
                defImgId = getDefaultImg();
            }
        }
        // When the setting blocks loading, the resolved placeholder is set directly and no Glide
        // request is made.
        if (!isNoLimit && !canLoadImg(context)) {
            imageView.setImageResource(defImgId);
            return;
        }

        DrawableTypeRequest<String> request = null;

        // Glide.with throws IllegalArgumentException for a destroyed Activity; the catch leaves
        // request null so the placeholder branch below handles it.
        try {
            request = Glide.with(context).load(url);
        } catch (IllegalArgumentException e) {
            LogFactory.createLog().e("IllegalArgumentException e: " + e.toString());
        }
        if (request == null) {
            imageView.setImageResource(defImgId);
            LogFactory.createLog().i("Get LoadRequest null !!!");
            return;
        }
        DrawableRequestBuilder requestBult;
        // Both branches together amount to skipMemoryCache(skipMemoryCache).
        if (skipMemoryCache) {
            requestBult = request.skipMemoryCache(true);
        } else {
            requestBult = request.skipMemoryCache(false);
        }
        // A defImgId of 0 or less leaves the request without a placeholder.
        if (defImgId > 0) {
            requestBult = requestBult.placeholder(defImgId);
        }
        // Glide's builder methods return the same builder, so listener and crossFade take effect
        // without their results being reassigned.
        if (requestListener != null)
            requestBult.listener(requestListener);

        // crossFade() is called only when animation is wanted.
        if (!dontAnimate)
            requestBult.crossFade();
        // SOURCE keeps the downloaded original on disk rather than resized results, so other
        // target sizes of the same url are decoded from disk without refetching.
        requestBult.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Load origin image ，use SOURCE cache.
     *
     * @param context
     * @param imageView
     * @param url
     * @param defImgId
     * @param errImgId
     * @param isNoLimit
     */
    public static void loadOriginImage(Context context, final ImageView imageView, String url, int defImgId, int errImgId,
                                       boolean isNoLimit, final RequestListener<String, GlideDrawable> requestListener) {
        if (context == null || imageView == null)
            return;
        if ((context instanceof Activity) && ((Activity) context).isFinishing())
            return;

        // In the blocked case the view is stretched with FIT_XY. When both ids are positive, the
        // error image replaces the placeholder. The listener receives onException with a null
        // target and isFirstResource true.
        if (!canLoadImg(context) && !isNoLimit) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (defImgId > 0) {
                imageView.setImageResource(defImgId);
            }
            if (errImgId > 0) {
                imageView.setImageResource(errImgId);
            }
            if (requestListener != null) {
                requestListener.onException(new Exception("Is text only mode"), url, null, true);
            }
            return;
        }

        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (defImgId > 0) {
            request.placeholder(defImgId);
        }
        if (errImgId > 0) {
            request.error(errImgId);
        }

        // The wrapper switches the view to FIT_XY on failure before forwarding; returning false
        // lets Glide still show errImgId. On success the caller's return value decides whether
        // Glide sets the drawable itself.
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (requestListener != null) {
                    requestListener.onException(e, model, target, isFirstResource);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (requestListener != null) {
                    return requestListener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                }
                return false;
            }
        });

        request.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Uses a random big default placeholder and no error image.
     */
    public static void loadOriginImage(Context context, ImageView imageView, String url) {
        loadOriginImage(context, imageView, url, getDefaultBigImg(), 0, false, null);
    }

    public static void loadOriginImage(Context context, ImageView imageView, String url, int defImgId) {
        loadOriginImage(context, imageView, url, defImgId, 0, false, null);
    }

    /**
     * Inner, non-static class, so each instance belongs to a GlideImageLoader; transcode in
     * loadAdImage creates it from inside that instance method.
     */
    public class GlideImg {
        public int width;
        public int height;
        public Bitmap bitmap;
    }

    /**
     * Returns without calling the listener when the setting blocks loading, and only success is
     * ever reported to it.
     */
    public void loadAdImage(Context context, String url, IGlideLoadListener
            glideLoadListener) {
        if (context == null) {
            LogFactory.createLog().i("context is null !!!");
            return;
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            LogFactory.createLog().i("context isFinishing !!!");
            return;
        }
        if (!canLoadImg(context)) {
            return;
        }
        // The transcoder wraps each decoded Bitmap together with its width and height, so the
        // listener gets the size without measuring.
        Glide.with(context).load(url).asBitmap().transcode(new ResourceTranscoder<Bitmap,
                GlideImg>() {
            @Override
            public Resource<GlideImg> transcode(Resource<Bitmap> resource) {
                Bitmap bitmap = resource.get();
                GlideImg glideImg = new GlideImg();
                glideImg.width = bitmap.getWidth();
                glideImg.height = bitmap.getHeight();
                glideImg.bitmap = bitmap;
                return new SimpleResource<GlideImg>(glideImg);
            }

            @Override
            public String getId() {
                return getClass().getName();
            }
        }, GlideImg.class).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideImg>() {
            @Override
            public void onResourceReady(GlideImg bitmap, GlideAnimation transition) {
                glideLoadListener.onLoadFinish(bitmap);
            }

        });
    }

    /**
     * nextInt(100) gives 0 to 99 and % 5 reduces it to 0 to 4, for example 37 gives 2.
     */
    public static int getDefaultImg() {
        int i = new Random().nextInt(100) % 5;
        return defaultImgIds[i];
    }

    /**
     * The position is folded into the table so list rows cycle through placeholders, for example
     * -7 gives 7 % 5 = 2.
     */
    public static int getDefaultImg(int position) {
        int pos = Math.abs(position) % 5;
        return defaultImgIds[pos];
    }

    public static int getDefaultBigImg() {
        int i = new Random().nextInt(100) % 5;
        return defaultBigImgIds[i];
    }

    public static int getDefaultBigImg(int position) {
        int pos = Math.abs(position) % 5;
        return defaultBigImgIds[pos];
    }

    public static int getDefaultColor() {
        int i = new Random().nextInt(100) % 5;
        return defaultImgColor[i];
    }

    public static int getDefaultColor(int position) {
        int pos = Math.abs(position) % 5;
        return defaultImgColor[pos];
    }

    /**
     * A null or empty url hides the view. Otherwise the view keeps its current state until the
     * bitmap arrives and becomes visible, or is hidden on failure. This method never consults the
     * load setting.
     */
    public void loadAndShow(Context context, String urlStr, final ImageView imageView) {
        if (context == null || imageView == null) return;

        if (TextUtils.isEmpty(urlStr)) {
            imageView.setVisibility(View.GONE);
            return;
        }

        Glide.with(context).load(urlStr).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @return true if load
     */
    public static boolean canLoadImg(Context mContext) {
        boolean result = true;
        switch (getLoadImgSetting(mContext)) {
            case SETTING_IMG_LOAD_AUTO:
                break;
            case SETTING_IMG_LOAD_WIFI:
                result = NetWorkUtil.isWifiConnected(mContext);
                break;
            case SETTING_IMG_LOAD_NO:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Adds the size from Glide.getPhotoCacheDir(mContext) to the external image_manager_disk_cache folder. On any
     * exception the sum so far is returned, which is 0 if the first call throws.
     */
    public static long getImgCacheSize(Context mContext) {
        long fileSize = 0;
        try {
            fileSize = FileUtil.getFileSize(Glide.getPhotoCacheDir(mContext));
            // The external folder is only added when getExternalCacheDir returns a directory.
            File externalCacheDir = mContext.getExternalCacheDir();
            if (externalCacheDir != null) {
                File targetFile = new File(externalCacheDir, "image_manager_disk_cache");
                fileSize += FileUtil.getFileSize(targetFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Runs on a new thread because measuring walks the cache files and Glide requires
     * clearDiskCache to run off the main thread.
     */
    public static void autoClearImgCache(final Context mContext) {
        new Thread() {
            @Override
            public void run() {
                if (getImgCacheSize(mContext) > MAX_AUTO_CACHE) {
                    Glide.get(mContext).clearDiskCache();
                }
            }
        }.start();
    }

    /**
     * Clears on the calling thread, so this must be called from a background thread.
     */
    public static void deleteImgCache(Context mContext) {
        Glide.get(mContext).clearDiskCache();
    }

    public static void setLoadImgSetting(Context mContext, int setting) {
        SPUtils.put(mContext, KEY_LOAD_IMG, setting);
    }

    public static int getLoadImgSetting(Context mContext) {
        // Returns AUTO when nothing has been stored yet.
        return (int) SPUtils.get(mContext, KEY_LOAD_IMG, SETTING_IMG_LOAD_AUTO);
    }

    /**
     * Callback through which loadAdImage delivers the decoded bitmap and its dimensions.
     */
    public interface IGlideLoadListener {
        void onLoadFinish(GlideImg bitmap);
    }
}
