// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize). The call site reads a constant
// under its obfuscated name `c` (a standard banner size), kept here under that name.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize c = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
