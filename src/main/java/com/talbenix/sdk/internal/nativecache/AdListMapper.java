/*
 * RxJava mapper that turns a list of com.facebook.ads NativeAd objects into AD objects, one per ad
 * and in the same order, via LogUploader.toAdFromFacebook; the constructor argument is unused.
 */
package com.talbenix.sdk.internal.nativecache;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

final class AdListMapper implements Function {
    AdListMapper(NativeAdLoader adLoader) {
    }

    @Override
    public final Object apply(Object listNativeAd) {
        List<NativeAd> nativeAds = ((List<NativeAd>) listNativeAd);
        // A null or empty list maps to null, not to an empty list.
        if (nativeAds == null || nativeAds.isEmpty()) {
            return null;
        } else {
            List<AD> lst = new ArrayList<>();
            for (NativeAd nativeAd : nativeAds) {
                AD ad = LogUploader.toAdFromFacebook(nativeAd);
                lst.add(ad);
            }
            return lst;
        }
    }
}
