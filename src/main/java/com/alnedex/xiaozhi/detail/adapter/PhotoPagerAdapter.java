/*
 * Pages through a list of photos in a ViewPager, inflating a new page for each position and
 * loading its image with Glide. pageViews maps each live position to its page; instantiateItem
 * adds to it and destroyItem removes from it. loadedUrls records the URLs whose load succeeded,
 * and getImage, getImageUrl and isLoaded answer from these two collections. Taps on a page or its
 * PhotoView go to the optional OnPhotoTapListener. While loading, the PhotoView stays invisible
 * behind the progress bar and default image, and the load listener swaps them once the request
 * ends.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.detail.ui.PhotosViewActivity;
import com.alnedex.xiaozhi.detail.ui.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<Imgs> photos = new ArrayList<Imgs>();
    /**
     * Read once from the list in the constructor, so later changes to that list do not change the
     * page count.
     */
    private int photoCount = 0;
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    private LayoutInflater inflater;
    /**
     * Only grows: destroying a page does not remove its URL, so isLoaded stays true when that page
     * is built again.
     */
    private Set<String> loadedUrls = new HashSet<String>();
    private OnPhotoTapListener listener = null;
    private Activity activity;
    /**
     * When true, images are requested at a size derived from the device width; when false, the URL
     * is loaded unchanged.
     */
    private boolean loadOriginal = true;

    /**
     * photos must be non-null, because its size is read here.
     */
    public PhotoPagerAdapter(PhotosViewActivity activity, ArrayList<Imgs> photos,
                             OnPhotoTapListener listener, boolean isLoadOriginal) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.photos = photos;
        this.photoCount = photos.size();
        this.loadOriginal = isLoadOriginal;
        LogFactory.createLog().i("photo info size : " + this.photos.size());
    }

    @Override
    public int getCount() {
        return photoCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its root view, exactly as instantiateItem returns it.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.photos_image_show, container, false);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downLoadProgress);
        final ImageView defaultImage = (ImageView) view.findViewById(R.id.image_default);
        // Both the page and the PhotoView forward taps, so a tap on either one reaches the
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        final PhotoView photoView = (PhotoView) view.findViewById(com.misadex.R.id.image);
        // Stays invisible until the load listener runs, leaving the progress bar and default image
        // in view.
        photoView.setVisibility(View.INVISIBLE);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        // A null entry leaves the page showing its progress bar, with no request made.
        if (photos != null && photos.size() > 0 && photos.get(position) != null) {
            Imgs data = photos.get(position);
            final String imageUrl = data.img_url;
            RequestListener loadListener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object o, Target target, boolean b) {
                    return handleFailure(e, (String) o, target, b);
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, boolean b,
                                               boolean b2) {
                    return handleReady((GlideDrawable) o, (String) o2, target, b, b2);
                }

                // On failure the progress and default views are hidden and CENTER_INSIDE is used,
                // so the error drawable is not scaled up. Returning false lets Glide apply the
                // error drawable.
                public boolean handleFailure(Exception e, String s,
                                             Target<GlideDrawable> target, boolean b) {
                    progressBar.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                // Success records the URL for isLoaded before showing the image. Returning false
                // lets Glide set the resource on the view.
                public boolean handleReady(GlideDrawable model, String s,
                                           Target<GlideDrawable> target, boolean b, boolean b2) {
                    loadedUrls.add(imageUrl);
                    progressBar.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    return false;
                }
            };
            // With loadOriginal set, the URL is rewritten for device width, keeping the aspect
            // ratio. For example, 600x400 at width 1080 gives a height of 400*1080/600 = 720. An
            // empty URL, or a zero width or height, takes the unchanged URL as without loadOriginal.
            if (loadOriginal && imageUrl != null && !imageUrl.equalsIgnoreCase("") && data.height != 0 && data.width != 0) {
                if (photoView != null) {
                    int thumbHeight = data.height;
                    int thumbWidth = data.width;

                    int maxWidth = DeviceConfig.getDeviceWidth();
                    int maxHeight = (int) ((float) (thumbHeight * maxWidth) / thumbWidth);
                    String newImgUrl = ImageUtils
                            .composeImgUrl(imageUrl, maxWidth, maxHeight);
                    // override requests the computed width and height, and fitCenter fits the
                    // result inside the view.
                    Glide.with(activity).load(newImgUrl).listener(loadListener).dontAnimate()
                            .error(R.drawable.photo_load_fail).override(maxWidth, maxHeight).fitCenter().into
                            (photoView);
                }
            } else {
                // Loads through GlideImageLoader with the photo_load_fail error drawable and the
                // same listener.
                GlideImageLoader.loadOriginImage(activity, photoView, imageUrl,
                        0,
                        R.drawable.photo_load_fail, true,
                        loadListener);
            }
        }
        // Once recorded, getImage and getImageUrl answer for this position until destroyItem
        // removes it.
        pageViews.put(position, view);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    /**
     * Returns null for a position whose page is not currently instantiated, even if it is inside
     * the list, or whose item has no picture.
     */
    public String getImageUrl(int position) {
        Imgs image = getImage(position);
        return image == null ? null : image.img_url;
    }

    /**
     * Returns null when the page at position is not instantiated; otherwise returns the list
     * entry, which may itself be null.
     */
    public Imgs getImage(int position) {
        View v = pageViews.get(position);
        if (v == null) {
            return null;
        }
        return photos.get(position);
    }

    /**
     * Checks the page's URL against those whose load succeeded; for a page that is not
     * instantiated, the URL lookup gives null.
     */
    public boolean isLoaded(int position) {
        return loadedUrls.contains(getImageUrl(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // After the mapping is dropped, getImage returns null for this position.
        pageViews.remove(position);
    }

    public interface OnPhotoTapListener {
        void onTap();
    }
}
