/*
 * Hosts the video channels as swipeable pages under a tab strip. It builds one ChannelFragment per
 * channel from the saved video channel list, reusing pages the child fragment manager still holds.
 * When an interest-update event arrives, it rebuilds the page list, reusing pages whose scenario
 * id is still present and removing the rest. It then keeps the previously selected channel
 * selected. userInterests and channelFragments are read by position against each other, and
 * pageSelectedIndex, kept current by the page listener, decides which page the lifecycle calls
 * reach.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.main.adapter.NewsPagerAdapter;
import com.alnedex.xiaozhi.main.ui.PagerSlidingTabStrip;
import com.alnedex.xiaozhi.widget.INetLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	/**
	 * Looked up by a channel's position in userInterests during updateInterests. This list and
	 * userInterests are the objects given to the pager adapter, and both are later refilled in
	 * place.
	 */
	private ArrayList<NewsBaseFragment> channelFragments;

	private NewsPagerAdapter channelAdapter;

	private ArrayList<UserInterest> userInterests;

	/**
	 * Updated only by the tab strip's page listener. Every lifecycle forwarder range-checks it
	 * before use.
	 */
	private int pageSelectedIndex = 0;
	private INetLinearLayout netContainer;
	public static VideoFragment newInstance() {

		VideoFragment fragment = new VideoFragment();

		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.channel_video, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.video_tabs);
		viewPager = (ViewPager) view.findViewById(R.id.video_viewpager);
		netContainer= (INetLinearLayout)view.findViewById(R.id.video_channel_net_layoutContainer);
		loadUserInterests();
		// Paired with unregister in onDestroyView.
		netContainer.register();
	}

	/**
	 * 获取用户选择的Video频道
	 */
	private void loadUserInterests() {
		userInterests = InterestTools.getVideoChannel(getActivity().getApplicationContext(), null);
		setupChannelPages();
	}
	
	private void setupChannelPages() {
		// Kept if it already exists, and emptied so the pages are rebuilt from userInterests.
		if (channelFragments == null) {
			channelFragments = new ArrayList<NewsBaseFragment>();
		} else {
			channelFragments.clear();
		}
		if (userInterests.size() > 0) {
			for (UserInterest userInterest : userInterests) {
				if (userInterest == null || TextUtils.isEmpty(userInterest.name)) {
					log.i("userInterest or userInterest.name is null !!!");
					continue;
				}
				ChannelFragment tem = null;
				try {
					String tag = NewsPagerAdapter.buildScenarioTag(userInterest.scenarioId);
					// A page that survived in the child fragment manager under its scenario tag is
					// reused instead of created again, so no duplicate pages exist.
					tem = (ChannelFragment) getChildFragmentManager().findFragmentByTag(tag);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tem == null) {
					tem = (ChannelFragment) ChannelFragmentFactory.createChannelFragment(userInterest);
				}
				// 设置Video频道为嵌入模式
				tem.setEmbedded(true);
				channelFragments.add(tem);
			}
		} else {
			// With no channels, the tabs are hidden and a single default page is shown. Its
			// channel entry lets the pager adapter tag and title the page.
			tabStrip.setVisibility(View.GONE);
			userInterests.add(new UserInterest(-1, "", "0x01100b", 0));
			ChannelFragment tem = ChannelFragment.newInstance("0x01100b");
			channelFragments.add(tem);
		}

		channelAdapter = new NewsPagerAdapter(this.getChildFragmentManager(), channelFragments, userInterests);
		viewPager.setAdapter(channelAdapter);
		tabStrip.setViewPager(viewPager);

		// Registered here and removed again in onDestroy.
		EventEye.registerObserver("ACTION_UPDATE_INTEREST_VIDEO", "VideoFragment", interestObserver);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageSelectedIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	private EventEye.IObserver interestObserver= new EventEye.IObserver() {
		@Override
		public void onUpdate(EventEye.CustomObservable coster, Bundle bundle) {
			// Skips updates that arrive while the hosting activity is gone or finishing.
			if (getActivity() == null || getActivity().isFinishing()) {
				log.i("MainHomeActivity is finish !!!");
				return;
			}
			if (bundle != null) {
				String action = bundle.getString("data");
				if ("ACTION_UPDATE_INTEREST_VIDEO".equals(action)) {
					// The new channel list travels under "data2", next to the action name in
					// "data".
					ArrayList<UserInterest> newUserInterests = bundle.getParcelableArrayList("data2");
                    if (newUserInterests != null) {
                        updateInterests(newUserInterests, -1);
                    }
				}
			}
		}
	};

	/**
	 * selectPageIndex -1 means keep the previously selected channel. Any other value jumps
	 * straight to that page.
	 */
	private void updateInterests(ArrayList<UserInterest> interests, int selectPageIndex) {
		if (interests == null || interests.size() <= 0) {
			if (interests == null) {
				interests = new ArrayList<UserInterest>();
			}

			// A null or empty list is replaced by a fresh list, which
			// InterestTools.getSaveVideoUserInterests receives before the rebuild below uses it.
			InterestTools.getSaveVideoUserInterests(getActivity().getApplicationContext(), interests);
		}

		if (channelFragments != null && pageSelectedIndex >= 0 && pageSelectedIndex < channelFragments.size()) {
			NewsBaseFragment pageFragment = channelFragments.get(pageSelectedIndex);
			// The visible page saves its view state before pages are reused or removed.
			if (pageFragment instanceof ChannelFragment) {
				((ChannelFragment)pageFragment).captureViewState();
			}
		}
		ArrayList<NewsBaseFragment> lhsFragments = new ArrayList<NewsBaseFragment>();

		for (int rhsIndex = 0; rhsIndex < interests.size(); rhsIndex++) {
			UserInterest userInterest = interests.get(rhsIndex);
			NewsBaseFragment tem = null;
			if (userInterest == null || TextUtils.isEmpty(userInterest.name)) {
				log.i("userInterest or userInterest.name is null !!!");
				continue;
			}

			int lhsIndex = -1;
			// Old and new channels are matched by scenarioId, ignoring case.
			for (int lhsIndx2 = 0, lhsSize = userInterests.size(); lhsIndx2 < lhsSize; lhsIndx2++) {
				if (userInterests.get(lhsIndx2).scenarioId.equalsIgnoreCase(userInterest.scenarioId)) {
					lhsIndex = lhsIndx2;
					break;
				}
			}

			if (channelFragments != null && lhsIndex >= 0 && lhsIndex < channelFragments.size()) {
				tem = channelFragments.get(lhsIndex);
				// The slot is cleared so each old page is claimed at most once. Slots still
				// non-null afterwards are removed in the transaction below. For example, going
				// from A,B,C to C,A reuses slots 2 and 0, and B's page is removed.
				channelFragments.set(lhsIndex, null);
				Log.v("VideoFragment", "updateInterests: old scenarioId:[" + userInterest.scenarioId + "]" + userInterest.scenarioId + " name:" + userInterest.name + " " + tem);
			} else {
				tem = ChannelFragmentFactory.createChannelFragment(userInterest);
				Log.v("VideoFragment", "updateInterests: new scenarioId:[" + userInterest.scenarioId + "]" + userInterest.scenarioId + " name:" + userInterest.name + " " + tem);
			}

			// Happens when a scenarioId appears twice in the new list: the second copy finds its
			// old slot already cleared and gets a new page.
			if(tem == null){
				tem = ChannelFragmentFactory.createChannelFragment(userInterest);
				Log.v("VideoFragment", "updateInterests: repeat scenarioId:[" + userInterest.scenarioId + "]" + userInterest.scenarioId + " name:" + userInterest.name + " " + tem);
			}

			if (tem != null) {
				// Only ChannelFragment pages make it into the new list; any other kind the factory
				// returns is dropped.
				if (tem instanceof ChannelFragment) {
					((ChannelFragment)tem).setEmbedded(true);
					lhsFragments.add(tem);
				}
			}
		}


		if(channelFragments.size() > 0){
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			int removeIndx = 0;
			for (int size = channelFragments.size(); removeIndx < size; removeIndx++) {
				NewsBaseFragment fragment = channelFragments.get(removeIndx);
				if(fragment != null){
					ft.remove(fragment);
					Log.v("VideoFragment", "updateInterests: Fragment not reused :" + removeIndx);
				}else{
					Log.v("VideoFragment", "updateInterests: Fragment reused :" + removeIndx);
				}
			}

			// Allowing state loss lets the update run even after the host's state was saved, where
			// a plain commit would throw.
			ft.commitAllowingStateLoss();
		}

		// 保持当前选中的频道在新列表中的位置
		int pagindex = 0;
		// Finds the old selected channel in the new list. If the old selection was B in A,B,C and
		// the new list is B,C, then pagindex becomes 0. If the channel is gone, it stays 0.
		if(pageSelectedIndex >= 0 && pageSelectedIndex < userInterests.size()) {

			String scenarioIdCur = userInterests.get(pageSelectedIndex).scenarioId;
			for (int i = 0; i < interests.size(); i++) {
				if(interests.get(i).scenarioId.equalsIgnoreCase(scenarioIdCur)){
					Log.v("VideoFragment", "updateInterests:newPageSelectedIndex :" + i);
					pagindex = i;
					break;
				}
			}
		}

		// Both lists are refilled instead of reassigned, so they stay the same objects passed to
		// the NewsPagerAdapter constructor.
		this.userInterests.clear();

		this.userInterests.addAll(interests);

		this.channelFragments.clear();

		this.channelFragments.addAll(lhsFragments);
		updateFragmentIndexes(this.channelFragments);
		
		this.channelAdapter.notifyDataSetChanged();

        tabStrip.notifyDataSetChanged(selectPageIndex != -1 ? selectPageIndex : -1);
        if(selectPageIndex == -1) {
            Log.v("VideoFragment", "updateInterests:newPageSelectedIndex[" + pagindex + "] pageSelectedIndex[" + pageSelectedIndex + "]");
            // The pager is moved only when the selected channel's position actually changed.
            if (pagindex != pageSelectedIndex && pagindex >= 0) {
				tabStrip.getViewPager().setCurrentItem(pagindex);
            }
        } else {
			tabStrip.getViewPager().setCurrentItem(selectPageIndex, true);
        }

	}

	/**
	 * Numbers the pages 0, 1, 2 in list order, skipping null entries without using up a number.
	 */
	private void updateFragmentIndexes(ArrayList<NewsBaseFragment> fragments) {
		int index = 0;
		for (NewsBaseFragment fragment : fragments) {
			if(fragment == null) {
				continue;
			}
			fragment.setPageIndex(index);
			index++;
		}
	}

	/**
	 * Passes the visibility flag to every ChannelFragment as its force-refresh setting. Other page
	 * types are left alone.
	 */
	public void setChannelsUserVisible(boolean visible) {
		if (channelFragments == null) {
			return;
		}
		for (NewsBaseFragment channelFragment : channelFragments) {
			if( channelFragment instanceof ChannelFragment){
				((ChannelFragment)channelFragment).setForceRefresh(visible);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		log.i("onResume");

		if (viewPager != null) {
			viewPager.requestFocus();
		}

		if (channelFragments == null || pageSelectedIndex < 0 || pageSelectedIndex >= channelFragments.size()) {
			return;
		}

		NewsBaseFragment newsBaseFragment = channelFragments.get(pageSelectedIndex);
		// Only the selected page gets a visible hint when this fragment resumes. onPause clears it
		// again, and only if that page is itself resumed.
		if (newsBaseFragment.isResumed() && !newsBaseFragment.getUserVisibleHint()) {
			newsBaseFragment.setUserVisibleHint(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		log.i("onPause");

		if (channelFragments == null || pageSelectedIndex < 0 || pageSelectedIndex >= channelFragments.size()) {
			return;
		}

		NewsBaseFragment newsBaseFragment = channelFragments.get(this.pageSelectedIndex);
		if (newsBaseFragment.isResumed() && newsBaseFragment.getUserVisibleHint()) {
			newsBaseFragment.setUserVisibleHint(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (netContainer!=null){
			netContainer.unregister();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		log.i("onHiddenChanged() hidden:" + hidden);
		if (channelFragments == null || pageSelectedIndex < 0 || pageSelectedIndex >= channelFragments.size()) {
			return;
		}

		NewsBaseFragment newsBaseFragment = channelFragments.get(this.pageSelectedIndex);
		if (newsBaseFragment != null) {
			// Hiding or showing this fragment reaches only the selected page.
			newsBaseFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onDestroy() {
		FragmentManager manager = getChildFragmentManager();
		if(manager != null) {
			List<Fragment> fragments = manager.getFragments();
			if(fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if(fragment == null){
						log.i("frament is null , continue !!!");
						continue;
					}
					log.i("onDestroy...." + fragment.getTag());
					// Each child first has onDestroy called directly, and is then removed in its
					// own transaction, allowing state loss.
					fragment.onDestroy();
					manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
			}
		}
		
		// The observer is unregistered before super.onDestroy, so no interest update reaches this
		// fragment after it is destroyed.
		EventEye.unRegisterrObserver("ACTION_UPDATE_INTEREST_VIDEO", "VideoFragment",interestObserver);
		

		super.onDestroy();

		log.v("onDestroy...");
	}

	public void passToCurrentChannel(String extraData) {
		if (channelFragments == null) {
			log.i("mChannelFragments is null !!!");
			return;
		}
		// Delivers the extra data as a refresh to the page at pageSelectedIndex, and only if that
		// page is a ChannelFragment.
		NewsBaseFragment newsBaseFragment = channelFragments.get(this.pageSelectedIndex);
		if (newsBaseFragment instanceof ChannelFragment) {
			((ChannelFragment) newsBaseFragment).refresh(extraData);
		}
		
	}


}
