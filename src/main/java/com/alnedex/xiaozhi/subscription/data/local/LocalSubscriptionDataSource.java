/*
 * Stores which sources are subscribed in the "subscribed_sources" string set in shared
 * preferences, reached through a single lazily created instance. It implements only
 * changeSubscription and isSubscribed. The three load methods call onError at once, so the
 * repository falls back to the remote source or reports failure.
 */
package com.alnedex.xiaozhi.subscription.data.local;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;

import java.util.HashSet;
import java.util.Set;

public class LocalSubscriptionDataSource implements SubscriptionDataSource {
    private static LocalSubscriptionDataSource instance;

    public static LocalSubscriptionDataSource getInstance() {
        if (instance == null) {
            instance = new LocalSubscriptionDataSource();
        }
        return instance;
    }

    private LocalSubscriptionDataSource() {
    }

    @Override
    public void loadSubscriptions(int start, int count, @NonNull SubscriptionListCallback callback) {
        callback.onError();
    }

    @Override
    public void loadSubscription(@NonNull String source, @NonNull SubscriptionCallback callback) {
        // The immediate onError is what makes the repository try the remote source.
        callback.onError();
    }

    @Override
    public void changeSubscription(@NonNull String source, int type, @NonNull SubscriptionChangeCallback callback) {
        Set<String> subscribedSources = SharedPreferenceStorage.getStringSet(XZAplication.getInstance(),
                "subscribed_sources", new HashSet<String>());
        // Saves only when the set actually changes, so subscribing twice or unsubscribing an
        // absent source writes nothing.
        boolean needSave = false;
        // Any code other than 1 or 2 leaves the set untouched.
        switch (type) {
            // subscribe
            case 1:
                if (!subscribedSources.contains(source)) {
                    subscribedSources.add(source);
                    needSave = true;
                }
                break;

            // unsubscribe
            case 2:
                if (subscribedSources.contains(source)) {
                    subscribedSources.remove(source);
                    needSave = true;
                }
                break;
        }

        // The callback is never called here; when this runs through the repository, the remote
        // source reports the outcome.
        if (needSave) {
            SharedPreferenceStorage.applyStringSet(XZAplication.getInstance(), "subscribed_sources", subscribedSources);
        }
    }

    @Override
    public boolean isSubscribed(@NonNull String source) {
        Set<String> subscribedSources = SharedPreferenceStorage.getStringSet(XZAplication.getInstance(),
                "subscribed_sources", new HashSet<String>());

        // The null check covers storage returning no set, in which case the answer is false.
        return subscribedSources != null && subscribedSources.contains(source);
    }

    @Override
    public void loadSourceNews(@NonNull String source, int pullType, @Nullable String pullJson, @NonNull FlowNewsCallback callback) {
        callback.onError();
    }
}
