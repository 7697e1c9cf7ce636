/*
 * Contract shared by the repository and its local and remote sources. Every operation reports
 * through its own callback with either onSuccess or onError, except isSubscribed, which answers at
 * once. An implementation may call onError for an operation it does not support, and the
 * repository then asks the other source. The change action is a code; the local source treats 1 as
 * subscribe and 2 as unsubscribe.
 */
package com.alnedex.xiaozhi.subscription.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.List;

public interface SubscriptionDataSource {

    interface SubscriptionListCallback {
        void onSuccess(List<Subscription> summaryList);

        void onError();
    }

    interface SubscriptionCallback {
        void onSuccess(Subscription subscription);

        void onError();
    }

    interface SubscriptionChangeCallback {
        void onSuccess();

        void onError();
    }

    interface FlowNewsCallback {
        void onSuccess(List<FlowNewsinfo> newsList);

        void onError();
    }

    void loadSubscriptions(int start, int count, @NonNull SubscriptionListCallback callback);

    void loadSubscription(@NonNull String source, @NonNull SubscriptionCallback callback);

    void changeSubscription(@NonNull String source, int action, @NonNull SubscriptionChangeCallback callback);

    boolean isSubscribed(@NonNull String source);

    void loadSourceNews(@NonNull String source, int type, @Nullable String pullJson, @NonNull FlowNewsCallback callback);
}
