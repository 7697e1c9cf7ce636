/*
 * Supplies banner pages of news items to a pager; each page shows the item's first list image at a
 * computed size with its title, and a tap opens the item's detail screen. In looping mode the page
 * count becomes Integer.MAX_VALUE, and resolveIndex wraps each page position back into the list
 * with a modulo, so the pager can keep scrolling forward. The list size used for wrapping is
 * cached in size and refreshed only by the constructor and notifyDataSetChanged. After changing
 * the list or calling setLooping, the caller must call notifyDataSetChanged.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.ListUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.main.tab.recycle.RecyclingPagerAdapter;

import java.util.ArrayList;

public class BannerPagerAdapter extends RecyclingPagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<FlowNewsinfo> news;
    /**
     * Cached list length used by resolveIndex; it stays stale until notifyDataSetChanged runs.
     */
    private int size;
    private boolean looping;

    public BannerPagerAdapter(Activity activtiy, ArrayList<FlowNewsinfo> news) {
        this.activity = activtiy;
        this.inflater = LayoutInflater.from(this.activity);
        this.news = news;
        this.size = ListUtils.getSize(this.news);
        this.looping = false;
    }

    @Override
    public void notifyDataSetChanged() {

        this.size = ListUtils.getSize(this.news);

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : ListUtils.getSize(this.news);
    }

    private int resolveIndex(int position) {

        // An empty list maps to index 0, which the bounds check in getView then rejects, leaving
        // the page blank.
        if (size <= 0) {
            return 0;
        }

        if (!looping) {
            return position;
        }

        // Example: with 3 items, page 7 maps to item 1.
        return position % size;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild after notifyDataSetChanged, so new items and
        // titles show at once.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        BannerViewHolder holder = null;
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = inflater.inflate(R.layout.item_viewstub_swith_headimage_element, container, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.channel_bannel_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.channel_bannel_txt);
            holder.imageView.setBackgroundResource(GlideImageLoader.getDefaultBigImg());
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        int i = resolveIndex(position);

        // When not looping, positions beyond the list return the view as it is, unbound.
        if (i < 0 || i >= news.size()) {
            return convertView;
        }

        final FlowNewsinfo item = news.get(resolveIndex(position));


        String imgUrl = "";
        // Items without images pass an empty string to composeLargeImgUrl.
        if (item.list_images != null && item.list_images.size() > 0) {
            imgUrl = item.list_images.get(0).img_url;
        }

        // Requests the image at half of the converted device width and half of the converted
        // big-image height.
        String url = ImageUtils.composeLargeImgUrl(imgUrl,
                DensityUtils.dp2px(this.activity, DeviceConfig.getDeviceWidth()) / 2,
                DensityUtils.dp2px(this.activity, (int) this.activity.getResources().getDimension(R.dimen.height_piflow_big_img)) / 2);

        GlideImageLoader.getInstance().loadImage(activity, holder.imageView, url, R.color.transparent, true);

        holder.titleView.setText(item.title);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.startNewsDetail(activity, item);

                AnalyticsReporter.logEventWithValue(activity, "index_clickbanner",item.title);
            }
        });

        return convertView;
    }

    private static class BannerViewHolder {
        ImageView imageView;
        TextView titleView;
    }
}
