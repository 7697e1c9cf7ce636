/*
 * Drives a media source page: refresh reloads the user's channel lists, the source's header data
 * and the first batch of news, and loadMore pages on from there. Paging keeps its place in
 * lastContentId, taken from the last item of the latest non-empty batch. The follow toggle works
 * only once the subscription header has loaded. After a new subscribe it may also add a
 * fixed-scenario channel to the user's interests and show a hint overlay. Every repository
 * callback checks view.isViewActive before touching the view, and subscription and channel changes
 * are broadcast through EventEye.
 */
package com.alnedex.xiaozhi.subscription.mediapage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;
import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.local.LocalSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.remote.RemoteSubscriptionDataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class MediaPagePresenter implements SubscriptionMediaPageContract.Presenter {
    @NonNull
    private final String mediaId;
    @NonNull
    private final SubscriptionRepository repository;
    @NonNull
    private final SubscriptionMediaPageContract.MediaPageView view;
    /**
     * Null until loadSubscription succeeds, and follow returns early while it is null; its
     * subscribed flag comes from repository.isSubscribed rather than from the loaded data.
     */
    private Subscription subscription;
    /**
     * Paging cursor passed to loadSourceNews; an empty batch leaves it unchanged, so the next
     * loadMore requests the same position again.
     */
    private String lastContentId;
    /**
     * Filled by the InterestTools callbacks in loadChannels; on success autoSubscribe moves one
     * entry from allChannels into this list.
     */
    private ArrayList<UserInterest> subscribedChannels;
    private ArrayList<UserInterest> allChannels;

    MediaPagePresenter(@NonNull String mediaId, @NonNull SubscriptionRepository repository, @NonNull SubscriptionMediaPageContract.MediaPageView view) {
        this.mediaId = mediaId;
        this.repository = repository;
        this.view = view;

        // Hands this presenter to the view during construction, so the view has it before any call
        // to refresh.
        view.attachPresenter(this);
    }

    @Override
    public void refresh() {
        // Replaces both channel lists with new empty ones, which the InterestTools callbacks then
        // refill.
        loadChannels();
        // Clearing the cursor makes loadMore start from the first page.
        lastContentId = null;
        view.saveViewState();
        // The divider stays hidden until loadFeeds receives a non-empty batch.
        view.hideDivider();
        loadSubscription(mediaId);
        loadMore();
    }

    /**
     * Each InterestTools call gets a callback that uses only one of its three hooks: onUserSuccess
     * for the user's channels and onAllSuccess for all channels; a null result leaves that list
     * empty.
     */
    private void loadChannels() {
        subscribedChannels = new ArrayList<>();
        allChannels = new ArrayList<>();
        InterestTools.getUserChannels(XZAplication.getInstance(), new InterestTools.UserChannelCallBack() {
            @Override
            public void onUserSuccess(ArrayList<UserInterest> userNames) {
                if (userNames != null) {
                    subscribedChannels.addAll(userNames);
                }
            }

            @Override
            public void onAllSuccess(ArrayList<UserInterest> userNames) {

            }

            @Override
            public void onVideoSuccess(ArrayList<UserInterest> userNames) {

            }
        });
        InterestTools.getAllChannel(XZAplication.getInstance(), new InterestTools.UserChannelCallBack() {
            @Override
            public void onUserSuccess(ArrayList<UserInterest> userNames) {

            }

            @Override
            public void onAllSuccess(ArrayList<UserInterest> userNames) {
                if (userNames != null) {
                    allChannels.addAll(userNames);
                }
            }

            @Override
            public void onVideoSuccess(ArrayList<UserInterest> userNames) {

            }
        });
    }

    @Override
    public void loadMore() {
        // Right after refresh clears the cursor, this fetches the first batch; otherwise it
        // fetches the batch after the last item shown.
        loadFeeds(mediaId, lastContentId);
    }

    private void loadSubscription(final String mediaId) {
        repository.loadSubscription(mediaId, new SubscriptionDataSource.SubscriptionCallback() {
            @Override
            public void onSuccess(Subscription subscription) {
                if (view.isViewActive()) {
                    MediaPagePresenter.this.subscription = subscription;
                    // Overwrites the loaded subscribed flag with the repository's own state before
                    // the follow button is shown and enabled.
                    MediaPagePresenter.this.subscription.setSubscribed(repository.isSubscribed(mediaId));
                    view.showBackground(subscription.getBackgroundImageUrl());
                    view.showLogo(subscription.getLogoUrl());
                    view.showFollowerCount(subscription.getFollowersCount());
                    view.hideLoading();
                    view.showSourceName(mediaId);
                    view.showDescription(subscription.getDescription());
                    view.showFollowState(MediaPagePresenter.this.subscription.isSubscribed());
                    view.setFollowEnabled(true);
                }
            }

            @Override
            public void onError() {
                if (view.isViewActive()) {
                    view.setFollowEnabled(false);
                }
            }
        });
    }

    private void loadFeeds(String mediaId, String lastContentId) {
        final SubscriptionDataSource.FlowNewsCallback callback = new SubscriptionDataSource.FlowNewsCallback() {
            @Override
            public void onSuccess(List<FlowNewsinfo> newsInfoList) {
                if (view.isViewActive()) {
                    // An empty batch shows the empty view even on a later page, and the cursor
                    // does not move.
                    if (newsInfoList.isEmpty()) {
                        view.showEmptyView();
                    } else {
                        // The last item's content_id becomes the cursor: a batch with ids a, b, c
                        // sets it to c, so the next loadMore asks for items after c.
                        MediaPagePresenter.this.lastContentId = newsInfoList.get(newsInfoList.size() - 1).content_id;
                        view.showDivider();
                        // Hands the view a new ArrayList copy rather than the callback's list.
                        view.showNews(new ArrayList<>(newsInfoList));
                    }
                }
            }

            @Override
            public void onError() {
                if (view.isViewActive()) {
                    view.onLoadError();
                }
            }
        };
        repository.loadSourceNews(mediaId, 10, lastContentId, callback);
    }

    @Override
    public void onExit() {
        view.closePage();
    }

    @Override
    public void follow(@NonNull final Context context) {
        if (subscription == null) {
            return;
        }
        // Disabled while the change request runs; both callbacks enable it again if the view is
        // still active.
        view.setFollowEnabled(false);
        // Captured once, so the request action and the success handler both use the state at tap
        // time.
        final boolean wasSubscribed = subscription.isSubscribed();
        // 2 unsubscribes, 1 subscribes
        int action = wasSubscribed ? 2 : 1;
        if (wasSubscribed) {
            AnalyticsReporter.logEvent(context, "subscription_media_page_unsubscribe");
        } else {
            AnalyticsReporter.logEvent(context, "subscription_media_page_subscribe");
        }
        // The change goes through the repository singleton built from the remote and local
        // sources, not through the repository field.
        SubscriptionRepository.getInstance(
                RemoteSubscriptionDataSource.getInstance(),
                LocalSubscriptionDataSource.getInstance()
        ).changeSubscription(mediaId, action, new SubscriptionDataSource.SubscriptionChangeCallback() {
            @Override
            public void onSuccess() {
                // Flips the flag and moves the count by one: 10 followers becomes 11 on subscribe,
                // or 9 on unsubscribe.
                subscription.setSubscribed(!wasSubscribed);
                int followersCount = subscription.getFollowersCount();
                followersCount += !wasSubscribed ? 1 : -1;
                subscription.setFollowersCount(followersCount);
                // Only the displayed count is clamped; the stored subscription keeps the raw
                // value, so unsubscribing at 0 shows 0 but stores -1.
                if (followersCount < 0) {
                    followersCount = 0;
                }
                // The change is broadcast even if the page has closed, so other observers still
                // get the updated subscription.
                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBSCRIPTION_INFO", subscription);
                EventEye.notifyObservers("SUBSCRIPTION_CHANGED", null, bundle);
                if (view.isViewActive()) {
                    view.showFollowState(!wasSubscribed);
                    view.setFollowEnabled(true);
                    view.showFollowerCount(followersCount);

                    // Runs only after a new subscribe, and only when the hint overlay is not
                    // already on screen.
                    if (!view.isHudShown() && !wasSubscribed) {
                        autoSubscribe(context);
                    }
                }
            }

            @Override
            public void onError() {
                if (view.isViewActive()) {
                    view.setFollowEnabled(true);
                }
            }
        });
    }

    @Override
    public void onHudClick() {
        // Broadcasts the same scenario id that autoSubscribe adds, then asks the view to open the
        // home page.
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_SCENARIO", "0x010180");
        EventEye.notifyObservers("ACTION_UPDATE_TARGET_SCENARIO", null, bundle);
        view.openHome();
    }

    private void autoSubscribe(final Context context) {
        // If the user already has that channel, only the hint is shown and no request is sent.
        for (UserInterest channel : subscribedChannels) {
            if ("0x010180".equals(channel.scenarioId)) {
                // already subscribed
                showSubscribeHint(context);
                return;
            }
        }
        UserInterest userInterestSE = null;
        // Takes the first matching entry from the full channel list; with no match nothing happens
        // and no hint appears.
        for (UserInterest dataSE : allChannels) {
            if ("0x010180".equals(dataSE.scenarioId)) {
                userInterestSE = dataSE;
                break;
            }
        }
        if (userInterestSE == null) {
            return;
        }
        // Sends the current subscriptions plus the new channel as one update; the local lists
        // change only after the request succeeds.
        ArrayList<UserInterest> list = new ArrayList<>(subscribedChannels);
        list.add(userInterestSE);
        final UserInterest target = userInterestSE;
        DataApi.updateRequest(InterestTools.getUpdateInterestsStr(list), new DataCallback() {
            @Override
            public void onSuccess(JSONObject s) {
                // Moves the channel between the lists, stores the current time under the user's
                // key and saves both lists, then broadcasts the new subscribed list.
                subscribedChannels.add(target);
                allChannels.remove(target);

                SharedPreferenceStorage.saveLongCommonPreference(XZAplication.getInstance(),
                        InterestTools.getCurrentUserTimeName(XZAplication.getInstance()), System.currentTimeMillis());
                InterestTools.saveChannel(XZAplication.getInstance(), subscribedChannels, allChannels);

                Bundle bundle = new Bundle();
                bundle.putString("data", "ACTION_UPDATE_INTEREST_USER");
                bundle.putParcelableArrayList("data2", subscribedChannels);
                EventEye.notifyObservers("ACTION_UPDATE_INTEREST_USER", null, bundle);
                if (view.isViewActive()) {
                    showSubscribeHint(context);
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows the overlay only while the stored counter is below 3 and bumps it each time, so a
     * counter starting at 0 allows three showings.
     */
    private void showSubscribeHint(@NonNull Context context) {
        int count = SharedPreferenceStorage.getIntCommonPreference(context, "subscription_hud_shown_count");
        if (count < 3) {
            view.showHud();
            SharedPreferenceStorage.saveIntCommonPreferenceApply(context, "subscription_hud_shown_count", count + 1);
        }
    }
}
