/*
 * Shows a full-screen flash ad with a "skip" countdown and reports when the splash should end.
 * onCreateView builds the view once: it places the ad through FlashAdManager and sets up a
 * one-second countdown runnable driven by the externally supplied handler. The countdown running
 * out, the skip label being tapped or an ad click that opens a page all go through finishAdFlash.
 * finishAdFlash cancels the pending tick and tells the AdFlashCallback, which also gets to adjust
 * the detail-page intent before it starts.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.misadex.alnedex.flash.FlashAdManager;
import com.misadex.alnedex.listener.AdFlashListener;
import com.misadex.alnedex.model.AdFlashModel;
import com.misadex.alnedex.view.AdFlashView;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.subscription.mediapage.SubscriptionMediaPageActivity;

public class AdFlashFragment extends Fragment {

    /**
     * Inflated once and reused, so a repeated onCreateView returns the same view and does not
     * place a second ad.
     */
    private View rootView;
    /**
     * Set through setCallback. Every use is null-checked, so with no callback set, finishing and
     * opening details run silently.
     */
    private AdFlashCallback callback;

    private AdFlashView adFlashView;

    /**
     * Public and never assigned here. The countdown is posted only if a handler was set before
     * initAdView runs, and each tick reposts itself through this same field.
     */
    public Handler handler;

    private Runnable skipCountdownRunnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.activity_ad_flash, container, false);
            initAdView();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fades the whole splash from transparent to opaque over 500 ms each time the fragment
        // starts.
        rootView.startAnimation(createFadeInAnimation());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the pending tick keeps the countdown from firing finishAdFlash on a destroyed
        // fragment.
        adFlashView.release();
        if (handler != null) {
            handler.removeCallbacks(skipCountdownRunnable);
        }
        handler = null;
        skipCountdownRunnable = null;
    }

    private void initAdView() {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.layout_ad);
        adFlashView = FlashAdManager.showFlashAd(getActivity(), container, new AdFlashListener() {
            @Override
            public void onAdShow(AdFlashModel model, String adStrategyCpack) {
                LogFactory.createLog().i("onAdShow() - model = " + model + "  adType = " + adStrategyCpack);
                // Show and click are reported through the same call with the same codes. Show
                // passes the model's server time in the slot where a click passes the literal "2".
                String cpack = DataReportTool.getAdCpack("11", "0x00000200", adStrategyCpack);
                DataSdkFacade.reportListClick("0x0711ff", model.adId, cpack, String.valueOf(model.serverTime), null, null, null, false);
            }

            @Override
            public void onAdClick(AdFlashModel model, String adType) {
                String cpack = DataReportTool.getAdCpack("11", "0x00000200", adType);
                DataSdkFacade.reportListClick("0x0711ff", model.adId, cpack, "2", null, null, null, false);

                switch (model.nativeAction) {
                    case 1 : // 媒体媒体点击
                        // With no media name the click is only reported. The splash stays up and
                        // the countdown keeps running.
                        if (TextUtils.isEmpty(model.mediaName)) {
                            return;
                        }
                        // Home is started first so the media page opens on top of it.
                        startActivity(new Intent(getActivity(), MainHomeActivity.class));
                        SubscriptionMediaPageActivity.start(getActivity(), model.mediaName);

                        finishAdFlash(true);
                        break;
                    default: // default : 广告详情页
                        // Ads with no URL do nothing on click beyond the report.
                        if (!TextUtils.isEmpty(model.adUrl)) {
                            openAdDetail(model);
                            finishAdFlash(true);
                        }
                        break;
                }
            }
        });
        TextView skipView = (TextView) rootView.findViewById(R.id.tv_skip);
        final String skipText = getString(R.string.ad_flash_skip);
        skipCountdownRunnable = new Runnable() {
            // Taken from the ad model when the runnable is built. With adDisplayTime 3, the label
            // shows 3, 2, 1, 0 one second apart, and the fourth run drops the count to -1 and
            // finishes the splash.
            int remainSeconds = adFlashView.model.adDisplayTime;
            @Override
            public void run() {
                skipView.setText(new StringBuilder(skipText).append(" ").append(remainSeconds));

                remainSeconds--;
                if (remainSeconds < 0) {
                    finishAdFlash(false);
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        };
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAdFlash(false);
            }
        });
        // The first tick is posted immediately, so the label shows the full count before any
        // delay.
        if (handler != null) {
            handler.post(skipCountdownRunnable);
        }
    }

    /** 结束闪屏 */
    private void finishAdFlash(boolean fromAdClick) {
        // The pending tick is cancelled first, so a skip or click cannot be followed by a later
        // countdown finish.
        if (handler != null) {
            handler.removeCallbacks(skipCountdownRunnable);
        }
        if (callback != null) {
            callback.onAdFinished(fromAdClick);
        }
    }

    /** 打开广告详情 */
    private void openAdDetail(AdFlashModel adModel) {
        // The callback receives the intent before the extras below are added, so any of these same
        // keys it sets are overwritten.
        Intent intent = new Intent(getActivity(), NewsDetailH5Activity.class);
        if (callback != null) {
            callback.onIntentReady(intent);
        }

        FlowNewsinfo info = new FlowNewsinfo();
        info.content_id = adModel.adId;
        info.content_type = 512;
        intent.putExtra("extra_info", (Parcelable) info);
        intent.putExtra("url", adModel.adUrl);
        intent.putExtra("isAd", true);
        intent.putExtra("extra_from", getClass().getName());
        startActivity(intent);
    }

    /** 启动动画 */
    public Animation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        return animation;
    }

    public void setCallback(AdFlashCallback callback) {
        this.callback = callback;
    }

    public interface AdFlashCallback {
        /** 广告结束后 */
        void onAdFinished(boolean fromAdClick);

        /** 返回广告点击后，打开详情页的意图 */
        void onIntentReady(Intent intent);
    }


}
