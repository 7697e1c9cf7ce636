/*
 * Hosts the home screen's channel pager: a ViewPager of channel fragments with a tab strip, a
 * channel icon, an add-channel button, a red point and an update banner. userInterests and
 * channelFragments are parallel lists whose positions match the pager pages, and currentPage
 * indexes both. onCreateView builds the view once, calling restoreViewState, bindViews,
 * captureViewState and applyRestoredState in that order. Later channel changes from
 * ChannelActivity or EventEye go through updateInterests, which reuses fragments by scenarioId.
 * pageHandler carries red-point and delayed-toast work, and the observers registered in
 * captureViewState are released in onDestroyView and onDestroy.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.AppUtils;
import com.alnedex.core.utils.ListUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.hotoday.R;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.se.AdManager;
import com.alnedex.se.NContext;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.config.ConfigIcon;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigSplash;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.channel.ChannelActivity;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.common.LogUtils2;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.adapter.NewsPagerAdapter;
import com.alnedex.xiaozhi.main.ui.PagerSlidingTabStrip;
import com.alnedex.xiaozhi.offline.OfflineNetLinearLayout;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.subscription.channel.SubscriptionFragment;
import com.alnedex.xiaozhi.update.ApkInstaller;
import com.alnedex.xiaozhi.update.UpdateControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Acts as an EventEye observer for the update banner's visibility and as the offline-mode listener
 * of its OfflineNetLinearLayout, passing mode changes on to every channel page.
 */
public class TopPageFragment  extends BaseFragment implements EventEye.IObserver,OfflineNetLinearLayout.OfflineModeListener{
	private final String TAG = TopPageFragment.class.getSimpleName();
	
	private final String nightGuideKey = "night_guide";
    private View labelUpdateView;
    private TextView labelUpdateText;
    private View labelUpdateIcon;
	
	private final int requestCodeChannel = 100;
	private ViewPager viewPager;
	private ArrayList<UserInterest> userInterests;
    /**
     * Holds one fragment per named interest, in the same order as userInterests, so a pager
     * position selects both the channel and its page.
     */
    private ArrayList<NewsBaseFragment> channelFragments;

	private NewsPagerAdapter pagerAdapter;
    private View rootView;
	private PagerSlidingTabStrip tabStrip;
	private ImageView channelIconView;
	private ImageView redPointView;
	private ImageView addChannelView;
	private ImageView homeTopBarLeftImg;
    private View lineView;
	private OfflineNetLinearLayout offlineLayout;
	/**
	 * Pager position of the selected page; it is kept up to date by the tab strip's page listener
	 * and saved in ISaveState.
	 */
	private int currentPage = 0;
    /**
     * Set when the user closes the banner; after that onUpdate no longer shows it again.
     */
    private boolean labelUpdateDismissed = false;
    /**
     * The same instance is created once in captureViewState and then removed and re-added across
     * view cycles, so removeObserver and addObserver always refer to one object.
     */
    private Observer notificationObserver;
    /**
     * Parcel form of the channel list and selected page saved under TAG; writeToParcel and the
     * Parcel constructor must keep the order list first, then position.
     */
    private static final  class ISaveState implements Parcelable {
		
		ArrayList<UserInterest> interests;
		int position = 0;

        protected ISaveState(Parcel in) {
            interests = in.createTypedArrayList(UserInterest.CREATOR);
            position = in.readInt();
        }

        public static final Creator<ISaveState> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }

            public ISaveState readFromParcel(Parcel in) {
                return new ISaveState(in);
            }

