/*
 * Shows the followed media sources as a scrolling list and acts as the view side of the
 * subscription screen. Constructing the fragment creates a SubscriptionPresenter over the shared
 * repository, and the presenter attaches itself back through attachPresenter, so presenter is set
 * before any lifecycle call. onResume asks the presenter to refresh, and scrolling near the end
 * asks it for the next page. The presenter answers by switching between the loading, list and
 * empty guide views, and each switch is also reported to the hosting activity when that activity
 * implements PageCallback.
 */
package com.alnedex.xiaozhi.subscription.channel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.CommonUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.main.fragment.NewsBaseFragment;
import com.alnedex.xiaozhi.main.listener.PageCallback;
import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;
import com.alnedex.xiaozhi.subscription.data.local.LocalSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.remote.RemoteSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.mediapage.SubscriptionMediaPageActivity;
import com.alnedex.xiaozhi.widget.ILoadingRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends NewsBaseFragment implements SubscriptionContract.SubscriptionView {

    /**
     * Set during construction, when the presenter's constructor calls attachPresenter.
     */
    private SubscriptionContract.Presenter presenter;

    private SubscriptionAdapter adapter;

    private ILoadingRelativeLayout loadingView;
    private View guideView;
    private RecyclerView recyclerView;

    /**
     * Null unless the activity implements PageCallback; setLoadingState then does nothing.
     */
    private PageCallback loadingHost;

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    /**
     * The new presenter is not stored here; it reaches this fragment through attachPresenter.
     */
    public SubscriptionFragment() {
        new SubscriptionPresenter(
                SubscriptionRepository.getInstance(
                        RemoteSubscriptionDataSource.getInstance(),
                        LocalSubscriptionDataSource.getInstance()
                ), this);
    }

    @Override
    public void attachPresenter(SubscriptionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public interface SubscriptionClickListener {

        /**
         * No-op listener the adapter uses when it is given a null listener.
         */
        SubscriptionClickListener EMPTY = new SubscriptionClickListener() {
            @Override
            public void onItemClick(Subscription subscription) {
            }
        };

        void onItemClick(Subscription subscription);

    }

    /**
     * Passes the tapped item's source through the presenter, which opens that source's media page.
     */
    private SubscriptionClickListener clickListener = new SubscriptionClickListener() {
        @Override
        public void onItemClick(Subscription subscription) {
            presenter.onSubscriptionClick(subscription.getSource());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with an empty list and is created once per fragment instance, so it
        // keeps its rows when the view is recreated.
        adapter = new SubscriptionAdapter(new ArrayList<Subscription>(0), clickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.subscription_fragment, container, false);

        loadingView = (ILoadingRelativeLayout) root.findViewById(R.id.subscriptionLoadingView);
        guideView = root.findViewById(R.id.subscriptionGuideRL);
        recyclerView = (RecyclerView) root.findViewById(R.id.subscriptionRV);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page once the last visible row is within three rows of the
                // end; with 10 rows, last visible position 7 gives 7 + 3 = 10 and triggers. This
                // runs on every scroll event, and the presenter's loading and endReached flags
                // drop the repeated calls.
                if (layoutManager.findLastVisibleItemPosition() + 3 >= layoutManager.getItemCount()) {
                    presenter.loadMore();
                }
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof PageCallback) {
            loadingHost = (PageCallback) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume; the loading view appears only the first time or
        // after captureViewState.
        presenter.refresh();
    }

    @Override
    protected void onVisible2() {
        super.onVisible2();
        // When the page becomes visible, re-reports to the host whether loading is still in
        // progress, judged by whether the loading view is visible.
        setLoadingState(loadingView != null && loadingView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onListVisibility(boolean isOpen) {

    }

    @Override
    protected String applyRestoredState() {
        return "0x010180";
    }

    /**
     * Only while resumed and visible to the user: marks that the loading view should show again,
     * then reloads from page 1.
     */
    public void captureViewState() {
        if (isResumed() && getUserVisibleHint()) {
            presenter.onRefresh();
            presenter.refresh();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        recyclerView.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        setLoadingState(true);
    }

    @Override
    public void showSubscriptions(List<Subscription> subscriptions) {
        adapter.setSubscriptions(subscriptions);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        recyclerView.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.GONE);
        setLoadingState(false);
    }

    @Override
    public void appendSubscriptions(List<Subscription> subscriptions) {
        adapter.addSubscriptions(subscriptions);
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        recyclerView.setVisibility(View.GONE);
        guideView.setVisibility(View.VISIBLE);
        setLoadingState(false);
    }

    @Override
    public void saveViewState() {
        // The presenter calls this when a load fails, so a failure shows the same guide view as an
        // empty result.
        showEmpty();
    }

    @Override
    public void openMediaPage(String source) {
        SubscriptionMediaPageActivity.start(getContext(), source);
    }

    @Override
    public boolean isViewActive() {
        // Active only while the fragment is added, so the presenter drops results that arrive
        // after removal.
        return isAdded();
    }

    /**
     * Maps the flag onto the host's onStart2 callback while loading and its onSuccess callback
     * otherwise.
     */
    private void setLoadingState(boolean isLoading) {
        if (loadingHost != null) {
            if (isLoading) {
                loadingHost.onStart2();
            } else {
                loadingHost.onSuccess();
            }
        }
    }

    /**
     * Binds each Subscription to a row showing its logo, its source name and its follower count.
     */
    private static class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

        private List<Subscription> subscriptions;
        private SubscriptionClickListener clickListener;

        SubscriptionAdapter(List<Subscription> subscriptions, SubscriptionClickListener clickListener) {
            this.subscriptions = subscriptions;
            // A null listener becomes the no-op EMPTY, so row clicks need no null check.
            this.clickListener = (clickListener == null) ? SubscriptionClickListener.EMPTY : clickListener;
        }

        void setSubscriptions(List<Subscription> list) {
            // Stores the given list object itself, which later appends then modify.
            subscriptions = list;
            notifyDataSetChanged();
        }

        void addSubscriptions(List<Subscription> list) {
            subscriptions.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.subscription_item, null);
            return new SubscriptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            final Subscription subscription = subscriptions.get(position);
            GlideImageLoader.getInstance()
                    .loadImage(context, holder.logoView, subscription.getLogoUrl(),
                            R.drawable.media_logo_default, true);
            holder.nameView.setText(subscription.getSource());
            // Fills the follower count into the follower_count string resource.
            holder.followerCountView.setText(context.getString(R.string.follower_count, subscription.getFollowersCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommonUtils.isQuickClick reports as quick repeats are ignored.
                    if (CommonUtils.isQuickClick()) {
                        return;
                    }
                    clickListener.onItemClick(subscription);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return subscriptions == null ? 0 : subscriptions.size();
        }

        class SubscriptionViewHolder extends RecyclerView.ViewHolder {

            ImageView logoView;
            TextView nameView;
            TextView followerCountView;

            SubscriptionViewHolder(View view) {
                super(view);
                logoView = (ImageView) view.findViewById(R.id.subscriptionLogoIV);
                nameView = (TextView) view.findViewById(R.id.subscriptionSourceTV);
                followerCountView = (TextView) view.findViewById(R.id.subscriptionFollowerCountTV);
            }
        }
    }

}
