/*
 * Loads a banner view for scenario "2" or "3" through AdBannerView and relays its lifecycle to the
 * caller's AdListener2. Success reaches the caller only from onAdLoadFinish, as a two-item list
 * holding a type code and the view. On failure the first configured provider for the scenario is
 * removed and AdProxy is asked to dispatch again with the same listener, so another provider can
 * be tried.
 */
package com.misadex.loader;

import android.content.Context;
import android.text.TextUtils;

import com.misadex.AdListener2;
import com.misadex.AdProxy;
import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.misadex.sdk.AdBannerView;
import com.alnedex.core.log.LogFactory;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner ad loader
 */
public class BannerAdLoader {

    /**
     * Any cat other than "2" or "3", including null or empty, is logged and the method returns
     * without calling the listener at all.
     */
    public static void loadBannerAd(final Context context, final String cat, final AdProvider provider, final AdListener2 listener){
        String placement = "";
        if(!TextUtils.isEmpty(cat) && cat.equals("2")){
            placement = "0x050cff";
        }else if(!TextUtils.isEmpty(cat) && cat.equals("3")){
            placement = "0x070dff";
        }else{
            LogFactory.createLog().i("facebook loadBannerAd scenario is wrong");
            return;
        }

        // Declared final so the anonymous listener can hand this same view to the caller once
        // loading finishes.
        final AdBannerView adView = new AdBannerView(context);
        adView.loadAd(placement, cat, provider, new AdListener2() {

            // Starts empty and is overwritten in onAdShow.
            String adId = "";

            @Override
            public void onAdLoaded(List<Object> datas) {
                // Only logs here; the caller is told about success in onAdLoadFinish instead.
                LogFactory.createLog().i("AD banner onAdLoadSuccess");
            }

            @Override
            public void onCampaignsLoaded(List<Campaign> campaigns) {

            }

            @Override
            public void onAdLoadFailure(String error) {
                LogFactory.createLog().i("AD banner onAdLoadFailure");
                // The failed provider is removed before the redispatch, so dispatchAd runs against
                // the shortened provider list for this cat.
                AdConfigManager.getInstance(context).removeFirstProvider(cat);
                AdProxy.dispatchAd(context, cat, -1, listener);
            }

            @Override
            public void onAdLoadFinish() {
                LogFactory.createLog().i("AD banner onAdLoadFinish");
                if(listener != null){
                    // The type defaults to 2; only a provider whose name is exactly "Tyroo" gives
                    // 3, and a null provider keeps 2. For example, providerName "Tyroo" yields the
                    // list [3, adView].
                    int type = 2;
                    if(provider != null){
                        if(provider.providerName.equals("Tyroo")){
                            type = 3;
                        }
                    }
                    // Index 0 holds the type code and index 1 the AdBannerView; callers unpack the
                    // list by index, so this order matters.
                    ArrayList<Object> datas = new ArrayList<>();
                    datas.add(0, type);
                    datas.add(1, adView);
                    listener.onAdLoaded(datas);
                }
            }

            @Override
            public void onAdShow(String cat, String server_time, String adId, String from) {
                LogFactory.createLog().i("AD banner onAdLoadShowed");
                // The scenario argument is stored in the adId field and forwarded as the first
                // argument, while the adId parameter passes through unchanged.
                this.adId = cat;
                if(listener != null){
                    listener.onAdShow(this.adId, server_time, adId, from);
                }
            }

            @Override
            public void onAdClick(String adId) {
                LogFactory.createLog().i("AD banner onAdClick");
                if(listener != null){
                    listener.onAdClick(adId);
                }
            }
        });
    }

}
