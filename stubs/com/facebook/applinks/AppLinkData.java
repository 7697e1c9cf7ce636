// Stand-in for Facebook app links (com.facebook.applinks.AppLinkData): there is never a deferred link; the handler gets null off the calling thread.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private Uri targetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(null);
            }
        }).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
