/*
 * Registry, per instance, of java.util.Observable objects keyed by name. Notifications are
 * delivered at once on the caller's thread. Every method is synchronized on the instance.
 */
package com.alnedex.se.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {

    private HashMap<String, CustomObservable> observables = new HashMap<String, NotificationCenter.CustomObservable>();

    public synchronized void addObserver(String key, Observer obj) {
        CustomObservable observable = observables.get(key);
        if(observable == null) {
            observable = new CustomObservable();
            observables.put(key, observable);
        }
        // Deleting first means adding the same observer twice still gives one notification.
        observable.deleteObserver(obj);
        observable.addObserver(obj);
    }

    public synchronized void removeObserver(String key, Observer obj) {
        Observable observable = observables.get(key);
        if(observable != null) {
            observable.deleteObserver(obj);
        }
    }

    public synchronized void postNotification(String key, Bundle arg) {
        CustomObservable obs = observables.get(key);
        if(obs != null) {
            // Observable.notifyObservers does nothing unless setChanged was called first.
            obs.setChanged();
            obs.notifyObservers(arg);
        }
    }

    /**
     * Removes every key; the center can still be used for new registrations.
     */
    public synchronized void release() {
        if (observables != null) {
            observables.clear();
        }
    }

    private class CustomObservable extends Observable {
        public CustomObservable() {
            super();
        }

        /**
         * Because the override is declared in this package, postNotification can call setChanged,
         * which java.util.Observable keeps protected.
         */
        @Override
        protected void setChanged() {
            super.setChanged();
        }
    }
}
