/*
 * A process-wide singleton that fetches the flash ad through AgreeMentImplVolley, using the
 * context given when it was first created. Each getInstance call registers a tag with Manager's
 * counting. Once the last tag is unregistered, release shuts down the HTTP layer and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.setting.FlashAd;

public class AdManager extends Manager {

    private static AdManager instance = null;

    /**
     * A context passed after the first creation is ignored, but the tag is still registered.
     */
    public static synchronized AdManager getInstance(Context mcontext, String tag) {
        if (instance == null) {
            instance = new AdManager(mcontext);
        }
        instance.register(tag);
        return instance;
    }

    private Context mcontext = null;

    private AdManager(Context context) {
        mcontext = context;
    }

    public void getFlashAd(DownloadCallback<FlashAd> callback){
        AgreeMentImplVolley.getInstance(mcontext).getFlashAd(callback);
    }

    @Override
    protected void release() {
        if (AgreeMentImplVolley.getInstance(mcontext) != null) {
            AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
        }
        instance = null;
        mcontext = null;
        log.i("AdManager release");

    }

}
