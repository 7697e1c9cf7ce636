// Stand-in for an unknown outside share-link hook (com.share.link.ShareLinkHandler); only logs the shared link.
package com.share.link;

public class ShareLinkHandler {
    public static void handle(String shareUrl) {
        android.util.Log.i("ShareLinkHandler", "share " + shareUrl);
    }
}
