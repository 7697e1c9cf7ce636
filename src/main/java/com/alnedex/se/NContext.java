/*
 * A lazily created singleton that hands out one shared NotificationCenter. The static release
 * tears down the center, drops the singleton and destroys VolleyHttp, after which getInstance and
 * getNotificationCenter build fresh objects.
 */
package com.alnedex.se;

import com.alnedex.se.event.NotificationCenter;
import com.alnedex.se.networkrequest.VolleyHttp;

public class NContext {

    private static NContext mSelf;
    private static NotificationCenter notificationCenter;

    public synchronized static NContext getInstance() {
        if (mSelf == null) {
            mSelf = new NContext();
        }
        return mSelf;
    }

    public NotificationCenter getNotificationCenter() {
        // notificationCenter is static, so every NContext instance shares the same center.
        if (notificationCenter == null) {
            notificationCenter = new NotificationCenter();
        }
        return notificationCenter;
    }

    public synchronized static void release() {
        if (notificationCenter != null) {
            notificationCenter.release();
        }
        notificationCenter = null;
        mSelf = null;
        // Destroys the shared HTTP layer too, so the managers' requests depend on this not running
        // while they are in use.
        VolleyHttp.destroy();
    }
}
