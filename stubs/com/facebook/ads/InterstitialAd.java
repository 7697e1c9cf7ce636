// Stand-in for Facebook Audience Network 4.x (com.facebook.ads.InterstitialAd): only tested with instanceof.
package com.facebook.ads;

public class InterstitialAd implements Ad {
}