            public ISaveState[] createArray(int size) {
                return new ISaveState[size];
            }
        };

        public ISaveState(ArrayList<UserInterest> interests, int position) {
            this.interests = interests;
            this.position = position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(interests);
            dest.writeInt(position);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // rootView survives onDestroyView, so the layout, listeners and child fragments are built
        // only on the first call; later calls return the same view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.top_page_fragment, container, false);
            // The four setup steps depend on this order: the lists must exist before views are
            // bound, and views must be bound before listeners are set and the pager is filled.
            restoreViewState();
            bindViews(rootView);
            captureViewState();
            applyRestoredState();
        }else{
            // onDestroyView released these, so they are registered again for the reused view.
            offlineLayout.register();
            NetworkObserverRegistry.registerObserver("TopPageFragment", this, getActivity());
            NContext.getInstance().getNotificationCenter().addObserver("LABEL_UPDATE_MESSAGE", notificationObserver);
        }

		return rootView;
	}
    @Override
    public void onResume() {
        super.onResume();
        log7.i("onResume");
        if(viewPager != null){
        	viewPager.requestFocus();
        }
        // Marks the selected child page as visible again on resume, so that only the page on
        // screen has a true user-visible hint.
        if(channelFragments != null && currentPage>=0 && currentPage<channelFragments.size()){
            NewsBaseFragment newsBaseFragment = channelFragments.get(currentPage);
            if(newsBaseFragment.isResumed() && !newsBaseFragment.getUserVisibleHint()){
                newsBaseFragment.setUserVisibleHint(true);
            }
        }
        if(offlineLayout != null)
		{
			offlineLayout.showOfflineState(NetWorkUtil.isNetworkAvailable(XZAplication.getInstance()));
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        log7.i("onPause");
        // Clears the visible hint of the selected page while paused; onResume sets it back.
        if(channelFragments != null && currentPage>=0 && currentPage<channelFragments.size()){
            NewsBaseFragment newsBaseFragment = channelFragments.get(currentPage);
            if(newsBaseFragment.isResumed() && newsBaseFragment.getUserVisibleHint()){
                newsBaseFragment.setUserVisibleHint(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Everything released here is registered again in onCreateView's reuse branch, so the two
        // places must stay in step.
        AdManager.getInstance(getActivity().getApplicationContext(), "MainTabActivity").unRegister("MainTabActivity");
        // Drops any pending red-point or toast messages so none run against a view that is gone.
        pageHandler.removeCallbacksAndMessages(null);
		if (offlineLayout != null) {
			offlineLayout.unregister();
		}
		NetworkObserverRegistry.unregisterObserver("TopPageFragment", this, getActivity());
        NContext.getInstance().getNotificationCenter().removeObserver("LABEL_UPDATE_MESSAGE", notificationObserver);
    }


    @Override
    public void onDestroy() {
    	// Removes every child fragment, calling its onDestroy first; commitAllowingStateLoss lets
    	// the removal go through even after state was saved.
    	FragmentManager mFragmentManager = getChildFragmentManager();
    	if(null != mFragmentManager){
    		List<Fragment> list = mFragmentManager.getFragments();
    		if(null != list && list.size() > 0){
	    		for (Fragment fragment : list) {
	    			if(fragment == null){
	    				log7.i("frament is null , continue !!!");
	    				continue;
	    			}
	    			log7.i("onDestroy...." + fragment.getTag());
					fragment.onDestroy();
					mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
    			
    		}
    	}
    	
    	pageHandler.removeCallbacksAndMessages(null);
    	// The EventEye observers are registered once in captureViewState, which runs only when
    	// rootView is first built, so they are released here instead of in onDestroyView.
    	EventEye.unRegisterrObserver("ACTION_UPDATE_INTEREST_USER", "TopPageFragment", channelObserver);
    	EventEye.unRegisterrObserver("ACTION_UPDATE_INTEREST_ALL", "TopPageFragment", channelObserver);
		EventEye.unRegisterrObserver("ACTION_UPDATE_TARGET_SCENARIO", "TopPageFragment", scenarioObserver);
    	super.onDestroy();
    	
    	log7.v("onDestroy...");
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	log7.i("onDetach ...");
    }
    
    /**
     * Passes the hidden state down only to the selected channel page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	log7.i("onHiddenChanged() hidden:"+hidden);
    	
    	if(channelFragments != null && currentPage>=0 && currentPage<channelFragments.size()){
    		NewsBaseFragment newsBaseFragment = channelFragments.get(currentPage);
    		if(newsBaseFragment != null){
    			newsBaseFragment.onHiddenChanged(hidden);
    		}
    	}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for requestCodeChannel are handled here, the code used when ChannelActivity
		// is started from the add button.
		if(requestCodeChannel == requestCode && Activity.RESULT_OK == resultCode){
			int selectPosition = -1;
	    	if(data != null){
	    		selectPosition = data.getIntExtra("selected_channel_positon", -1);
	    	}
			// A null list makes updateInterests reload the saved channels, and selectPosition -1
			// means no channel was picked on that screen.
			updateInterests(null, selectPosition);
		}
	}

	@Override
	protected void onSaveState2(Bundle outState) {
		super.onSaveState2(outState);
		// Keyed by TAG, which onRestoreState2 reads back to refill userInterests and currentPage
		// before the view is built.
		outState.putParcelable(TAG, new ISaveState(userInterests, currentPage));
	}

	@Override
	protected void onRestoreState2(Bundle savedInstanceState) {
		super.onRestoreState2(savedInstanceState);
		ISaveState iSaveState = savedInstanceState.getParcelable(TAG);
		if(iSaveState != null){
			userInterests = iSaveState.interests;
			currentPage = iSaveState.position;
		}
	}

    /**
     * 初始化频道列表和Fragment列表
     */
    private void restoreViewState(){
    	// Creates the lists only when nothing was restored, so restored channels and an existing
    	// page list are kept.
    	if(userInterests == null ){
    		userInterests = new ArrayList<UserInterest>();
    	}
    	if(channelFragments == null){
    		channelFragments = new ArrayList<NewsBaseFragment>();
    	}
    }

    /**
     * 绑定布局中的控件
     */
    private void bindViews(View rootView){
    	channelIconView = (ImageView) rootView.findViewById(R.id.main_channel_icon);
    	tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.main_channel_tabs);
    	redPointView = (ImageView) rootView.findViewById(R.id.main_channel_red_point);
    	addChannelView = (ImageView) rootView.findViewById(R.id.main_channel_add);
    	offlineLayout = (OfflineNetLinearLayout) rootView.findViewById(R.id.main_channel_net_layoutContainer);
		viewPager = (ViewPager) rootView.findViewById(R.id.main_channel_viewpager);
		homeTopBarLeftImg = (ImageView) rootView.findViewById(R.id.home_top_bar_left_img);
        lineView = rootView.findViewById(R.id.line);
    	
	}

    /**
     * 设置监听并注册观察者
     */
    private void captureViewState(){
    	// Records each newly selected page and reports a request count for its scenario.
    	tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				
				// The range check keeps a position beyond the channel list from causing an index
				// error.
				if(currentPage >= 0 && currentPage < userInterests.size()){
					ListReportHelper.countRequest(userInterests.get(currentPage).scenarioId);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

    	channelIconView.setOnClickListener(channelClickListener);
    	addChannelView.setOnClickListener(channelClickListener);
		offlineLayout.setOffLineModeChangeListener(this);
		// register is undone by unregister in onDestroyView and repeated when the view is reused.
		offlineLayout.register();
		EventEye.registerObserver("ACTION_UPDATE_INTEREST_USER", "TopPageFragment", channelObserver);
		EventEye.registerObserver("ACTION_UPDATE_INTEREST_ALL", "TopPageFragment", channelObserver);
		EventEye.registerObserver("ACTION_UPDATE_TARGET_SCENARIO", "TopPageFragment", scenarioObserver);
        notificationObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only a Bundle carries version data; the VersionData stored under UPDATE_MESSAGE
                // is handed on to the banner.
                if(arg != null && arg instanceof Bundle){
                    VersionData versionData = ((Bundle)arg).getParcelable("UPDATE_MESSAGE");
                    showLabelUpdate(versionData);
				}
            }
        };
		NetworkObserverRegistry.registerObserver("TopPageFragment", this, getActivity());
        NContext.getInstance().getNotificationCenter().addObserver("LABEL_UPDATE_MESSAGE", notificationObserver);
    }
    /**
     * 生成频道Fragment并设置ViewPager和左上角图标
     */
    private void applyRestoredState(){
    	/** 生成Fragment列表 **/
    	
    	/** 如果当前用户频道列表为空-从本地加载，如果不为空，获取用户已选择的频道列表 **/
		if(userInterests.size()>0){
			// For restored channels, the child FragmentManager may already have rebuilt their
			// pages under the adapter's scenario tags, so an existing fragment is reused and a new
			// one is created only when the tag lookup finds nothing; this keeps two pages from
			// existing for one channel.
			for (UserInterest userInterest : userInterests) {
				// Entries that are null or have no name get no page at all.
				if(userInterest == null || TextUtils.isEmpty(userInterest.name)){
					log7.i("userInterest or userInterest.name is null !!!");
				}else{
					//已经加载过一次Fragment，直接查找
					ChannelFragment fragment = null;
					try {
						fragment = (ChannelFragment) getChildFragmentManager().findFragmentByTag(NewsPagerAdapter.buildScenarioTag(userInterest.scenarioId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(fragment == null){
						channelFragments.add(ChannelFragmentFactory.createChannelFragment(userInterest));
					}else{
						channelFragments.add(fragment);
					}
				}
	    	}
			
			
		}else{
			LogUtils2.logTrace(getActivity(),"LoadChannel");
			// The returned list is used right away; the callbacks only log.
			ArrayList<UserInterest> saveUserInterests = InterestTools.getUserChannels(getContext(), new InterestTools.UserChannelCallBack() {
				
				@Override
				public void onVideoSuccess(ArrayList<UserInterest> interests) {
				}
				
				@Override
				public void onUserSuccess(ArrayList<UserInterest> interests) {
					LogUtils2.logDebug(getActivity(),"LoadChannel");
				}

				@Override
				public void onAllSuccess(ArrayList<UserInterest> interests) {
				}
			});
			if(null != saveUserInterests && saveUserInterests.size() > 0){
				userInterests.addAll(saveUserInterests);
			}
            // With no saved channels at all, the list then holds just the recommend tab at
            // position 0.
            ensureRecommendTab(userInterests);
			for (UserInterest userInterest : userInterests) {
				if(userInterest == null || TextUtils.isEmpty(userInterest.name)){
					log7.i("userInterest or userInterest.name is null !!!");
				}else{
					channelFragments.add(ChannelFragmentFactory.createChannelFragment(userInterest));
				}
	    	}
		}
		
		offlineLayout.showOfflineState(NetWorkUtil.isNetworkAvailable(XZAplication.getInstance()));
    	//把待加载的新闻交给第一个频道
    	if(null != pendingNews && channelFragments.size() > 0){
    		Fragment fragment = channelFragments.get(0);
    		if(fragment instanceof ChannelFragment){
    			((ChannelFragment)fragment).loadDeeplinkNews(pendingNews);
    			pendingNews = null;
    		}
    	}
    	/** 设置View **/
        updateFragmentIndexes(channelFragments);
    	pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), channelFragments, userInterests);
    	viewPager.setAdapter(pagerAdapter);
    	tabStrip.setViewPager(viewPager);
        // currentPage is 0 on a fresh start or the restored position after a restore.
        viewPager.setCurrentItem(currentPage);
        saveViewState();
        if(currentPage >= 0 && currentPage < userInterests.size()){
			ListReportHelper.countRequest(userInterests.get(currentPage).scenarioId);
		}
        ConfigMgr cm = ConfigMgr.getInstance(XZAplication.getInstance());
		ConfigIcon iconDict = cm.getIconConfig();
		// Picks the first icon entry whose time window, in seconds, contains now, with both ends
		// excluded; for example effectiveTime 100 and invalidTime 200 match at 150 but not at 100
		// or 200, and the break stops at that first match.
		if(iconDict != null && iconDict.switchData != null && iconDict.switchData.size() > 0)
		{
			long curTime = System.currentTimeMillis()/1000;
			int nSize = iconDict.switchData.size();
			for(int i = 0; i < nSize; i++){
				ConfigSplash.ConfigImageInfo info = iconDict.switchData.get(i);
				if(info.effectiveTime < curTime && curTime < info.invalidTime)
				{
					final String picurl = iconDict.switchData.get(i).picurl;
        	    	// Loads the locally saved file for the icon URL, while the analytics events
        	    	// record the URL itself.
        	    	String iconFilePath = ConfigIcon.getSavePath(XZAplication.getInstance(),picurl);
					AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "uplefticon_load", picurl);
					Glide.with(getActivity()).load(iconFilePath).asBitmap().into(new SimpleTarget<Bitmap>(){
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), "uplefticon_display_fail", picurl);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							setIconBitmap(resource, glideAnimation);
						}

						public void setIconBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
							// A null bitmap leaves the current icon in place and is reported as a
							// display failure.
							if(null != resource)
							{
    							channelIconView.setImageBitmap(resource);
							}
							AnalyticsReporter.logEventWithValue(XZAplication.getInstance(), resource != null ? "uplefticon_display_success" : "uplefticon_display_fail", picurl);

						}
					});
                    break;
				}
			}
		}
    }
    
    /**
     * 根据保存的数量显示或隐藏红点
     */
    public void saveViewState(){
    	// Reads a count from shared preferences under the key InterestTools gives for the current
    	// red point; above zero sends 105 (show), else 106 (hide), and both are handled by
    	// pageHandler after the current work finishes.
    	int clubNum = SharedPreferenceStorage.getIntCommonPreference(getContext(), InterestTools.getCurrentRedName(getContext()));
    	if(clubNum> 0){
    		pageHandler.sendEmptyMessage(105);
    	}else{
    		pageHandler.sendEmptyMessage(106);
    	}
    }

    /**
     * News that arrives before the pages exist; applyRestoredState gives it to the first page.
     */
    private FlowNewsinfo pendingNews;
    
    public void setPendingNews(FlowNewsinfo news){
    	pendingNews = news;
    }
    
    public void showScenarioNews(FlowNewsinfo news) {    	
    	if(null == news){ return; }
    	// Stays 0 when no tab matches, so an unknown scenario falls back to the first page.
    	int pageIndex = 0;
		int total = userInterests != null ? userInterests.size() : 0;
		boolean bFounded = false;
		for (int i = 0; i< total; i++) {
			// The match is exact and case-sensitive, unlike the case-insensitive matching in
			// updateInterests.
			if(userInterests.get(i).scenarioId.equals(news.scenario)){
				pageIndex = i;
				bFounded = true;
				break;
			}
		}
		
		if(!bFounded){
			// An unmatched item is moved to the recommend tab's scenario id; a display of 1024
			// becomes 1 when it has no list images and 2 when it has some, for example 1024 with
			// an empty list_images ends as 1.
			news.scenario = "0x010100";
			if(news.display == 1024) {
			    if(ListUtils.isEmpty(news.list_images)) {
			        news.display = 1;
			    } else {
			        news.display = 2;
			    }
			}

			if(!TextUtils.isEmpty(news.scenario)){
				try {
					JSONObject obj = new JSONObject();
					obj.put("given_scenario", news.scenario);
					AnalyticsReporter.logEventWithJson(XZAplication.getInstance(), "pushbacktoSc_Failed ", obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

			tabStrip.getViewPager().setCurrentItem(pageIndex);

			// The size check covers a page list shorter than the channel list, since nameless
			// channels get no page.
			if(channelFragments.size() > pageIndex) {

				Fragment channelFragment = channelFragments.get(pageIndex);
				if(channelFragment instanceof ChannelFragment) {
					((ChannelFragment)channelFragment).addPendingNews(news);
				}
			}

    }
    
    public void sendActionToCurrent(String action) {
    	if(channelFragments == null){
    		log7.i("mChannelFragments is null !!!");
    		return;
    	}

    	// The icon click refreshes a channel page with the action, while a subscription page gets
    	// captureViewState instead.
    	NewsBaseFragment currentFragment = channelFragments.get(currentPage);
    	if(currentFragment instanceof ChannelFragment){
    		((ChannelFragment)currentFragment).refresh(action);
    	}else if(currentFragment instanceof SubscriptionFragment){
    		((SubscriptionFragment)currentFragment).captureViewState();
    	}
    }
    
    /**
     * 用新的频道列表更新页面，尽量复用原有的Fragment
     * @param interests 新的频道列表，为空时从本地加载
     * @param selectedChannelPos 频道页选中的位置，-1表示没有选中
     */
    private void updateInterests(ArrayList<UserInterest> interests, int selectedChannelPos) {
    	// A null or empty list is filled from the saved interests; a null list is replaced by a
    	// new one first.
    	if(null == interests || interests.size() <= 0){
    		if (interests == null) {
    			interests = new ArrayList<UserInterest>();
    		}
    		InterestTools.getSaveUserInterests(getActivity().getApplicationContext(), interests);
    	}
    	saveViewState();
        // Also modifies the list passed in, so the recommend tab is inserted at position 0 in the
        // caller's list too.
        ensureRecommendTab(interests);
    	if(channelFragments != null && currentPage >= 0 && currentPage < channelFragments.size()){
    		NewsBaseFragment fragment = channelFragments.get(currentPage);
    		// The selected page saves its view state before pages are moved or removed.
    		if(fragment instanceof ChannelFragment){
    			((ChannelFragment)fragment).captureViewState();
    		}
    	}
    	
    	int newPageSelectedIndex = 0;
    	
    	/** 新的Fragment列表 **/
    	ArrayList<NewsBaseFragment> copyFragments = new ArrayList<NewsBaseFragment>();
    	
		for (UserInterest userInterest : interests) {
			if(userInterest == null || TextUtils.isEmpty(userInterest.name)){
				log7.i("userInterest or userInterest.name is null !!!");
			}else{
				NewsBaseFragment channelFragment = null;
				int oldIndex = -1;
				
				/** 首先查找原列表是否有这个数据，如果有，把页面拿过来使用，原来列表有这个Fragment的索引 **/
				int size = userInterests.size();
				for (int i = 0; i < size; i++) {
					if(userInterests.get(i).scenarioId.equalsIgnoreCase(userInterest.scenarioId)){
						oldIndex = i;
						break;
					}
				}
				
				// A reused page is taken out of its old slot and the slot is set to null. Example:
				// old A,B,C and new A,C,D reuse slots 0 and 2, create a page for D, and leave B's
				// slot filled, so B's page is removed below.
				if(channelFragments != null && oldIndex >= 0 && oldIndex < channelFragments.size()){
					channelFragment = channelFragments.get(oldIndex);
					/** 原航中的Fragment已经使用了，所以原航置空，表示不能再次使用 **/
					channelFragments.set(oldIndex, null);
					Log.v(TAG, "updateInterests: old scenarioId:["+ userInterest.scenarioId +"]"+userInterest.scenarioId+" name:"+ userInterest.name+" " + channelFragment);
				}else{
					channelFragment =  ChannelFragmentFactory.createChannelFragment(userInterest);
					Log.v(TAG, "updateInterests: new scenarioId:["+ userInterest.scenarioId +"]"+userInterest.scenarioId+" name:"+ userInterest.name+" " + channelFragment);
				}
				// Reached when a scenarioId appears twice in the new list: the second match finds
				// its old slot already null, so that entry gets a new page.
				if(channelFragment == null){
					channelFragment =  ChannelFragmentFactory.createChannelFragment(userInterest);
					Log.v(TAG, "updateInterests: repeat scenarioId:["+ userInterest.scenarioId +"]"+userInterest.scenarioId+" name:"+ userInterest.name+" " + channelFragment);
				}
				
				if(channelFragment != null){
					copyFragments.add(channelFragment);
				}
			}
    	}
		/** 移除无需使用的页面 **/
		if(channelFragments.size() > 0){
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			for (int i = 0; i < channelFragments.size(); i++) {
				NewsBaseFragment channelFragment = channelFragments.get(i);
				if(channelFragment != null){
					/** 不能使用的Fragment就移除，让系统自己回收 **/
					fragmentTransaction.remove(channelFragment);
					Log.v(TAG, "updateInterests: Fragment not reused :"+i);
				}else{
					Log.v(TAG, "updateInterests: Fragment reused :"+i);
				}
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
		
		/** 查找当前新闻栏目 **/
		if(currentPage >= 0 && currentPage < userInterests.size()){
			String curScenarioId = userInterests.get(currentPage).scenarioId;
			int size = interests.size();
			for (int i = 0; i < size; i++) {
				/** 如果现在的列表有原来选择过的，就恢复那个页面 **/
				if(interests.get(i).scenarioId.equalsIgnoreCase(curScenarioId)){
					newPageSelectedIndex = i;
					Log.v(TAG, "updateInterests:newPageSelectedIndex :"+newPageSelectedIndex);
					break;
				}
			}
		}
		
		/** 把新生成的列表移动到变量中，使用更新 **/
		userInterests.clear();
		userInterests.addAll(interests);
		
		channelFragments.clear();
		channelFragments.addAll(copyFragments);
		updateFragmentIndexes(channelFragments);
		
		pagerAdapter.notifyDataSetChanged();
		
		// The pager index is one more than the position the channel screen returned. For example,
		// position 2 selects page 3, and -1 marks the current page.
		tabStrip.notifyDataSetChanged(selectedChannelPos == -1 ? -1 : selectedChannelPos + 1);
		
		// Without a pick from the channel screen, the page moves only when the old selected
		// channel now sits elsewhere or is gone (index 0).
		if(selectedChannelPos == -1){
			Log.v(TAG, "updateInterests:newPageSelectedIndex["+ newPageSelectedIndex +"] pageSelectedIndex["+ currentPage +"]");
			if(newPageSelectedIndex != currentPage && newPageSelectedIndex >= 0){
				tabStrip.getViewPager().setCurrentItem(newPageSelectedIndex);
			}
		}else{
			// Follows the offset explained above, with smooth scrolling.
			tabStrip.getViewPager().setCurrentItem(selectedChannelPos + 1, true);
		}
    	
    }
    
    /**
     * Skips nulls so the indexes run 0, 1, 2 without gaps even when the list has holes.
     */
    private void updateFragmentIndexes(ArrayList<NewsBaseFragment> fragments){
    	int index = 0;
    	for (NewsBaseFragment newsBaseFragment : fragments) {
    		if(newsBaseFragment != null){
    			newsBaseFragment.setPageIndex(index);
    			index++;
    		}
		}
    }

    /*** 用户频道更新 **/
    private EventEye.IObserver channelObserver = new EventEye.IObserver() {
		
		@Override
		public void onUpdate(EventEye.CustomObservable o, Bundle data) {
	    	// Events that arrive after the activity has gone or is finishing are ignored.
	    	if(getActivity() == null || getActivity().isFinishing()){
	    		log7.i("MainHomeActivity is finish !!!");
	    		return;
	    	}
	    	if(data != null){
	    		String action = data.getString("data");
				// A user-list update carries the new channels under data2 and rebuilds the pages;
				// the all-interests update only refreshes the red point.
				if("ACTION_UPDATE_INTEREST_USER".equals(action)){
					ArrayList<UserInterest> interests = data.getParcelableArrayList("data2");
					if(interests != null ){
						updateInterests(interests, -1);
					}
				}else if("ACTION_UPDATE_INTEREST_ALL".equals(action)){
					saveViewState();
				}
	    	}
		}
	};
    
    /**
     * 切换到指定的频道
     */
    private EventEye.IObserver scenarioObserver = new EventEye.IObserver() {

		@Override
		public void onUpdate(EventEye.CustomObservable o, Bundle data) {
			if(getActivity() == null || getActivity().isFinishing()){
				log7.i("MainHomeActivity is finish !!!");
				return;
			}
			String scenario = "";
			// The target tab is found by an exact scenarioId match.
			if(data != null && data.containsKey("TARGET_SCENARIO")){
				scenario = data.getString("TARGET_SCENARIO");
				int index = -1;
				int total = userInterests != null ? userInterests.size() : 0;
				for (int i = 0; i < total; i++) {
					if(userInterests.get(i).scenarioId.equals(scenario)){
						index = i;
						break;
					}
				}
				// The page changes only for a match after the first tab; a match at index 0 or no
				// match (-1) leaves the pager where it is.
				if(0 < index){
					tabStrip.getViewPager().setCurrentItem(index);
				}
				
			}
		}
    };

    /**
     * 延迟显示提示，只在当前页仍是index时显示
     */
    public void sendDelayedToast(String msg,int index) {

		// The toast is sent as message 104, with the text in obj and the page index in arg1, and
		// handled 800 ms later.
		Message msg2 = Message.obtain();
		msg2.what = 104;
		msg2.obj = msg;
		msg2.arg1= index;
		pageHandler.sendMessageDelayed(msg2, 800);
	}

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive, and drops messages
     * once the fragment is gone or its activity is finishing.
     */
    private static final class  PageHandler extends Handler{
		private WeakReference<TopPageFragment> fragmentRef;
		
    	public PageHandler(TopPageFragment fragment) {
			fragmentRef = new  WeakReference<TopPageFragment>(fragment);
		}

    	@Override
    	public void handleMessage(Message msg) {
    		TopPageFragment fragment = fragmentRef.get();
    		if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
    			return;
    		}
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 104:
    			int indexex = msg.arg1;
    			String msgString = (String)msg.obj;
    			// Shows the toast for 2000 ms only when MainHomeActivity is in the foreground and
    			// the user is still on the page the toast was queued for.
    			if(AppUtils.isForeground(fragment.getActivity(), MainHomeActivity.class.getName())){
    				if(fragment.viewPager.getCurrentItem() == indexex && !TextUtils.isEmpty(msgString)){
    					DialogHelper.showTimedToast(fragment.getActivity(), msgString, 2000L);
    				}
    			}
    			break;
    		case 105:
    			if(fragment.redPointView != null){
    				fragment.redPointView.setVisibility(View.VISIBLE);
    			}
    			break;
    		case 106:
    			if(fragment.redPointView != null){
    				fragment.redPointView.setVisibility(View.INVISIBLE);
    			}
    			break;
    		}
		}
    }

    /**
     * Created during construction, so sendDelayedToast and saveViewState can post before any view
     * exists.
     */
    private final PageHandler pageHandler = new PageHandler(this);
    
    private CommonLog log7 = LogFactory.createLog();
    
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_channel_icon:
				sendActionToCurrent("upperleft");
				break;
			case R.id.main_channel_add:
				// The selected channel page saves its view state before ChannelActivity opens; the
				// result returns with requestCodeChannel.
				if(channelFragments != null && currentPage >= 0 && currentPage < channelFragments.size()){
					NewsBaseFragment fragment = channelFragments.get(currentPage);
					if(fragment instanceof ChannelFragment){
						((ChannelFragment)fragment).captureViewState();
					}
				}
				AnalyticsReporter.logEvent(getActivity(), "index_add_channel");
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
	  		    getActivity().startActivityForResult(intent, requestCodeChannel);
				break;

			}
			
		}
	};

	/**
	 * Checks case-insensitively for the recommend scenario id and, if it is missing, inserts a
	 * recommend entry titled from resources at position 0.
	 */
	private void ensureRecommendTab(ArrayList<UserInterest> interests){
	    boolean bContainsRecommend = false;
        int size = interests.size();
        for (int i = 0; i < size; i++) {
            if("0x010100".equalsIgnoreCase(interests.get(i).scenarioId)){
                bContainsRecommend = true;
                break;
            }
        }

	    if(!bContainsRecommend){
            interests.add(0, new UserInterest(-1, XZAplication.getInstance().getString(R.string.tab_recommend_title), "0x010100", 0));
        }
    }

    /**
     * Sends the night-mode value to each channel page's force-refresh flag; other page types are
     * skipped.
     */
    public void setChannelsNightMode(boolean showNightMode){
    	if(channelFragments != null){
    		for (NewsBaseFragment fragment : channelFragments) {
                if(fragment instanceof ChannelFragment){
                	((ChannelFragment)fragment).setForceRefresh(showNightMode);
                }
            }
    	}
    }

    private void showLabelUpdate(final VersionData versionData) {

        // The ViewStub is inflated once, and its text and click handling are bound then, using
        // that first VersionData; later calls only change the banner's visibility.
        if(labelUpdateView == null) {
            labelUpdateView = ((ViewStub)rootView.findViewById(R.id.labelUpdateStub)).inflate();
            labelUpdateText = (TextView)rootView.findViewById(R.id.labelUpdateTV);
            labelUpdateIcon = (View) rootView.findViewById(R.id.labelUpdateIV);
            labelUpdateText.setText(versionData.title);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.labelUpdateView:
                            // Store updates open the store, while other updates show the install
                            // dialog when the downloaded package is valid and the update choice
                            // dialog when it is not.
                            if(versionData.store == VersionData.UPDATE_FROM_GP){
                                AppHelper.openStoreFromVersionUrl(getActivity(), versionData);
                            }else {
                                if (ApkInstaller.isApkValid(getActivity().getApplicationContext(), versionData)) {
                                    UpdateControl.obtain(getActivity(), getActivity(), "MainTabActivity").showInstallDialog(versionData);
                                } else {
                                    UpdateControl.obtain(getActivity(), getActivity(), "MainTabActivity").showUpdateChoiceDialog(versionData, true);
                                }
                            }
                            AnalyticsReporter.logEvent(getActivity(),"update_home_click");
                            break;

                        case R.id.labelUpdateIV:
                            // Closing the banner sets the flag that makes onUpdate leave it
                            // hidden.
                            labelUpdateDismissed = true;
                            labelUpdateView.setVisibility(View.GONE);
							AnalyticsReporter.logEvent(getActivity(),"update_home_cancel");
                            break;
                    }
                }
            };
            labelUpdateIcon.setOnClickListener(onClickListener);
            labelUpdateView.setOnClickListener(onClickListener);
        }

        // Shown only when the network is available at the time of the call.
        labelUpdateView.setVisibility(NetWorkUtil.isNetworkAvailable(getActivity()) ? View.VISIBLE : View.GONE);

    }
	@Override
	public void onUpdate(EventEye.CustomObservable o, Bundle data) {
		boolean ret = false;
		// Acts only after the banner exists and only while the user has not closed it; the ret
		// flag alone decides between visible and gone.
		if (data != null && labelUpdateView != null && !labelUpdateDismissed) {
			ret = data.getBoolean("ret");
			labelUpdateView.setVisibility(ret ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onOfflineModeChanged(boolean offlineMode) {
		// Every page in the list is told of the new offline mode, not just the selected one.
		for (NewsBaseFragment fragment : channelFragments) {
			fragment.onListVisibility(offlineMode);
		}
	}
}
