/*
 * Shows one source's page: a header with background, logo, name, follower count, follow buttons,
 * description and divider, above a news list fed by ChannelListAdapter and loaded in pages on
 * pull-up. Clicks and pulls go to the presenter, which fills the page through the MediaPageView
 * methods. attachPresenter must run before onCreateView, because that method calls
 * presenter.refresh. onResume and onPause enter and leave the "0x010180" list scenario, the same
 * tag the remote source puts on each news item.
 */
package com.alnedex.xiaozhi.subscription.mediapage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.MutableBoolean;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.adapter.ChannelListAdapter;
import com.alnedex.xiaozhi.main.fragment.ChannelFragment;
import com.alnedex.xiaozhi.widget.IListView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionMediaPageFragment extends ChannelFragment implements View.OnClickListener,
        SubscriptionMediaPageContract.MediaPageView {
    private IListView newsListView;
    private ImageView exitButton;
    private TextView hudView;
    private ImageView backgroundImage;
    private ImageView logoImage;
    private TextView sourceNameText;
    private TextView followerCountText;
    private TextView followButton;
    private TextView followingButton;
    private TextView descriptionText;
    private View dividerView;
    private ChannelListAdapter newsAdapter;
    private SubscriptionMediaPageContract.Presenter presenter;

    public static SubscriptionMediaPageFragment newInstance() {
        return new SubscriptionMediaPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate with an empty list, so it outlives view recreation and exists before
        // onCreateView sets it on the list; showNews later appends to it.
        newsAdapter = new ChannelListAdapter(getActivity(), new ArrayList<FlowNewsinfo>(0),
                SubscriptionMediaPageFragment.class.getSimpleName(), new MutableBoolean(false), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.subscription_media_page_fragment, container, false);
        exitButton = (ImageView) contentView.findViewById(R.id.exitIV);
        hudView = (TextView) contentView.findViewById(R.id.subscriptionHudTV);
        newsListView = (IListView) contentView.findViewById(R.id.subscriptionContentLV);
        // Inflated without a parent and added as a list header, so the source details scroll
        // together with the news rows.
        View contentHeader = View.inflate(getContext(), R.layout.subscription_detail_view, null);
        backgroundImage = (ImageView) contentHeader.findViewById(R.id.subscriptionBgIV);
        logoImage = (ImageView) contentHeader.findViewById(R.id.subscriptionLogoIV);
        sourceNameText = (TextView) contentHeader.findViewById(R.id.subscriptionSourceTV);
        followerCountText = (TextView) contentHeader.findViewById(R.id.subscriptionFollowerCountTV);
        followButton = (TextView) contentHeader.findViewById(R.id.subscriptionFollowTV);
        followingButton = (TextView) contentHeader.findViewById(R.id.subscriptionFollowingTV);
        descriptionText = (TextView) contentHeader.findViewById(R.id.subscriptionDescTV);
        dividerView = contentHeader.findViewById(R.id.subscriptionDividerView);
        newsListView.addHeaderView(contentHeader);
        newsListView.setAdapter(newsAdapter);
        // Pull-down is ignored; only pull-up asks for the next page, and showNews, showEmptyView
        // or onLoadError then ends that load.
        newsListView.setPullEventListener(new IListView.PullEventListener() {
            @Override
            public void onPullDown() {
            }

            @Override
            public void onPullUp() {
                presenter.loadMore();
            }
        });
        // Called after the pull listener is set.
        newsListView.initPullMode();

        exitButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followingButton.setOnClickListener(this);
        hudView.setOnClickListener(this);

        // The presenter must already be set through attachPresenter, because refresh runs during view
        // creation.
        presenter.refresh();

        AnalyticsReporter.logEvent(getContext(), "subscription_media_page_show");
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entered on resume and exited on pause, so each visible period forms one pair. The same
        // string tags the news items and is returned by applyRestoredState.
        DataSdkFacade.enterListScenario("0x010180");
        // Redraws the rows already loaded each time the page comes back to the front.
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataSdkFacade.exitListScenario("0x010180");
    }

    @Override
    protected String applyRestoredState() {
        return "0x010180";
    }

    @Override
    public void attachPresenter(SubscriptionMediaPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isViewActive() {
        // The view counts as active only while the fragment is added to its activity.
        return isAdded();
    }

    @Override
    public void showBackground(String backgroundUrl) {
        GlideImageLoader.getInstance().loadImage(getContext(), backgroundImage,
                backgroundUrl, R.drawable.media_banner_default, true);
    }

    @Override
    public void showLogo(String logoUrl) {
        GlideImageLoader.getInstance().loadImage(getContext(), logoImage,
                logoUrl, R.drawable.media_logo_default, true);
    }

    @Override
    public void showFollowerCount(int followerCount) {
        // The count is formatted through the follower_count string resource.
        followerCountText.setText(getString(R.string.follower_count, followerCount));
    }

    @Override
    public void showSourceName(String name) {
        sourceNameText.setText(name);
    }

    @Override
    public void showDescription(String description) {
        descriptionText.setText(description);
    }

    @Override
    public void showNews(List<FlowNewsinfo> newinfoList) {
        newsAdapter.appendNews(newinfoList);
        // Appends rather than replaces, so each loadMore page stacks under the earlier ones, then
        // ends the pending pull-up.
        newsListView.finishLoad(2, null);
    }

    @Override
    public void showEmptyView() {
        // ends the pending pull-up so the footer spinner stops
        newsListView.finishLoad(2, null);
    }

    @Override
    public void onLoadError() {
        // A load error ends the pull-up the same way an empty result does, and shows nothing else.
        showEmptyView();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void saveViewState() {
        // Hides both follow buttons; neither shows again until showFollowState runs.
        followButton.setVisibility(View.GONE);
        followingButton.setVisibility(View.GONE);
    }

    @Override
    public void showFollowState(boolean following) {
        // Exactly one of the two follow buttons is visible after this call.
        if (following) {
            followButton.setVisibility(View.GONE);
            followingButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowEnabled(boolean enabled) {
        // Only the follow button is toggled; the following button stays enabled.
        followButton.setEnabled(enabled);
    }

    @Override
    public boolean isHudShown() {
        // isShown is true only when the HUD and all of its ancestors are visible.
        return hudView.isShown();
    }

    @Override
    public void showHud() {
        hudView.setVisibility(View.VISIBLE);
        AnalyticsReporter.logEvent(getContext(), "subscription_hud_show");
    }

    @Override
    public void openHome() {
        Intent i = new Intent(getContext(), MainHomeActivity.class);
        // Passes position 0 to MainHomeActivity under "target_position".
        i.putExtra("target_position", 0);
        getActivity().startActivity(i);
    }

    @Override
    public void showDivider() {
        // Sets list dividers and the header divider together; hideDivider uses INVISIBLE, so the
        // header keeps the divider's space.
        newsListView.setDividerHeight(2);
        dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDivider() {
        newsListView.setDividerHeight(0);
        dividerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void closePage() {
        // Ends the host activity, which closes the whole page.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitIV:
                presenter.onExit();
                break;

            case R.id.subscriptionHudTV:
                // Stores 3 under "subscription_hud_shown_count" before the presenter handles the
                // tap.
                SharedPreferenceStorage.saveIntCommonPreferenceApply(getContext(), "subscription_hud_shown_count", 3);
                presenter.onHudClick();
                AnalyticsReporter.logEvent(getContext(), "subscription_hud_click");
                break;

            case R.id.subscriptionFollowTV:
            // Follow and unfollow both lead to the same presenter.follow call.
            case R.id.subscriptionFollowingTV:
                presenter.follow(getContext());
                break;

            default:
                break;
        }
    }
}
