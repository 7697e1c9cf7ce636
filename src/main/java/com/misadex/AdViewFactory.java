package com.misadex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.imagedownload.GlideImageLoader;

public class AdViewFactory {
    /**
     * Returns null when adData is null. A non-null context must be an Activity. The icon is not
     * loaded once it is finishing, but the texts are still set.
     */
    public static View createNewsItemView(Context context, AdData adData) {
        View root_view = null;
        if (adData != null) {
            root_view = LayoutInflater.from(context).inflate(R.layout.ad_news_native_item_4_without_img, null);

            if (context != null && !((Activity) context).isFinishing()) {
                ImageView iconIv = (ImageView) root_view.findViewById(R.id.ad_news_icon_iv);
                GlideImageLoader.getInstance().loadImage(context, iconIv, adData.iconUrl, true);
            }
            TextView titleTv = (TextView) root_view.findViewById(R.id.ad_title);
            titleTv.setText(adData.title);
            TextView descTv = (TextView) root_view.findViewById(R.id.ad_news_desc);
            descTv.setText(adData.desc);
            View adIcon = root_view.findViewById(R.id.ad_news_ad_icon);
            adIcon.setVisibility(View.VISIBLE);
        }
        return root_view;
    }

    /**
     * Same contract as createNewsItemView, and the large image is also skipped while finishing.
     * The install text keeps its layout value when summary is empty, and ad_news_ad_icon
     * visibility is not set here.
     */
    public static View createImageNewsView(Context context, AdData adData) {
        View root_view = null;
        if (adData != null) {
            root_view = LayoutInflater.from(context).inflate(R.layout.ad_news_native_item_5_has_img, null);
            if (context != null && !((Activity) context).isFinishing()) {
                ImageView iconIv = (ImageView) root_view.findViewById(R.id.ad_news_icon_iv);
                GlideImageLoader.getInstance().loadImage(context, iconIv, adData.iconUrl, true);
                ImageView imageIv = (ImageView) root_view.findViewById(R.id.ad_news_image);
                GlideImageLoader.getInstance().loadImage(context, imageIv, adData.imageUrl, true);
            }

            if (!TextUtils.isEmpty(adData.summary)) {
                TextView installTv = (TextView) root_view.findViewById(R.id.ad_news_install_tv);
                installTv.setText(adData.summary);
            }

            TextView titleTv = (TextView) root_view.findViewById(R.id.ad_title);
            titleTv.setText(adData.title);
            TextView descTv = (TextView) root_view.findViewById(R.id.ad_news_desc);
            descTv.setText(adData.desc);
        }
        return root_view;
    }
}
