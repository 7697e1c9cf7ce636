// Stand-in for Facebook Audience Network 4.x (com.facebook.ads): impression callback.
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
