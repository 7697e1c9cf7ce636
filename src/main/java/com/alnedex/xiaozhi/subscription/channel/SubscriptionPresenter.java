/*
 * Loads subscriptions in pages of 10 and chooses the view state for each result. refresh resets
 * paging and calls loadMore, which hands the current page to requestPage. requestPage advances
 * page before sending the request, and the error callback rolls it back, so the next loadMore
 * retries a failed page. The loading and endReached flags are shared with the callbacks and block
 * overlapping or useless requests.
 */
package com.alnedex.xiaozhi.subscription.channel;

import android.support.annotation.NonNull;

import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;

import java.util.List;

class SubscriptionPresenter implements SubscriptionContract.Presenter {

    private final SubscriptionRepository repository;
    private final SubscriptionContract.SubscriptionView view;

    private boolean needsInitialLoad = true;
    private boolean loading = false;
    private boolean endReached = false;

    private int page;

    SubscriptionPresenter(@NonNull SubscriptionRepository repository,
                                 @NonNull SubscriptionContract.SubscriptionView view) {
        this.repository = repository;
        this.view = view;

        view.attachPresenter(this);
    }

    @Override
    public void onRefresh() {
        needsInitialLoad = true;
    }

    @Override
    public void refresh() {

        page = 1;
        loading = false;
        endReached = false;

        if (needsInitialLoad) {
            view.showLoading();
            needsInitialLoad = false;
        }
        loadMore();

    }

    @Override
    public void loadMore() {
        requestPage(10, page);
    }

    /**
     * page holds the value before the increment: after refresh, the request goes out for page 1,
     * this.page becomes 2, and the next loadMore asks for page 2.
     */
    private void requestPage(int number, final int page) {
        if (loading || endReached) {
            return;
        }
        this.page++;
        loading = true;
        repository.loadSubscriptions(number, page, new SubscriptionDataSource.SubscriptionListCallback() {
            @Override
            public void onSuccess(List<Subscription> subscriptions) {
                loading = false;
                if (view.isViewActive()) {
                    if (subscriptions.isEmpty()) {
                        // An empty first page shows the guide; an empty later page ends paging
                        // until the next refresh.
                        if (page == 1) {
                            view.showEmpty();
                        } else {
                            endReached = true;
                        }
                    } else {
                        if (page == 1) {
                            view.showSubscriptions(subscriptions);
                        } else {
                            view.appendSubscriptions(subscriptions);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                loading = false;
                SubscriptionPresenter.this.page = page;
                if (view.isViewActive()) {
                    view.saveViewState();
                }
            }
        });
    }

    @Override
    public void onSubscriptionClick(String source) {
        view.openMediaPage(source);
    }

}
