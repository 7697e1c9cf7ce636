/*
 * Static registry that passes connectivity changes to named EventEye observers. The first
 * registration creates the shared observable and registers one ConnectivityReceiver on the
 * application context. Each CONNECTIVITY_ACTION broadcast becomes a Bundle whose boolean "ret"
 * says whether a network is available, and it is sent to the observers. Removing the last
 * observer, or calling releaseObservers, unregisters the receiver and drops the observable, so the
 * next registration starts fresh.
 */
package com.alnedex.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.se.event.EventEye;

public final class NetworkObserverRegistry {
    private static ConnectivityReceiver receiver = null;
    private static EventEye.CustomObservable observable = null;

    private final static class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; availability is checked through the application context.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                boolean isNetAvaliable = NetWorkUtil.isNetworkAvailable(context.getApplicationContext());
                Bundle data = new Bundle();
                data.putBoolean("ret", isNetAvaliable);
                LogFactory.createLog().i("NetBroadReceiverUtil Net is changed ... " + isNetAvaliable);
                // Null once the observable has been released; the change is then dropped.
                if (observable != null)
                    observable.notifyObservers(null, data);
            }
        }
    }

    public static void registerObserver(String name, EventEye.IObserver o, Context context) {
        if (o == null)
            return;
        if (observable == null)
            observable = new EventEye.CustomObservable();
        observable.addObserver(name, o);
        // The receiver is registered once, when the count first reaches 1 and none exists; later
        // observers share it.
        if (observable.getObserverSize() == 1 && receiver == null) {
            receiver = new ConnectivityReceiver();
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter
                    .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityFilter.setPriority(1000);
            // Registered on the application context, which is also what both unregister paths use.
            context.getApplicationContext().registerReceiver(receiver,
                    connectivityFilter);
        }
    }

    public static void unregisterObserver(String name, EventEye.IObserver o, Context context) {
        if (observable == null)
            return;
        observable.deleteObserver(name, o);
        // Teardown happens only when the count reaches zero.
        if (observable.getObserverSize() == 0) {
            if (receiver != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }
            observable = null;
        }
    }

    /**
     * Drops every observer at once, whatever the count, then unregisters the receiver if one
     * exists.
     */
    public static void releaseObservers(Context context) {
        if (observable != null) {
            observable.clear();
            observable = null;
        }

        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
