package com.misadex.ads.ui;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * One Malacca ad slot request: the form fields AdRequester sends (all Strings, as the form body
 * needs) plus unitId, the slot id from the ad config.
 */
public class AdSpaceParams {
    public String adspaceId;
    public String width;
    public String height;
    public String count;
    public String adspaceType;
    public String linkType;
    public String display;
    public String unitId;

    /**
     * Fills the fields target has not set yet: one native ad, the screen size, and the link types
     * NativeAdController opens (in-app H5 0x00000002 and VIEW 0x00000004).
     */
    public AdSpaceParams getParams(AdSpaceParams target) {
        if (target.adspaceId == null) target.adspaceId = "";
        if (target.width == null) target.width = String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
        if (target.height == null) target.height = String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
        if (target.count == null) target.count = "1";
        if (target.adspaceType == null) target.adspaceType = "1";
        if (target.linkType == null) target.linkType = "0x00000006";
        if (target.display == null) target.display = "";
        return target;
    }

    /**
     * The slot is named by the config's unit id when no adspace id is set; valid once it has one.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(adspaceId)) {
            adspaceId = unitId;
        }
        return !TextUtils.isEmpty(adspaceId) && width != null && height != null && count != null
                && adspaceType != null && linkType != null && display != null;
    }
}
