/*
 * Fills the cells of an app-wall grid from one AdItem's adDataList, giving each cell an icon, a
 * title and an install label whose text size is fitted once and reused for the other cells. For
 * every cell, getView also calls loadMobvistaAd, which creates a MobvistaNativeHandler for the
 * cell's campaign and registers the cell's root view with it. The listener passed along reports
 * shows and clicks through DataSdkFacade. The id given to the constructor is used both for the
 * native properties and as mytarget_unitid.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misadex.AdData;
import com.misadex.AdItem;
import com.misadex.AdListener2;
import com.misadex.loader.MobvistaNativeHandler;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.widget.RoundImageView3;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;
import java.util.Map;

public class WidgetAdapter extends BaseAdapter {

    public Context context = null;
    public LayoutInflater inflater = null;
    /**
     * Taken from adGroup at construction and kept as the same list reference, so the group must be
     * non-null when the adapter is built.
     */
    public List<AdData> ads;
    public AdItem adGroup;
    /**
     * Text size in sp for install labels, 0 until measured; it lives per adapter, and
     * AdWallAdapter creates a new adapter on each bind.
     */
    private float cachedTextSize = 0;
    /**
     * Used as the key for getNativeProperties and as mytarget_unitid; AdWallAdapter passes its
     * unitId here.
     */
    private String placementId;


    public WidgetAdapter(Context mContext, AdItem adGroup, String placementId) {
        this.adGroup = adGroup;
        this.ads = adGroup.adDataList;
        this.context = mContext;
        this.inflater = LayoutInflater.from(context);
        this.placementId = placementId;
    }

    @Override
    public int getCount() {
        return ads != null ? ads.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (ads != null && position >= 0 && position < ads.size()) {
            item = ads.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, or 0 outside the list.
        return ads != null && position >= 0 && position < ads.size() ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this lookup has no range check, so the position must lie within the
        // list.
        final AdData ad = ads.get(position);
        WidgetViewHolder holder = null;
        if (null != convertView && null == convertView.getTag()) {
            holder = (WidgetViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.channel_app_wall_item_widget1, null);
            holder = new WidgetViewHolder();
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root_view);
            holder.iconView = (RoundImageView3) convertView.findViewById(R.id.iv_ad_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_ad_name);
            holder.installView = (TextView) convertView.findViewById(R.id.btn_ad_install);
            convertView.setTag(holder);
        }


        holder.titleView.setText(ad.title);

        // The title must be non-null, because its hashCode picks the placeholder icon.
        GlideImageLoader.getInstance().loadImage(context, holder.iconView, ad.iconUrl,
                GlideImageLoader.getDefaultImg(ad.title.hashCode()), false, false, false, false, null);


        if (holder.installView != null) {
            //自适应字大小
            autoSizeText(holder.installView);
        }
        // ad.campaign must be non-null, because loadMobvistaAd reads its id.
        loadMobvistaAd(holder.rootView, ad.campaign, new AdListener2() {
            // Set by onAdShow and read by onAdClick on this same listener, so a click is reported
            // against the last shown item; both stay empty until a show arrives.
            String contentId = "";
            String scenario = "";
            String cpack = "";

            @Override
            public void onAdLoaded(List<Object> objects) {

            }

            @Override
            public void onCampaignsLoaded(List<Campaign> list) {

            }

            @Override
            public void onAdLoadFailure(String s) {

            }

            @Override
            public void onAdLoadFinish() {

            }

            @Override
            public void onAdShow(String scenario, String scenarioInternal, String contentId, String cpack) {

                this.cpack = cpack;
                this.scenario = scenario;
                this.contentId = contentId;

                // scenarioInternal is parsed as a long and integer-divided by 1000, so "2999"
                // becomes 2; non-numeric text makes Long.valueOf throw.
                DataSdkFacade.reportListResource(scenario, contentId, DataReportTool.getDefaultAdCpack(cpack), Long.valueOf(scenarioInternal) / 1000, null, null, null, false);

            }

            @Override
            public void onAdClick(String cpack) {

                DataSdkFacade.reportListClick(scenario, contentId, DataReportTool.getDefaultAdCpack(this.cpack), "3", null, null, null, false);

            }

        });
        return convertView;
    }

    private static class WidgetViewHolder {
        public RelativeLayout rootView;
        public RoundImageView3 iconView;
        public TextView titleView;
        public TextView installView;

    }

    /**
     * 自适应字体大小
     */
    private void autoSizeText(TextView tv) {
        // Once a size is cached, every later label gets it directly; otherwise measuring waits for
        // the first pre-draw, when the label has a width.
        if (tv == null) {
            return;
        }

        if (cachedTextSize > 0) {
            tv.setTextSize(cachedTextSize);
            return;
        }

        final TextView textView = tv;
        // Density is the number of pixels in 1 dp, the step by which the size drops on each pass
        // of the loop.
        final float data = context.getResources().getDisplayMetrics().density;
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = textView.getWidth();
                // Nothing is measured while the label is zero wide or after another cell has
                // already cached a size; this label then keeps its current size.
                if (width > 0 && cachedTextSize == 0) {
                    String textData = textView.getText().toString();
                    float textSize = textView.getTextSize();
                    int padding = textView.getPaddingLeft()
                            + textView.getPaddingRight();
                    width = width - padding;
                    Paint paint = new Paint();
                    paint.set(textView.getPaint());
                    paint.setTextSize(textSize);
                    // Example: density 3, starting at 42 px, text 200 px wide in 170 px of room;
                    // each pass drops 3 px until the text measures no wider than 170.
                    while (paint.measureText(textData) > width) {
                        textSize -= data;
                        paint.setTextSize(textSize);
                    }
                    // setTextSize(float) expects sp, so the pixel size is converted back before it
                    // is cached and applied.
                    cachedTextSize = DensityUtils.px2sp(context, textSize);
                    textView.setTextSize(cachedTextSize);
                }
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener removes itself on its first run, whether or not it measured, and
                // returning true lets that frame draw.
                obs.removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    /**
     * Creates a native handler from the properties for placementId, forwards SDK loads, errors and
     * clicks to listener, adds two templates, and registers rootView for the campaign; campaign
     * must be non-null because its id is read.
     */
    public void loadMobvistaAd(final View rootView, Campaign campaign, final AdListener2 listener) {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(placementId);
        properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
        properties.put("admob_unitid", "YOUR_ADMOB_UNIT_ID");
        properties.put("mytarget_unitid", placementId);
        properties.put("admob_type", "admob_type");
        properties.put("admob_type", "admob_content");
        properties.put("native_info", "");
        properties.put("ad_num", 10);

        final MobvistaNativeHandler mNativeHandler = new MobvistaNativeHandler(properties, context, listener);
        // Errors reach the listener as a fixed message with the SDK text only logged, and a click
        // passes the campaign id but is skipped when the campaign is null.
        mNativeHandler.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                if (listener != null) {
                    listener.onCampaignsLoaded(list);
                }
            }

            @Override
            public void onAdLoadError(String s) {

                LogFactory.createLog().i("AD Mobvista onAdLoadError + message : " + s);
                if (listener != null) {
                    listener.onAdLoadFailure("AD Mobvista onAdLoadError switch provider");
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onAdClick");
                if (listener != null && campaign != null) {
                    listener.onAdClick(campaign.getId());
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogFactory.createLog().i("AD Mobvista onAdFramesLoaded");
            }
        });
        mNativeHandler.addTemplate(new MvNativeHandler.Template(2, 1));
        mNativeHandler.addTemplate(new MvNativeHandler.Template(3, 3));
        mNativeHandler.registerTrackedView(rootView, "0x010185", String.valueOf(System.currentTimeMillis()), campaign.getId(), "mobvista", campaign);


    }


}
