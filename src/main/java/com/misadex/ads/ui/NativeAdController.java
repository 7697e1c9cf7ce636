/*
 * Loads native ads for one ad space and wires shown views to click handling and tracking. loadAds
 * asks AdRequester for ads and hands the parsed AdInfo list or the failure text to the listener;
 * the app then calls bindView per view, which sends impression reports at once and handles each
 * tap. The listener is read when a callback fires, so setListener may follow loadAds if it
 * precedes the reply. The no-argument constructor leaves the ad space null, so loadAds returns
 * without a request.
 */
package com.misadex.ads.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.misadex.a.model.AdInfo;
import com.misadex.a.model.EventTrack;
import com.misadex.ads.AdRequester;
import com.misadex.ads.ResponseCallback;
import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.List;

import org.json.JSONObject;

public class NativeAdController {

    private AdSpaceParams adSpace;
    private boolean loaded = false;
    private NativeAdListener listener;
    private Context context;

    public NativeAdController() {

    }

    public NativeAdController(Context context, AdSpaceParams adSpace) {
        this.adSpace = adSpace;
        this.context = context;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    // 手动绑定view
    public void bindView(View view, final AdInfo ad, String showType, String adType) {

        // A tap only logs unless both listener and ad are set; then the listener hears of it
        // before any link opens and click trackers fire.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && ad != null) {
                    listener.onAdClicked(ad);
                    if (ad.linkTypeObj != null) {
                        // Link type 0x00000002 starts the detail page intent and 0x00000004 a view
                        // intent for the URL; any other value opens nothing.
                        if ("0x00000002".equals(ad.linkType)) {
                            openDetailPage(ad.linkTypeObj.url);
                        } else if ("0x00000004".equals(ad.linkType)) {
                            openUri(ad.linkTypeObj.url);
                        }
                    }
                    List<EventTrack> clickTracks = ad.eventTracks;
                    // Each click entry sends one GET report per tap; entries of other types are
                    // skipped with a log line.
                    if (clickTracks != null && clickTracks.size() > 0)
                        for (int j = 0; j < clickTracks.size(); j++) {
                            EventTrack tracks = clickTracks.get(j);

                            if (EventTrack.TYPE_CLICK.equals(tracks.eventType)) {
                                AdRequester.getInstance().sendReport(tracks.reportUrl);
                                LogFactory.createLog().i("click type : " + EventTrack.TYPE_CLICK);
                            } else {
                                LogFactory.createLog().i("click type error");
                            }

                        }
                    LogFactory.createLog().i("Malacca click");
                } else {
                    LogFactory.createLog().i("Malacca click is error");
                }
            }
        });

        // Impression reports go out when bindView runs, not when the view is drawn, so binding the
        // same ad again reports it again.
        if (ad != null) {
            List<EventTrack> showTracks = ad.eventTracks;
            if (showTracks != null && showTracks.size() > 0)
                for (int i = 0; i < showTracks.size(); i++) {
                    EventTrack tracks = showTracks.get(i);
                    if (EventTrack.TYPE_IMPRESSION.equals(tracks.eventType)) {
                        AdRequester.getInstance().sendReport(tracks.reportUrl);
                        LogFactory.createLog().i("show type : " + EventTrack.TYPE_IMPRESSION);
                    } else {
                        LogFactory.createLog().i("show type error");
                    }

                }
            LogFactory.createLog().i("Malacca show");
            if (listener != null) {
                listener.onAdShowed(showType, adType, ad.adId);
            }
        } else {
            LogFactory.createLog().i("Malacca show is error");
        }
    }

    public void loadAds() {
        // Requests nothing when the ad space is missing or fails isValid, and the listener gets no
        // callback then.
        if (adSpace == null || !adSpace.isValid()) {
            LogFactory.createLog().i("AdNative AdParm is null or this param is null");
            return;
        }
        AdRequester.getInstance().requestAds(context, adSpace, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LogFactory.createLog().i("response success : " + response.toString());
                // The ads field is read as a string, empty when missing, and handed to
                // AdInfo.parseAds.
                List<AdInfo> adInfos = AdInfo.parseAds(response.optString("ads"));
                if (listener != null) {
                    listener.onAdsLoaded(adInfos);
                }
            }

            @Override
            public void onFailure(String error) {
                LogFactory.createLog().i("response onFail : " + error);
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }

            // onFinish is called only on transport errors and needs no action here.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * A null or empty url is logged and ignored; NEW_TASK lets the stored context, which may not
     * be an activity, start the viewer, and a missing handler is logged instead of thrown.
     */
    public void openUri(String url) {
        if (TextUtils.isEmpty(url)) {
            LogFactory.createLog().i("uri is null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogFactory.createLog().e(e.toString());
        }
    }

    /**
     * Sends the url inside a FlowNewsinfo extra under extra_info to the named detail action; the
     * cast makes it travel through the Parcelable overload of putExtra.
     */
    public void openDetailPage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            LogFactory.createLog().i("uri is null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.alnedex.hotoday.intent.action.NewsDetailH5Activity");
            FlowNewsinfo flowNewsinfo = new FlowNewsinfo();
            flowNewsinfo.url = uri;
            intent.putExtra("extra_info", (Parcelable) flowNewsinfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogFactory.createLog().e(e.toString());
        }
    }

}
