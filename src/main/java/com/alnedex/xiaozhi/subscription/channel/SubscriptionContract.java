/*
 * Defines the two sides of the subscription list screen. The view attaches its Presenter and
 * forwards resume, refresh, paging and clicks to it. The presenter sends back list, loading, empty
 * and navigation commands.
 */
package com.alnedex.xiaozhi.subscription.channel;

import com.alnedex.xiaozhi.subscription.Lifecycle;
import com.alnedex.xiaozhi.subscription.PresentableView;
import com.alnedex.xiaozhi.subscription.data.Subscription;

import java.util.List;

interface SubscriptionContract {

    interface Presenter extends Lifecycle {

        void onSubscriptionClick(String source);

        void onRefresh();

        void loadMore();

    }

    interface SubscriptionView extends PresentableView<Presenter> {

        void openMediaPage(String source);

        void showSubscriptions(List<Subscription> subscriptions);

        void appendSubscriptions(List<Subscription> subscriptions);

        void showLoading();

        void saveViewState();

        void showEmpty();

    }

}
