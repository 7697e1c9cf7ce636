/*
 * Feeds a list of ad rows, each an AdItem, to an AdapterView in one of three layouts picked by the
 * item's type field: 0 is a grid of app cells filled by a nested WidgetAdapter, 1 is a single ad
 * over a background image, and 2 is a plain single ad. getView reuses or inflates the holder for
 * that type, then a bind method fills the title, description, icon and install label through
 * bindAdViews. It then hands the row's root view to loadMobvistaAd, which builds a fresh
 * MobvistaNativeHandler and registers the view for that campaign. The install label's text size is
 * fitted at most once and cached for the adapter instance, and show and click callbacks from the
 * ad SDK are reported through DataSdkFacade.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misadex.AdData;
import com.misadex.AdItem;
import com.misadex.AdListener2;
import com.misadex.loader.MobvistaNativeHandler;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;
import java.util.Map;

public class AdWallAdapter extends BaseAdapter {

    /**
     * Must stay above the largest value getItemViewType can return; getView handles only types 0,
     * 1 and 2.
     */
    private final int viewTypeCount = 3; // 样式种类
    private List<AdItem> ads = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Sent as the placement argument of registerTrackedView for the single-ad rows bound here.
     */
    private String placementId;
    /**
     * Install-label text size in sp, shared by every row; 0 means not yet measured, and once
     * autoSizeText sets it, later rows reuse it without measuring.
     */
    private float cachedTextSize = 0;//缓存薪字体大小
    /**
     * Used as the key for MvNativeHandler.getNativeProperties and as mytarget_unitid, and handed
     * to each nested WidgetAdapter as its third constructor argument.
     */
    private String unitId;//广告id

    public AdWallAdapter(Context context, List<AdItem> ads, String placementId, String unitId) {
        this.ads = ads;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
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
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls back to the plain ad layout; a non-null item's type is used unchanged,
        // so it must be 0, 1 or 2 to match getView and getViewTypeCount.
        int type = 2;
        if (ads != null && ads.get(position) != null) {
            type = ads.get(position).type;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAdViewHolder imgAdViewHolder = null;
        AdViewHolder itemAdViewHolder = null;
        AppWallViewHolder appWallViewHolder = null;

        int adType = getItemViewType(position);

        // The list recycles views only between rows of the same view type, so the tag can be cast
        // to that type's holder; a missing or untagged view is inflated anew below.
        if (null != convertView && null != convertView.getTag()) {

            switch (adType) {
                case 0:
                    appWallViewHolder = (AppWallViewHolder) convertView.getTag();
                    appWallViewHolder.gridView = (GridView) convertView.findViewById(R.id.app_wall_style1);
                    break;
                case 1:
                    // watch大图广告（有背景图）
                    imgAdViewHolder = (ImageAdViewHolder) convertView.getTag();
                    break;
                case 2:
                    // 普遍类型广告
                    itemAdViewHolder = (AdViewHolder) convertView.getTag();
                    break;
            }

        } else {

            switch (adType) {
                case 0:
                    convertView = inflater.inflate(R.layout.channel_app_wall_item, null);
                    appWallViewHolder = new AppWallViewHolder();
                    appWallViewHolder.gridView = (GridView) convertView.findViewById(R.id.app_wall_style1);
                    convertView.setTag(appWallViewHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.channel_app_wall_item2, null);
                    // ImageAdViewHolder extends AdViewHolder, so bindWidget can fill the shared
                    // title, icon and install views through bindAdViews before adding the
                    // background.
                    imgAdViewHolder = new ImageAdViewHolder(convertView);
                    convertView.setTag(imgAdViewHolder);
                    break;
                case 2:
                    // 普遍类型广告
                    convertView = inflater.inflate(R.layout.channel_app_wall_item3, null);
                    itemAdViewHolder = new AdViewHolder(convertView);
                    convertView.setTag(itemAdViewHolder);
                    break;
            }
        }

        // getItem returns null for positions outside the list, and each bind method then returns
        // early and leaves the view unbound.
        AdItem dataItem = (AdItem) getItem(position);
        switch (adType) {
            case 0:
                bindAppWall(appWallViewHolder, dataItem);
                break;
            case 1:
                bindWidget(imgAdViewHolder, dataItem);
                break;
            case 2:
                bindAdHolder(itemAdViewHolder, dataItem);
                break;
        }
        return convertView;

    }

    private void bindAppWall(AppWallViewHolder appWallViewHolder, AdItem dataItem) {
        if (dataItem != null) {
            // A new WidgetAdapter is built on every bind, so its cached install text size starts
            // from zero each time this row is bound.
            appWallViewHolder.gridView.setAdapter(new WidgetAdapter(context, dataItem, unitId));
        }
    }

    private void bindWidget(final ImageAdViewHolder imageAdViewHolder, AdItem dataItem) {
        if (dataItem == null) {
            return;
        }
        // dataItem.data must be non-null and have a non-null title, since the title's hashCode
        // picks the placeholder image.
        bindAdViews(imageAdViewHolder, dataItem.campaign, dataItem.data);

        // FIT_XY stretches the placeholder over the whole background; once the real image arrives,
        // the listener switches to CENTER_CROP so the image keeps its proportions.
        imageAdViewHolder.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideImageLoader.getInstance().loadImage(context, imageAdViewHolder.backgroundView, dataItem.data.imageUrl,
                GlideImageLoader.getDefaultBigImg(dataItem.data.title.hashCode()), false, false, true, false,
                new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object o, Target target, boolean b) {
                        // Returning false in both callbacks leaves Glide to apply the error
                        // drawable or the loaded image itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b1) {
                        imageAdViewHolder.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                });
    }

    private void bindAdHolder(AdViewHolder itemAdViewHolder, AdItem dataItem) {
        if (dataItem != null) {
            bindAdViews(itemAdViewHolder, dataItem.campaign, dataItem.data);
        }
    }

    /**
     * Fills the views shared by both single-ad layouts and registers the row with the ad SDK;
     * descView and installView may be absent from a layout, but titleView and iconView are used
     * without checks.
     */
    private void bindAdViews(AdViewHolder itemAdViewHolder, Campaign campaign, AdData ad) {

        itemAdViewHolder.titleView.setText(ad.title);

        if (itemAdViewHolder.descView != null) {
            itemAdViewHolder.descView.setText(ad.desc);
        }

        if (itemAdViewHolder.installView != null) {
            //自适应字大小
            autoSizeText(itemAdViewHolder.installView);
        }


        GlideImageLoader.getInstance().loadImage(context, itemAdViewHolder.iconView, ad.iconUrl,
                GlideImageLoader.getDefaultImg(ad.title.hashCode()), false, false, false, false, null);

        // Each bind creates a new handler and listener for the row's root view, so a recycled view
        // is registered again for whatever campaign it now shows.
        loadMobvistaAd(itemAdViewHolder.rootView, campaign, new AdListener2() {

            // Filled by onAdShow so that a later onAdClick on this same listener reports against
            // the shown item; until a show arrives they stay empty.
            String contentId = "";
            String scenario = "";
            String cpack = "";

            @Override
            public void onAdLoaded(List<Object> ads) {

            }

            @Override
            public void onCampaignsLoaded(List<Campaign> list) {

            }

            @Override
            public void onAdLoadFailure(String msg) {

            }

            @Override
            public void onAdLoadFinish() {

            }

            @Override
            public void onAdShow(String scenario, String scenarioInternal, String contentId, String cpack) {

                this.cpack = cpack;
                this.scenario = scenario;
                this.contentId = contentId;

                // scenarioInternal is parsed as a long and integer-divided by 1000, so "2999" is
                // reported as 2; text that is not a number makes Long.valueOf throw.
                DataSdkFacade.reportListResource(scenario, contentId, DataReportTool.getDefaultAdCpack(cpack), Long.valueOf(scenarioInternal) / 1000, null, null, null, false);
            }

            @Override
            public void onAdClick(String cpack) {

                DataSdkFacade.reportListClick(scenario, contentId, DataReportTool.getDefaultAdCpack(this.cpack), "3", null, null, null, false);
            }
        });


    }

    /**
     * Shrinks a label's text until it fits in the label's width, measuring at most once per
     * adapter and afterwards applying the cached sp size directly.
     */
    private void autoSizeText(TextView tv) {
        if (tv == null) {
            return;
        }

        if (cachedTextSize > 0) {
            tv.setTextSize(cachedTextSize);
            return;
        }

        final TextView textView = tv;
        // One density step in pixels equals 1 dp, and the size drops by this amount on each pass
        // of the loop below.
        final float data = context.getResources().getDisplayMetrics().density;
        ViewTreeObserver vto = textView.getViewTreeObserver();
        // Width is known only after layout, so measuring waits for the next pre-draw pass.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = textView.getWidth();
                // Nothing is measured while the view is zero wide or after another row has already
                // cached a size; this view then keeps its current size.
                if (width > 0 && cachedTextSize == 0) {
                    String textData = textView.getText().toString();
                    float textSize = textView.getTextSize();
                    int padding = textView.getPaddingLeft()
                            + textView.getPaddingRight();
                    width = width - padding;
                    Paint paint = new Paint();
                    paint.set(textView.getPaint());
                    paint.setTextSize(textSize);
                    // Worked case: density 2, starting at 28 px, text 130 px wide in 120 px of
                    // room; the size drops 2 px per pass until the measured text is no wider than
                    // 120.
                    while (paint.measureText(textData) > width) {
                        textSize -= data;
                        paint.setTextSize(textSize);
                    }
                    // setTextSize(float) takes sp, so the pixel result is converted back before it
                    // is cached and applied.
                    cachedTextSize = DensityUtils.px2sp(context, textSize);
                    textView.setTextSize(cachedTextSize);
                }
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener removes itself on its first run, whether or not it measured, so it
                // fires once per call.
                obs.removeOnPreDrawListener(this);

                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Holds the grid that shows the app cells of a type 0 row.
     */
    static class AppWallViewHolder {
        GridView gridView;
    }

    static class ImageAdViewHolder extends AdViewHolder {

        ImageView backgroundView;

        ImageAdViewHolder(View rootView) {
            super(rootView);
            backgroundView = (ImageView) rootView.findViewById(R.id.iv_ad_bg);
        }

    }

    /**
     * View lookups for the single-ad layouts; findViewById returns null for views a layout lacks,
     * which is why bindAdViews checks descView and installView.
     */
    static class AdViewHolder {
        View rootView;
        TextView titleView;
        TextView descView;
        ImageView iconView;
        TextView installView;

        AdViewHolder(View rootView) {
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.tv_ad_name);
            iconView = (ImageView) rootView.findViewById(R.id.iv_ad_icon);
            descView = (TextView) rootView.findViewById(R.id.tv_ad_desc);
            installView = (TextView) rootView.findViewById(R.id.btn_ad_install);
        }
    }


    /**
     * Builds native-ad properties for unitId and wraps them in a MobvistaNativeHandler tied to the
     * given listener. It then registers rootView for the campaign so the SDK can report shows and
     * clicks on it; campaign must be non-null because its id is read.
     */
    public void loadMobvistaAd(final View rootView, Campaign campaign, final AdListener2 listener) {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);
        properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
        properties.put("admob_unitid", "YOUR_ADMOB_UNIT_ID");
        properties.put("mytarget_unitid", unitId);
        properties.put("admob_type", "admob_type");
        properties.put("admob_type", "admob_content");
        properties.put("native_info", "");
        properties.put("ad_num", 10);

        final MobvistaNativeHandler mNativeHandler = new MobvistaNativeHandler(properties, context, listener);
        // SDK events are translated for the AdListener2: loads are passed on as campaign lists,
        // errors become a fixed failure message with the SDK text only logged, and clicks pass the
        // campaign id and are skipped when the campaign is null.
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
        mNativeHandler.registerTrackedView(rootView, placementId, String.valueOf(System.currentTimeMillis()), campaign.getId(), "mobvista", campaign);


    }


}
