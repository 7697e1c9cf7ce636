// Stand-in for Facebook Audience Network 4.x (com.facebook.ads.AdSize).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
