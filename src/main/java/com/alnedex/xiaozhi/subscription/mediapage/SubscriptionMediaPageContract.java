/*
 * Pairs the media page presenter with its view. The presenter takes user actions (follow, load
 * more, HUD tap, exit) and, through Lifecycle, the refresh the view calls. The view exposes show
 * and hide methods for the header, follow state, news list, HUD and dividers.
 * SubscriptionMediaPageFragment implements the view and receives its presenter through
 * attachPresenter, which it must have before its view is created.
 */
package com.alnedex.xiaozhi.subscription.mediapage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.subscription.Lifecycle;
import com.alnedex.xiaozhi.subscription.PresentableView;

import java.util.List;

public interface SubscriptionMediaPageContract {
    public interface Presenter extends Lifecycle {
        void follow(@NonNull Context context);

        void loadMore();

        void onHudClick();

        void onExit();
    }

    public interface MediaPageView extends PresentableView<Presenter> {
        void showBackground(String backgroundUrl);

        void showLogo(String logoUrl);

        void showFollowState(boolean followed);

        void showFollowerCount(int followerCount);

        void showDescription(String description);

        void showSourceName(String sourceName);

        void showEmptyView();

        void onLoadError();

        void setFollowEnabled(boolean enabled);

        void hideLoading();

        void showNews(List<FlowNewsinfo> newinfoList);

        void closePage();

        void saveViewState();

        void showHud();

        boolean isHudShown();

        void openHome();

        void showDivider();

        void hideDivider();
    }
}
