/*
 * Static event bus. Observers are grouped by a group name, and each group is a CustomObservable
 * that maps an event key to one weakly held IObserver. registerObserver creates a group when it is
 * first needed. unRegisterrObserver removes the group once its last entry is gone. notifyObservers
 * posts onUpdate calls to the main thread. destory drops every group; a later registerObserver
 * builds the map again, and until then notifications are dropped.
 */
package com.alnedex.se.event;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventEye {

    public static final int CMD_ADD = 1;
    public static final int CMD_DEL = 2;
    public static final int CMD_QUY = 3;
    public static final int CMD_UPD = 4;

    public static final String KEY_CMD = "cmd";
    public static final String KEY_DATA = "data";
    public static final String KEY_DATA_2 = "data2";

    /**
     * Static map shared by all callers; destory sets it to null.
     */
    private static HashMap<String, CustomObservable> observables = new HashMap<String, EventEye.CustomObservable>();

    public interface IObserver {
        void onUpdate(final CustomObservable observable, final Bundle bundle);
    }

    /**
     * 注册事件Key
     * 
     * @param group
     * @param eventKey
     * @param obj
     */
    public static void registerObserver(String group, String eventKey, IObserver obj) {
        // A null observer is ignored silently, but an empty event key reaches addObserver and
        // throws NullPointerException.
        if (obj == null)
            return;

        // Rebuilds the map after destory.
        if (observables == null)
            observables = new HashMap<String, EventEye.CustomObservable>();

        CustomObservable observable = observables.get(group);
        if (observable == null) {
            observable = new CustomObservable();
            observables.put(group, observable);
        }
        observable.addObserver(eventKey, obj);
    }

    /**
     * 解注册事件Key
     * 
     * @param eventKey
     * @param obj
     */
    public static void unRegisterrObserver(String group, String eventKey, IObserver obj) {
        if (obj != null && observables != null && observables.size() > 0) {
            CustomObservable observable = observables.get(group);
            if (observable != null) {
                observable.deleteObserver(eventKey, obj);
                // Once the group's last key is removed, the group is dropped, so a later
                // registration creates a new CustomObservable.
                if (observable.getObserverSize() == 0)
                    observables.remove(group);
            }
        }
    }

    /**
     * 通知事件Key的Observer
     * 
     * @param eventKey
     * @param data
     */
    public static void notifyObservers(String group, String eventKey, Bundle data) {
        if (observables == null)
            return;

        CustomObservable observable = observables.get(group);
        if (observable != null)
            observable.notifyObservers(eventKey, data);
    }

    public static void destory() {
        if (observables != null) {
            observables.clear();
            observables = null;
        }
    }

    public final static class CustomObservable {
        /**
         * Each key holds one observer through a weak reference, so the observer must be held
         * strongly elsewhere or it can disappear.
         */
        private HashMap<String, WeakReference<IObserver>> observers2 = new HashMap<String, WeakReference<IObserver>>();
        /**
         * Bound to the main looper, so onUpdate runs on the main thread whatever thread calls
         * notify.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        public void addObserver(String eventKey, IObserver obj) {
            if (TextUtils.isEmpty(eventKey) || obj == null)
                throw new NullPointerException();

            WeakReference<IObserver> ref = observers2.get(eventKey);
            if (ref != null && ref.get() != null) {
                ref.clear();
            }
            // Replaces any earlier observer for the key: registering A and then B under "k" leaves
            // only B.
            observers2.put(eventKey, new WeakReference<IObserver>(obj));
        }

        public void deleteObserver(String eventKey, IObserver obj) {
            // Removes whatever observer is stored under the key, whether or not it is obj.
            WeakReference<IObserver> ref = observers2.remove(eventKey);
            if (ref != null && ref.get() != null) {
                ref.clear();
            }
        }

        public void clear() {
            observers2.clear();
        }

        public void notifyObservers(String key, final Bundle arg) {
            // An empty or null key sends the update to every live observer in the group.
            final boolean isKeyEmpty = TextUtils.isEmpty(key);
            Iterator<Map.Entry<String, WeakReference<IObserver>>> it = observers2.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, WeakReference<IObserver>> entry = it.next();
                final WeakReference<IObserver> value = entry.getValue();
                if (value != null) {
                    final IObserver ref = value.get();
                    // Observers that have been garbage collected are removed while notifying.
                    if (ref == null) {
                        it.remove();
                        continue;
                    }
                    // Finishing Activities are removed as well and get no update.
                    if (ref instanceof Activity && ((Activity) ref).isFinishing()) {
                        value.clear();
                        it.remove();
                        continue;
                    }
                    if (isKeyEmpty || key.equals(entry.getKey())) {
                        // Delivery happens later on the main thread; the runnable holds the
                        // observer strongly until it runs.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ref.onUpdate(CustomObservable.this, arg);
                            }
                        });
                    }
                } else {
                    it.remove();
                }
            }
        }

        /**
         * Counts entries, including collected ones not yet removed by a notify pass.
         */
        public int getObserverSize() {
            return observers2.size();
        }
    }
}
