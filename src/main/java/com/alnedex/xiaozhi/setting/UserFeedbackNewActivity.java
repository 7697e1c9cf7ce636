/*
 * Shows a feedback screen where the user types a message and an optional contact email, sends them
 * through DataApi.requestPairAlt, and lists each accepted message with its send time. onCreate
 * loads the stored email and creates the reply list. It then calls applyTheme to bind views and
 * wire listeners, all before the adapter is attached. The email field sits in the list's header
 * row, and toggleEmailEdit flips it between locked and editable and saves it. A successful send
 * appends to replies and posts to the handler, which refreshes the adapter, while layout changes
 * and touches decide when the keyboard state matters.
 */
package com.alnedex.xiaozhi.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnedex.base.datareport.PageJumpType;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.user.User;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserFeedbackNewActivity extends BaseFragmentActivity implements View.OnLayoutChangeListener{
	
	private Context context;
	private InputMethodManager inputMethodManager;
	private String savedEmail;
	
	/**
	 * Flipped at the end of every toggleEmailEdit call. When true, the next toggle unlocks the
	 * email field; when false, the next toggle saves and locks it. After a stored email is shown
	 * on start, it is true with the field locked.
	 */
	private boolean editing = true;
	/**
	 * getViewTypeCount reports typeCount, but getItemViewType returns typeDevReply for every row,
	 * so all rows share the custom_fb_dev_reply layout.
	 */
	private final int typeCount = 2;
	private final int typeDevReply = 0;
	private final int typeUserMessage = 1;
	private int screenHeight = 0;
	/**
	 * A third of screenHeight; a change of the layout bottom larger than this is taken as the soft
	 * keyboard showing or hiding.
	 */
	private int slideThreshold = 0;
	
	private ListView listView;
	private View headerView;
	private FeedbackAdapter adapter;
	/**
	 * Created in onCreate before the adapter, whose getCount reads it; only the send success path
	 * adds to it.
	 */
	private ArrayList<FeedbackEntry> replies = null;
	private TextView userInfoText;
	private EditText messageEdit;
	private TextView editButton;
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar loadingBar;
	private TextView connTextView;
	private LinearLayout kindsConnLayout;
	private SlidingLayout slidingLayout;	
	private EditText contentEdit;
	private TextView sendButton;
	private View feedbackView;
	
	/**
	 * Bound to the thread that creates the activity, so handleMessage refreshes the list there.
	 * The send callback posts an empty Message after adding an entry, and onDestroy drops any that
	 * are still queued.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * One sent message: its text and its send time as Unix seconds in string form.
	 */
	class FeedbackEntry {
		String content;
		String time;
	}
	
	class FeedbackAdapter extends BaseAdapter {

		private User user = null;
		
		class ReplyViewHolder {
			ImageView portraitImage;
			TextView contentText;
			ProgressBar progressBar;
			ImageView failedIcon;
			TextView dateText;
			TextView timeText;
		}
		
		public FeedbackAdapter(){
			// Read once when the adapter is built. Rows inflated later load its head image; with
			// no user they get the default head drawable, and with an empty headurl nothing is
			// loaded.
			user = PiAccountManager.getInstance(context.getApplicationContext(), UserFeedbackNewActivity.class.getName()).getUser();
		}
		
		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
		    return typeCount;
		}

		@Override
		public int getItemViewType(int position) {
			return typeDevReply;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String content = replies.get(position).content;
			ReplyViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ReplyViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_fb_dev_reply, null);
		    		// The portrait is set only when a row is inflated, so recycled rows keep the
		    		// image they already show, since every row shows the same user.
		    		viewHolder.portraitImage = (ImageView) convertView.findViewById(R.id.user_portrait);
		    		viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_fk);
		    		if (user != null){
		    			if (!StringUtils.isEmpty(user.headurl)) {
		    				GlideImageLoader.getInstance().loadImage(context, viewHolder.portraitImage, user.headurl, true);
						}
		    		}else{
		    			viewHolder.portraitImage.setImageResource(R.drawable.user_center_head_default);
		    		}
		    		viewHolder.contentText = (TextView) convertView.findViewById(R.id.fb_reply_content);
		    		viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
		    		viewHolder.failedIcon = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
	    			viewHolder.dateText = (TextView) convertView.findViewById(R.id.fb_reply_date);
	    			convertView.setTag(viewHolder);
			}else {
				viewHolder = (ReplyViewHolder) convertView.getTag();
			}
			viewHolder.contentText.setText(content);
			// The stored seconds string is formatted by DatesUtils using the language from
			// MustParam; the null check covers a layout without time_fk.
			if (viewHolder.timeText != null) {
				viewHolder.timeText.setText(DatesUtils.getTimeSytle(context, MustParam.getInstance(context).getLan(), String.valueOf(replies.get(position).time)));
			}
			return convertView;
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_new_feedback);
		context = this;
		
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Read before applyTheme, which checks it to decide whether the email field starts locked.
		savedEmail = SharedPreferenceStorage.getStringCommonPreference(context, "emailSp");
		if (replies == null) {
			replies = new ArrayList<UserFeedbackNewActivity.FeedbackEntry>();
		}
		// Must run before the adapter lines: it assigns listView and adds the header row, and it
		// needs context already set.
		applyTheme();
		adapter = new FeedbackAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {

			}
		});
		feedbackView = findViewById(R.id.user_feedback);
		// Display.getHeight is deprecated, hence the suppression on onCreate; for example, a 1920
		// pixel screen gives a slideThreshold of 640.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		slideThreshold = screenHeight / 3;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		startTime = PageJumpType.FEEDBACK;
		// Registers this activity so that onLayoutChange sees size changes of the feedback root
		// view.
		feedbackView.addOnLayoutChangeListener(this);
	}
	
	private void applyTheme(){
		ImageView backImage = (ImageView) findViewById(R.id.title_left_btn);
		backImage.setImageResource(R.drawable.header_back_selector);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		connTextView = (TextView) findViewById(R.id.fb_conn_tv);
		kindsConnLayout = (LinearLayout) findViewById(R.id.fb_kinds_conn_layout);
		loadingBar = (ProgressBar) findViewById(R.id.pb);
		
		TextView titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(getResources().getString(R.string.feedback));
		listView = (ListView) findViewById(R.id.fb_reply_list);
		headerView = LayoutInflater.from(context).inflate(R.layout.customer_fb_con_info_new, null);
		// The header becomes the list's first row, so the adapter returned by listView.getAdapter
		// counts it along with the replies.
		listView.addHeaderView(headerView, null, true);
		userInfoText = (TextView) headerView.findViewById(R.id.fb_user_info_tv);
		messageEdit = (EditText) headerView.findViewById(R.id.msg_et);
		editButton = (TextView) headerView.findViewById(R.id.imageRight);
		sendButton = (TextView) findViewById(R.id.fb_send_btn);
		contentEdit = (EditText) findViewById(R.id.fb_send_content);
		
		// With a stored email, editing is forced false so toggleEmailEdit takes its save-and-lock
		// branch and leaves editing true.
		if (StringUtils.isNotEmpty(savedEmail)) {
			editing = false;
			messageEdit.setText(savedEmail);
			toggleEmailEdit();
		}
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
		// Pull to refresh stays off, and the refresh listener below does nothing.
		refreshLayout.setEnabled(false);
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				toggleEmailEdit();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String email = messageEdit.getText().toString();
				String feedback = contentEdit.getText().toString();
				
				// When editing is true, meaning the field is locked, it is set false so the toggle
				// re-saves the current text under emailSp and keeps the field locked. While the
				// field is unlocked, this step is skipped.
				if (editing) {
					editing = !editing;
					toggleEmailEdit();
				}
				// Without a network, only a timeout toast is shown and the typed content is kept.
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					ToastUtils.showLong(context, R.string.timeout);
				}else {
					// Limits are 50 chars for the email and 1000 for the feedback; a 1200 char
					// message is sent as its first 1000 chars.
					if (!TextUtils.isEmpty(email) && email.length() > 50) {
						email = email.substring(0, 50);
					}
					
					// Empty feedback sends nothing and shows no message; the text watcher also
					// disables the send button while the box is empty.
					if (!TextUtils.isEmpty(feedback)) {
						if (feedback.length() > 1000) {
							feedback = feedback.substring(0, 1000);
						}
						LogFactory.createLog("@@").i("email=" + email);
						loadingBar.setVisibility(View.VISIBLE);
						// Captured as final so the success callback can show exactly the text that
						// was sent, after the box below has been cleared.
						final String content = feedback;
						DataApi.requestPairAlt(email, content, new DataCallback() {
							@Override
							public void onSuccess(JSONObject jsonObject) {
								LogFactory.createLog("@@").i("postFeedBack 成功 服务器返回的数据"+jsonObject.toString());
								String code = jsonObject.optString("code");
								// Only code "200" counts as accepted. Any other code goes through
								// onFail, so the failure toast appears and the progress bar is
								// hidden as well.
								if ("200".equals(code)) {
									FeedbackEntry entry = new FeedbackEntry();
									entry.content = content;
									// Milliseconds divided by 1000 and truncated, so 12345678
									// becomes "12345".
									entry.time = String.valueOf(System.currentTimeMillis() / 1000);
									replies.add(entry);
									// The adapter refresh is routed through the handler rather
									// than called here.
									handler.sendMessage(new Message());
									scrollToBottom();
									loadingBar.setVisibility(View.GONE);
									ToastUtils.showLong(context, R.string.fb_user_fk_suc);
								}else {
									onFail("ddd");
								}
							}
							
							@Override
							public void onFail(String message) {
								LogFactory.createLog("@@").i("postFeedBack 失败 服务器返回的数据"+message);
								ToastUtils.showLong(context, R.string.fb_user_fk_fail);
								loadingBar.setVisibility(View.GONE);
							}
							
							@Override
							public void onComplete() {
								
							}
						});
						// Cleared as soon as the request is issued, before any reply, so after a
						// failed send the box is already empty.
						contentEdit.getEditableText().clear();
					}
				}
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps send enabled only while the content box holds at least one character.
				sendButton.setEnabled(contentEdit.getText().toString().length()>0);
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
			}
		});
		
		refreshLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				log.i("mSwipeRefreshLayout");
				// Returning false lets the layout handle the touch as usual.
				return false;
			}
		});
		
		slidingLayout = new SlidingLayout(this);
	}
	
	/**
	 * 切换邮箱编辑状态
	 */
	private void toggleEmailEdit() {
		String email;
		// Lock branch: stores the field's text as savedEmail under emailSp, disables the field on
		// a transparent background and labels the button edit.
		if (!editing) {
			email = messageEdit.getText().toString();
			LogFactory.createLog("@@").i(""+email);
			savedEmail = email;
			SharedPreferenceStorage.saveStringCommonPreference(context,"emailSp", savedEmail);
			messageEdit.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			messageEdit.setEnabled(false);
			messageEdit.setText(email);
			editButton.setText(getResources().getString(R.string.edit));
		} else {
			// Unlock branch: enables the field with the night or day outlined background and puts
			// the cursor at the end of the text.
			editButton.setText(getResources().getString(R.string.channel_edit_finish));
			messageEdit.setEnabled(true);
			if (XZAplication.getInstance().nightMode){
				messageEdit.setBackgroundResource(R.drawable.shape_fk_et_black);
			}else{
				messageEdit.setBackgroundResource(R.drawable.shape_fk_et);
			}
			messageEdit.setSelection(messageEdit.getText().length());
		}

		// The flip comes last, so successive calls alternate between the two branches.
		editing = !editing;
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued refresh messages once the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

		// A zero bottom means the view has not been laid out yet, so the first layout is ignored.
		// With a threshold of 640, a bottom going from 1800 to 1000 (a drop of 800) counts as the
		// keyboard opening: the list scrolls to the end and the sliding view is disabled. A rise
		// above 640 re-enables it.
		if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > slideThreshold)) {
			scrollToBottom();
			slidingLayout.getSlidingView().setEnable(false);
		} else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > slideThreshold)) {
			slidingLayout.getSlidingView().setEnable(true);
		}
	}
	
	private  void scrollToBottom(){
		// The count here includes the header row, so the target is one past the position of the
		// last row in the wrapped list.
		listView.smoothScrollToPosition(listView.getAdapter().getCount());
	} 
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when shouldHideKeyboard finds the touch outside the
		// focused EditText, and then the event goes through normal activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (shouldHideKeyboard(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other actions go to the window first and fall back to onTouchEvent when no view consumes
		// them.
		return onTouchEvent(ev);
	}
	
	/**
	 * Compares the event's window coordinates with the focused view's bounds from
	 * getLocationInWindow; the strict comparisons treat a touch exactly on an edge as outside. A
	 * null or non-EditText focus never hides the keyboard.
	 */
	public boolean shouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击输入框区域，不令输入法隐藏
				return false;
			}else {
				return true;
			}
		}
		return false;
	}
}
