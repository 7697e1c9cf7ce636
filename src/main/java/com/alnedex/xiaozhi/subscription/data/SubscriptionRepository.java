/*
 * Combines a remote and a local SubscriptionDataSource behind a single instance. Subscription
 * lists and source news come from the remote source. A single subscription is asked of the local
 * source first, then fetched remotely on error, and the result is cached by source. Subscription
 * changes go to both sources, and isSubscribed reads only local state. The "subscribed_sources"
 * string set in shared preferences is the state it shares with LocalSubscriptionDataSource.
 */
package com.alnedex.xiaozhi.subscription.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionRepository implements SubscriptionDataSource {
    /**
     * Created by the first getInstance call; later calls ignore their arguments and return this
     * first instance.
     */
    private static SubscriptionRepository instance = null;
    private final SubscriptionDataSource remoteSource;
    private final SubscriptionDataSource localSource;
    /**
     * Created lazily by either branch of loadSubscription and keyed by the requested source, in
     * insertion order.
     */
    private Map<String, Subscription> cachedSubscriptions;
    private boolean loaded = false;

    private SubscriptionRepository(@NonNull SubscriptionDataSource remoteSource,
            @NonNull SubscriptionDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    public static SubscriptionRepository getInstance(SubscriptionDataSource remoteSource, SubscriptionDataSource localSource) {
        if (instance == null) {
            instance = new SubscriptionRepository(remoteSource, localSource);
        }

        return instance;
    }

    @Override
    public void loadSubscriptions(int start, int count, @NonNull final SubscriptionListCallback callback) {
        remoteSource.loadSubscriptions(start, count, new SubscriptionListCallback() {
            @Override
            public void onSuccess(List<Subscription> subscriptionList) {
                // The caller is notified before the preference set is updated.
                callback.onSuccess(subscriptionList);
                // An empty page leaves the stored set untouched. A non-empty page adds its sources
                // to it, so earlier pages and local subscriptions stay.
                if (!subscriptionList.isEmpty()) {
                    Set<String> sourceSet = SharedPreferenceStorage.getStringSet(XZAplication.getInstance(),
                            "subscribed_sources", new HashSet<String>());
                    for (Subscription subscription : subscriptionList) {
                        sourceSet.add(subscription.getSource());
                    }

                    SharedPreferenceStorage.applyStringSet(XZAplication.getInstance(), "subscribed_sources", sourceSet);
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void loadSubscription(@NonNull final String source, @NonNull final SubscriptionCallback callback) {
        // LocalSubscriptionDataSource always answers this with onError, so with it as the local
        // source every lookup goes to the remote source.
        localSource.loadSubscription(source, new SubscriptionCallback() {
            @Override
            public void onSuccess(Subscription subscription) {
                if (cachedSubscriptions == null) {
                    cachedSubscriptions = new LinkedHashMap<>();
                }
                // The key is the requested source, not the source read from the reply.
                cachedSubscriptions.put(source, subscription);
                callback.onSuccess(subscription);

            }

            @Override
            public void onError() {
                remoteSource.loadSubscription(source, new SubscriptionCallback() {
                    @Override
                    public void onSuccess(Subscription subscriptionList) {
                        if (cachedSubscriptions == null) {
                            cachedSubscriptions = new LinkedHashMap<>();
                        }
                        // The remote source can deliver null when the reply's data is empty, and
                        // that null is cached and passed on as a success.
                        cachedSubscriptions.put(source, subscriptionList);
                        callback.onSuccess(subscriptionList);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }
        });
    }

    @Override
    public void changeSubscription(@NonNull final String source, int type, @NonNull final SubscriptionChangeCallback callback) {
        // Both sources get the same callback. The local one never calls it, so the caller hears
        // only the remote result, while the local set is already updated whatever the remote
        // request does.
        localSource.changeSubscription(source, type, callback);
        remoteSource.changeSubscription(source, type, callback);
    }

    @Override
    public boolean isSubscribed(@NonNull String source) {
        // Reads the local preference set, so it reports true right after a local subscribe, even
        // before the remote request answers.
        return localSource.isSubscribed(source);
    }

    @Override
    public void loadSourceNews(@NonNull String source, int pullType, @Nullable String pullJson, @NonNull FlowNewsCallback callback) {
        remoteSource.loadSourceNews(source, pullType, pullJson, callback);
    }
}
