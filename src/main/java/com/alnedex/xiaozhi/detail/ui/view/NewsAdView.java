/*
 * A LinearLayout that requests an ad for a scenario through AdProxy, places the returned ad view
 * inside itself, and reports impressions and clicks to the data SDK. The load callback reads the
 * result list by position: index 0 holds an Integer kind, index 1 the ad View, and an optional
 * index 2 a MobvistaNativeHandler. onAdShow stores scenario, server time, ad id and type in
 * fields, and onAdClick and showAd read those fields when reporting. As a result, showAd reports
 * nothing until an impression has set a non-empty scenario. The context must be an Activity,
 * because the callback casts it.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misadex.AdListener2;
import com.misadex.loader.MobvistaNativeHandler;
import com.misadex.AdProxy;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.datasdk.UidManager;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.xiaozhi.application.XZAplication;
import com.mobvista.msdk.out.Campaign;

import java.util.List;

public class NewsAdView extends LinearLayout {

    private Context context;

    /**
     * These start empty and are filled only by onAdShow; adId may be replaced before each report.
     */
    private String scenario = "";
    private String adType = "";
    private String adId = "";
    private String serverTime = "";

    /**
     * Stored from result index 2 when the ad result supplies one.
     */
    private MobvistaNativeHandler adHandler;

    public NewsAdView(Context context) {
        super(context);
        this.context = context;
    }

    public NewsAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void loadAd(final String scenario, final AdListener2 listener ) {
        if( null != context) {
            LogFactory.createLog().i("disanle ad");
            AdProxy.dispatchAd(context, scenario, -1, new AdListener2() {
                @Override
                public void onAdLoaded(List<Object> adObjs) {
                    // Results are ignored once the activity is finishing or when the list is null.
                    if (!((Activity) context).isFinishing() && adObjs != null) {
                        try {
                            if(adObjs.get(0) != null && adObjs.get(0) instanceof Integer){
                                // Kinds 1 and 3 get 12 dp side margins; other kinds are only
                                // logged. The cast of getLayoutParams requires this view to sit in
                                // a RecyclerView, otherwise a ClassCastException reaches the
                                // generic catch and hides the view.
                                if(( (Integer) adObjs.get(0) == 1) || ((Integer)adObjs.get(0) == 3)) {
                                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                                    layoutParams.setMargins(DensityUtils.dp2px(context, 12.0F), 0, DensityUtils.dp2px(context, 12.0F), 0);
                                    setLayoutParams(layoutParams);
                                    LogFactory.createLog().i("load ad is native");
                                }else{
                                    LogFactory.createLog().i("load ad is banner or null");
                                }
                            }

                            // A View at index 1 replaces any earlier children and shows this view,
                            // while anything else hides it. A one-element list throws here, and
                            // that exception is caught below.
                            if (adObjs.get(1) != null && (adObjs.get(1) instanceof View )) {
                                ((View)adObjs.get(1)).setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                removeAllViews();
                                addView((View)adObjs.get(1));
                                setVisibility(View.VISIBLE);
                                LogFactory.createLog().i("load ad add view");
                            } else {
                                setVisibility(View.GONE);
                                LogFactory.createLog().i("load ad return view is null");
                            }
                            // The size check makes index 2 optional, so a two-element result does
                            // not throw.
                            if(adObjs.size()>2 && adObjs.get(2)!=null && adObjs.get(2) instanceof MobvistaNativeHandler) {
                                adHandler = (MobvistaNativeHandler) adObjs.get(2);
                                LogFactory.createLog().i("load ad handler is not null");
                            }

                        }catch (IndexOutOfBoundsException e){
                            // Each catch, including those for Errors such as NoSuchMethodError,
                            // hides the view and logs the failure, so the callback never
                            // propagates it.
                            setVisibility(View.GONE);
                            LogFactory.createLog().e("load ad IndexOutOfBoundsException : " + e.toString());
                        }catch (NoSuchMethodError e){
                            setVisibility(View.GONE);
                            LogFactory.createLog().e("load ad NoSuchMethodError" + e.toString());
                        }catch (Exception e){
                            setVisibility(View.GONE);
                            LogFactory.createLog().e("load ad Exception" + e.toString());
                        }catch (Error e){
                            setVisibility(View.GONE);
                            LogFactory.createLog().e("load ad Error" + e.toString());
                        }

                    } else {
                        LogFactory.createLog().i("return");
                    }
                }

                @Override
                public void onCampaignsLoaded(List<Campaign> campaigns) {

                }

                @Override
                public void onAdLoadFailure(String obj) {

                }

                @Override
                public void onAdLoadFinish() {
                    // Sets the view visible without checking whether an ad view was added.
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdShow(String scenario, String serverTime, String adId, String adType) {
                    // The impression details are kept for the later showAd and click reports, then
                    // forwarded to the caller's listener when one was given.
                    NewsAdView.this.adType = adType;
                    NewsAdView.this.scenario = scenario;
                    NewsAdView.this.serverTime = serverTime;
                    NewsAdView.this.adId = adId;

                    if (listener != null) {
                        listener.onAdShow(scenario, serverTime, adId, adType);
                    }
                }

                @Override
                public void onAdClick(String adId) {
                    LogFactory.createLog().i("NewsAdView click scenario : " + NewsAdView.this.scenario);
                    LogFactory.createLog().i("NewsAdView click adId : " + adId);
                    LogFactory.createLog().i("NewsAdView click adType : " + NewsAdView.this.adType);

                    try {
                        // adId is replaced by getContenIdIfIsNull, given the stored id and the
                        // device uid. The click is then reported with the cpack for the stored ad
                        // type, and a NumberFormatException only gets logged.
                        NewsAdView.this.adId = DataReportTool.getContenIdIfIsNull(NewsAdView.this.adId, UidManager.getInstance(XZAplication.getInstance()).getUid());
                        DataSdkFacade.reportListClick(
                                NewsAdView.this.scenario,
                                NewsAdView.this.adId,
                                DataReportTool.getDefaultAdCpack(NewsAdView.this.adType),
                                "3",
                                null, null, null, false);
                    } catch (NumberFormatException e) {
                        LogFactory.createLog().e(e.toString());
                    }
                }
            });
        }
    }

    /**
     * Reports a resource impression from the fields stored by the last onAdShow, and is skipped
     * while scenario is empty.
     */
    public void showAd(){

        LogFactory.createLog().i("NewsAdView show scenario : " + scenario);
        LogFactory.createLog().i("NewsAdView show server_time : " + serverTime);
        LogFactory.createLog().i("NewsAdView show adId : " + adId);
        LogFactory.createLog().i("NewsAdView show adType : " + adType);

        if (!TextUtils.isEmpty(scenario)) {
            try {
                adId = DataReportTool.getContenIdIfIsNull(adId, UidManager.getInstance(XZAplication.getInstance()).getUid());
                // serverTime is parsed as a long and divided by 1000 using integer division, so
                // "1999" becomes 1. An empty or non-numeric serverTime throws
                // NumberFormatException, which is logged and skips the report.
                DataSdkFacade.reportListResource(
                        scenario,
                        adId,
                        DataReportTool.getDefaultAdCpack(adType),
                        Long.valueOf(serverTime) / 1000,
                        null, null, null, false);
            } catch (NumberFormatException e) {
                LogFactory.createLog().e(e.toString());
            }
        }
    }

}
