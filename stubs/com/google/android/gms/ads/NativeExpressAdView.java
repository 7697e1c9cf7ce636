// Stand-in for Google Mobile Ads (com.google.android.gms.ads.NativeExpressAdView): loads fail with no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
