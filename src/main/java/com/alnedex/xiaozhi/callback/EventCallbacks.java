/*
 * Declares the callback through which a numeric sender delivers a Bundle.
 */
package com.alnedex.xiaozhi.callback;

import android.os.Bundle;

public class EventCallbacks {

    public interface EventCallback {
        void onEvent(int sender, Bundle info);
    }

}
