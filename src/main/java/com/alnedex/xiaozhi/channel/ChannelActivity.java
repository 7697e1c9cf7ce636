/*
 * Lets the user manage two grids of channels: a draggable grid of selected channels and a grid of
 * other channels, with a tap moving an item from one grid to the other. onCreate builds the views
 * through initViews, which asks InterestTools for the user's channels, and then loadAllChannels
 * fills the other grid. Edit mode is entered by a drag, by the edit button or by tapping an other
 * channel, and setEditMode keeps the swipe-back gesture disabled while it lasts. Finishing an edit
 * uploads the selected list through applyTheme, which saves both lists locally only after the
 * server accepts them. A connectivity receiver shows or hides a network bar for as long as the
 * screen lives.
 */
package com.alnedex.xiaozhi.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.application.BaseActivity;
import com.alnedex.xiaozhi.channel.adapter.ChannelAdapter;
import com.alnedex.xiaozhi.channel.adapter.ChannelRecommendAdapter;
import com.alnedex.xiaozhi.channel.widget.ChannelDragGridView;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.widget.NonScrollableGridView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener,SlidingLayout.SlideFinishListener {

	private ChannelDragGridView dragGridView; // 拖动GridView
	private NonScrollableGridView otherGridView; // 其它GridView
	private ChannelAdapter dragAdapter; // 已选择频道Adapter
	private ChannelRecommendAdapter otherAdapter; // 其它频道Adapter
	
	/**
	 * One Animation instance is shared by every item removal, so only one item animates at a time.
	 */
	private Animation deleteAnimation;
	
	private DeleteAnimationListener animationListener;
	/**
	 * Set while an item animation runs; onItemClick ignores all taps until DeleteAnimationListener
	 * clears it.
	 */
	boolean animating = false;
	
	private CommonLog log2 = LogFactory.createLog();

	/**
	 * Both lists are refilled in place with clear and addAll, never replaced, and each refill is
	 * followed by notifyDataSetChanged on the matching adapter.
	 */
	private List<UserInterest> selectedChannels = new ArrayList<UserInterest>();
	private List<UserInterest> otherChannels = new ArrayList<UserInterest>();

	private TextView editText = null;

	private boolean editMode = false; // 编辑模式
	private TextView dragTipText = null;
	private boolean dragTipEllipsized = false; // 拖拽提示是否被省略
	/**
	 * Set when a flagged channel is opened outside edit mode, so onDestroy knows to persist the
	 * cleared flag.
	 */
	private boolean hasRedPointChanged = false;
	/**
	 * True while an upload request is in flight, so that a second tap on the edit button cannot
	 * start another request.
	 */
	private boolean saving = false;
	/**
	 * Set only after a successful upload; handleBack reads it to decide whether to return
	 * RESULT_OK.
	 */
	private boolean saved = false;

	private Context appContext;
	
	private RelativeLayout netBar;
	private MyReceiver networkReceiver;
	private SlidingLayout slidingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyHalfTranslucentTheme();
		setContentView(R.layout.channel_layout);

		// Holds the Activity itself, not the application context; callers that want the
		// application context call getApplicationContext() on it.
		appContext = this;
		initViews();
		loadAllChannels();

	}
	

	/**
	 * 获取全部channel
	 */
	private void loadAllChannels() {
		// Only onAllSuccess is used; a null or empty result leaves otherChannels and the other
		// grid unchanged.
		InterestTools.getAllChannel(appContext, new InterestTools.UserChannelCallBack() {

			@Override
			public void onUserSuccess(ArrayList<UserInterest> channels) {

			}

			@Override
			public void onVideoSuccess(ArrayList<UserInterest> channels) {

			}

			@Override
			public void onAllSuccess(ArrayList<UserInterest> channels) {
				if(channels!=null){
					log2.i("userlist size : "+channels.size());
				if (channels != null && channels.size() > 0) {

					otherChannels.clear();
					otherChannels.addAll(channels);
					otherAdapter.notifyDataSetChanged();
				}
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		netBar = (RelativeLayout) findViewById(R.id.channel_net_bar);
		netBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If no activity handles the settings intent, startActivity throws, and the
					// exception is caught and logged.
					Intent intent = new Intent( android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
					log2.e(e.toString());
				}

			}
		});
		registerNetworkReceiver();

		dragTipText = (TextView) findViewById(R.id.channel_drag_tv);
		dragTipText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Layout layout = dragTipText.getLayout();
						if (layout != null) {
							int lines = layout.getEllipsisCount(0);
							if (lines > 0) { // 已经发生ellipse
								dragTipEllipsized = true;
							}
						}

						dragTipText.setVisibility(View.GONE);

						dragTipText.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// drag gridview init
		dragGridView = (ChannelDragGridView) findViewById(R.id.userGridView);
		dragGridView.setOnItemClickListener(this);
		// The drag listener enters edit mode only once per session and takes the same steps as the
		// edit button, showing the tip only if it fits on one line.
		dragAdapter = new ChannelAdapter(appContext, selectedChannels, new ChannelAdapter.DragListener() {
					@Override
					public void onDragStart() {
						if (!isFinishing() && !editMode) {
							setEditMode(true);
							editText.setText(appContext.getResources().getString(R.string.channel_edit_finish));

							dragAdapter.setEditMode(true);

							if (!dragTipEllipsized) {
								dragTipText.setVisibility(View.VISIBLE);
							}
							dragAdapter.notifyDataSetChanged();
						}
					}
				});
		 // Only onUserSuccess is used; a non-empty result replaces the selected list and scrolls
		 // the selected area to y=20.
		 InterestTools.getUserChannels(appContext, new InterestTools.UserChannelCallBack() {

			@Override
			public void onUserSuccess(ArrayList<UserInterest> channels) {

				if (channels != null && channels.size() > 0) {

					selectedChannels.clear();
					selectedChannels.addAll(channels);
					dragAdapter.notifyDataSetChanged();
					 ScrollView scrollView = (ScrollView) findViewById(R.id.channel_selected);  
					 	scrollView.smoothScrollTo(0, 20);  

				}
			}
			@Override
			public void onVideoSuccess(ArrayList<UserInterest> channels) {

			}

			@Override
			public void onAllSuccess(ArrayList<UserInterest> channels) {

			}
		});

		 dragGridView.setAdapter(dragAdapter);

		// otherGridView init
		otherGridView = (NonScrollableGridView) findViewById(R.id.otherGridView);
		otherGridView.setOnItemClickListener(this);

		otherAdapter = new ChannelRecommendAdapter(appContext, otherChannels);
		otherGridView.setAdapter(otherAdapter);

		editText = (TextView) findViewById(R.id.channel_edit_text);
		// Outside edit mode a tap enters edit mode. Inside it, a tap starts an upload, and edit
		// mode ends only in the upload's onSuccess. If there is no network, nothing happens and
		// edit mode stays on.
		editText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					dragTipText.setVisibility(View.GONE);
					applyTheme();
				} else {
					editText.setText(appContext.getResources().getString(R.string.channel_edit_finish));
										
					if (!dragTipEllipsized) {
						dragTipText.setVisibility(View.VISIBLE);
					}
					 setEditMode(true);
					slidingLayout.getSlidingView().setEnable(false);

					dragAdapter.setEditMode(editMode);
					dragAdapter.notifyDataSetChanged();
				}
			}
		});

		ImageView backImage = (ImageView) findViewById(R.id.channel_edit_bar_back);
		backImage.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		
		deleteAnimation = AnimationUtils.loadAnimation(this, R.anim.channel_animation_del);
		// The listener learns which grid to remove from through setTargetGrid, called before each
		// animation.
		animationListener = new DeleteAnimationListener();
		deleteAnimation.setAnimationListener(animationListener);
		
		// setEditMode dereferences slidingLayout, so it must run only after this line; every
		// caller runs from a user action that comes after initViews.
		slidingLayout = new SlidingLayout(this);
		slidingLayout.setOnFinishListener(this);
	}

	private void registerNetworkReceiver() {
		networkReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so the net bar tracks connectivity for
		// the whole life of the Activity.
		filter.setPriority(1000);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * 上传并保存已选择的频道
	 */
	public void applyTheme() {
		 // With no network the method returns quietly, with no toast and no change to edit mode.
		 if (NetWorkUtil.isNetworkAvailable(appContext.getApplicationContext())) {
		
		if (!saving) {
			saving = true;
			
			log2.i("channel list data : "+ InterestTools.getUpdateInterestsStr(selectedChannels));
			
			// The same serialized string is logged and sent. On success, and only if the Activity
			// is not finishing, both lists are saved locally and edit mode ends.
			DataApi.updateRequest( InterestTools.getUpdateInterestsStr(selectedChannels),
					new DataCallback() {
						@Override
						public void onSuccess(JSONObject obj) {
							if (!isFinishing()) {
								saving = false;
								saved = true;
								InterestTools.saveChannel(appContext,
										selectedChannels, otherChannels);
								editText.setText(appContext
										.getResources().getString(
												R.string.channel_bar_edit_tv));
								
								setEditMode(false);

								dragAdapter.setEditMode(editMode);
								dragAdapter.notifyDataSetChanged();
								ToastUtils.showShort(appContext
										.getApplicationContext(),appContext
										.getResources()
										.getString(
												R.string.channel_edit_save_success));
								
								log2.i("channel save success");
							}
						}

						@Override
						public void onFail(String msg) {
							saving = false;
							ToastUtils.showShort(appContext
									.getApplicationContext(),appContext
									.getResources()
									.getString(
											R.string.channel_edit_save_fail));
							
							log2.i("channel save fail");
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			
			log2.i("channel has saved !!!!");
		}
		 }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// A tap during an animation is dropped, because the adapter's pending delete position is
		// still in use.
		if(animating){
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			
			if (editMode) {
				
				// Removal is refused when three or fewer channels are selected. With 4 selected,
				// one can be removed, which leaves 3, so this path never takes the count below 3.
				if (selectedChannels != null && selectedChannels.size() <= 3) {
					ToastUtils.showShort(appContext, 
								appContext.getResources().getString(
										R.string.channel_at_least_3));
					return;
				}
			}
			
			if (view != null) {

				UserInterest mChannel = selectedChannels.get(position);
				ChannelAdapter adapter = (ChannelAdapter) parent.getAdapter(); // parent is GridView
				boolean isEdit = adapter.isEditMode();
				if (isEdit) {

					// Clearing a new flag also lowers the stored red-point count for the current
					// key, and only when it is above zero. For example, 2 becomes 1, and 0 stays
					// 0.
					if (mChannel != null && mChannel.flag > 0) { // 清除新增内容标识
						mChannel.flag = 0;

						if (SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) > 0) { // 包含new红点
							SharedPreferenceStorage.saveIntCommonPreference(appContext,
									InterestTools.getCurrentRedName(appContext), SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) -1);
						}

					}
					// The channel is added to the other grid at once, but it leaves the drag grid
					// only when the animation ends, through setDeletePosition and removeChannel.
					this.otherAdapter.addChannel(mChannel);

					dragAdapter.setDeletePosition(position);
					startItemAnimation(view, dragGridView);

				} else {
					
					log2.i("satrat mainhome KEY_REDPOINTCOUNT ");
					// Outside edit mode a tap opens that channel: its index goes back to the
					// caller as the result extra and the Activity finishes.
					setResult(RESULT_OK, new Intent(this,
							MainHomeActivity.class).putExtra(
									"selected_channel_positon", position));

					// The cleared flag is only in memory, so hasRedPointChanged makes onDestroy
					// save the lists.
					if ( selectedChannels.get(position).flag > 0) {
						
						selectedChannels.get(position).flag = 0;
						hasRedPointChanged = true;
						
						log2.i("channel activity KEY_REDPOINTCOUNT: "+ SharedPreferenceStorage.getIntCommonPreference(appContext, "redPointCount"));
						
						if (SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) > 0) { // 包含new红点
							SharedPreferenceStorage.saveIntCommonPreference(appContext,
									InterestTools.getCurrentRedName(appContext), SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) -1);
						}
					}
					
					AnalyticsReporter.logEventWithValue(appContext, "add_channelName",mChannel.name);
					
					finish();
				}
			}
			break;
			
		case R.id.otherGridView:
			
			// Adding is refused once 18 channels are selected. With 17, one more can be added,
			// which reaches 18.
			if(selectedChannels!=null&&selectedChannels.size()>=18){
				ToastUtils.showShort(appContext, 
								appContext.getResources().getString(
										R.string.channel_limit_num));
				return;
			}
			
			// Tapping an other channel enters edit mode by itself, since adding a channel changes
			// the list that must be uploaded.
			if (!editMode) {
				
				setEditMode(true);
				
				if (!dragTipEllipsized) {
					dragTipText.setVisibility(View.VISIBLE);
				}
				
				editText.setText(appContext.getResources().getString(
												R.string.channel_edit_finish));
				dragAdapter.setEditMode(editMode);
				dragAdapter.notifyDataSetChanged();
			}

			if (view != null) {
				UserInterest mChannel = ((ChannelRecommendAdapter) parent
						.getAdapter()).getChannel(position);
				
				if(mChannel!=null){
					AnalyticsReporter.logEventWithValue(appContext, "add_channel",mChannel.name);
				}

				if (mChannel != null && mChannel.flag > 0) { // 清除新增内容标识
					mChannel.flag = 0;

					if (SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) > 0) { // 包含new红点
						SharedPreferenceStorage.saveIntCommonPreference(appContext,
								InterestTools.getCurrentRedName(appContext), SharedPreferenceStorage.getIntCommonPreference(appContext, InterestTools.getCurrentRedName(appContext)) -1);
					}

				}
				// The channel is added to the selected grid first, and it leaves the other grid
				// when the animation ends.
				dragAdapter.addChannel(mChannel);

				otherAdapter.setDeletePosition(position);
				startItemAnimation(view , otherGridView);

			}
			
			break;
		default:
			break;
		}
	}

	private void startItemAnimation(View view, GridView gridView){
		// Setting animating before the animation starts blocks further taps at once; the listener
		// is attached again so it uses the target grid just set.
		animating = true;
		animationListener.setTargetGrid(gridView);
		deleteAnimation.setAnimationListener(animationListener);
		view.startAnimation(deleteAnimation);
	}
	/*点击返回键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed on ACTION_DOWN, so the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void handleBack() {
		// In edit mode, leaving asks for confirmation first. When the dialog calls the listener,
		// the Activity finishes, and it returns RESULT_OK only if an upload succeeded earlier.
		if (editMode) {
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (saved) {
						
						setResult(RESULT_OK, new Intent(ChannelActivity.this, 
								MainHomeActivity.class));
						finish();
					} else {
						finish();
					}
				}
			};

			DialogHelper.showConfirmDialog(appContext, null, appContext
					.getResources().getString(R.string.channel_save_content), appContext
					.getResources().getString(R.string.channel_no),appContext
					.getResources().getString(R.string.channel_yes), onClick);
		} else {
			setResult(RESULT_OK, new Intent(ChannelActivity.this, 
					MainHomeActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Edits are not saved here unless a red-point flag changed; uploaded edits were already
		// saved in applyTheme's onSuccess.
		if (hasRedPointChanged) {
			
			InterestTools.saveChannel(appContext, selectedChannels, otherChannels);
		}
		
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows the net bar when there is no active network or the active network is not connected,
	 * and hides it otherwise.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& TextUtils.equals(intent.getAction(),
							ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null) {
					if (networkInfo.isConnected()) {
						netBar.setVisibility(View.GONE);
					} else {
						netBar.setVisibility(View.VISIBLE);
					}
				} else {
					netBar.setVisibility(View.VISIBLE);
				}

			}

		}
	}
	
	/**
	 * Finishes the two-step move: the item was already added to the opposite grid, and when the
	 * animation ends it is removed from the grid it was tapped in.
	 */
	private class DeleteAnimationListener implements Animation.AnimationListener{
		private GridView targetGrid;
		public void setTargetGrid(GridView targetGrid){
			this.targetGrid = targetGrid;
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the drag grid is a ChannelDragGridView, so any other target means the other
			// grid.
			if(targetGrid instanceof ChannelDragGridView){
				dragAdapter.removeChannel();
			}else{
				otherAdapter.removeChannel();
			}
			
			animating = false;
			// The add-more header is hidden once the other grid has no items left.
			boolean haveRecomendData = otherAdapter.getCount() > 0;
			findViewById(R.id.channel_addMore).setVisibility(haveRecomendData ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
	}

	@Override
	public void onSlideFinished() {
		// Swipe-back returns RESULT_OK without a position; setEditMode keeps it disabled during
		// edit mode, so unsaved edits cannot skip the confirm dialog.
		setResult(RESULT_OK, new Intent(this, MainHomeActivity.class));
		finish();
	}
	
	/**
	 * Every change of edit mode should go through here so that swipe-back is enabled exactly when
	 * edit mode is off.
	 */
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
		slidingLayout.getSlidingView().setEnable(!this.editMode);
	}
}
