package com.talbenix.sdk;

import java.util.List;

/**
 * Callbacks of a Talbenix native ad load. The second argument is the placement id the ads belong
 * to.
 */
public interface TalbenixAdListener {
    void onLoaded(List<AD> ads, String placementId);

    void onError(TalbenixError error, String placementId);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}
