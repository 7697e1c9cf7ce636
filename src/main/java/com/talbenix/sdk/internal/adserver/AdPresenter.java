package com.talbenix.sdk.internal.adserver;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.Logger;

import java.util.List;

/**
 * Shows and clicks of ad-server ads: a registered ad counts as shown once, and a click on any of
 * its views opens the app's store page.
 */
public class AdPresenter {
    private final Context context;
    private final String placementId;
    private TalbenixAdListener listener;

    public AdPresenter(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(TalbenixAdListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(final AD ad, List<View> views) {
        if (ad == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) continue;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAd(ad);
                    if (listener != null) {
                        listener.onClick(ad, placementId);
                    }
                }
            });
        }
        if (!ad.hasImpl) {
            ad.hasImpl = true;
            if (listener != null) {
                listener.onShowed(ad, placementId);
            }
        }
    }

    private void openAd(AD ad) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getPackage_name()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(TalbenixError.CLICK_URL_ERROR.getMessage());
        }
    }

    /**
     * Ends the tracking of this presenter's views: the listener is released.
     */
    public void resumeTracking() {
        listener = null;
    }
}
