/*
 * Public native-ad entry point that forwards every call to one AdLoader, built from the context,
 * placement id and days given to the constructor. Callers load ads with a listener and register
 * views for the AD objects they receive. They may also fetch the underlying com.facebook.ads
 * NativeAd or its AdChoicesView, and call destroy when done.
 */
package com.talbenix.sdk;

import android.content.Context;
import android.view.View;

import com.talbenix.sdk.internal.adloader.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.List;

public class TalbenixNatived {

    private final AdLoader adStrategy;

    public TalbenixNatived(Context context,String placementId, int days) {
        adStrategy = new AdLoader(context, placementId, days);
    }

    public void loadAd(TalbenixAdListener listener) {
        adStrategy.loadAds(listener);
    }

    /**
     * 注册一个view做交互
     */
    public void registerViewForInteraction(AD ad, View adView) {
        adStrategy.registerView(ad,adView);

    }

    /**
     * 注册一个view列表做交互
     */
    public void registerViewForInteraction(AD ad,List<View> adViews){
        adStrategy.registerViews(ad,adViews);
    }

    /**
     * 获取meta的nativead
     */
    public NativeAd getMetaNatived(AD ad){
       return adStrategy.getNativeAd(ad);
    }

    /**
     * 获取META的AdChoiceView
     */
    public AdChoicesView getAdChoicesView(Context context, AD adView,boolean expand){
        return adStrategy.getAdChoicesView(context,adView,expand);
    }

        /**
         * 释放资源
         */
    public void destroy(){
        adStrategy.destroy();
    }

}
