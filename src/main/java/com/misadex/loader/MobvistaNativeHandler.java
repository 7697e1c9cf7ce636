/*
 * Extends MvNativeHandler so that registering a view for a Campaign also reports an impression to
 * an AdListener2 supplied at construction.
 */
package com.misadex.loader;

import android.content.Context;
import android.view.View;

import com.misadex.AdListener2;
import com.alnedex.core.log.LogFactory;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.Map;

public class MobvistaNativeHandler extends MvNativeHandler {

    /**
     * Public and nullable; when null, registration still happens but no show callback is sent.
     */
    public AdListener2 listener = null;

    public MobvistaNativeHandler(Map<String, Object> required, Context context, AdListener2 listener) {
        super(required, context);
        this.listener = listener;
    }


    /**
     * super.registerView runs first, then onAdShow receives the given cat, server_time, mAdId and
     * from unchanged.
     */
    public void registerTrackedView(View view, String cat, String server_time, String mAdId, String from, Campaign campaign) {
        super.registerView(view, campaign);
        LogFactory.createLog().i("AlnedexMvNativeHandler : registerView");
        if(listener != null){
            listener.onAdShow(cat, server_time, mAdId, from);
            LogFactory.createLog().i("AlnedexMvNativeHandler : registerView  callback");
        }
    }

}
