/*
 * Shows a two-tab message center: the first tab lists comments stored by CommentDao and the second
 * lists push news stored by PushNewsDao, each read ten rows per page through IListView pull
 * events. onCreate logs an analytics event when the activity is opened with a reply comment, then
 * runs initViews before initContent, because initContent uses the views that initViews looks up.
 * onNewIntent puts an incoming comment at the top of the comment list and scrolls to it. Reply
 * clicks go to a CommentPresenter2 that is created on first use. onDestroy opens the main screen
 * when the app's SDK is not ready and the activity was opened for a reply.
 */
package com.alnedex.xiaozhi.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.db.CommentDao;
import com.alnedex.base.db.PushNewsDao;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.DetailPresenter;
import com.alnedex.xiaozhi.detail.adapter.CommentAdapter;
import com.alnedex.xiaozhi.detail.presenter.CommentPresenter2;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.ui.OriginPagerSlidingTabStrip;
import com.alnedex.xiaozhi.push.gcm.PushNotifier;
import com.alnedex.xiaozhi.setting.adapter.CommentListAdapter;
import com.alnedex.xiaozhi.setting.adapter.ViewPagerAdapter;
import com.alnedex.xiaozhi.user.biz.a.CollectAdapter;
import com.alnedex.xiaozhi.user.biz.a.SelectableAdapter;
import com.alnedex.xiaozhi.user.biz.c.CollectItem;
import com.alnedex.xiaozhi.user.biz.c.SelectableItem;
import com.alnedex.xiaozhi.widget.IListView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Listens for reply-dialog cancellation, view clicks and comment reply clicks coming from
 * CommentListAdapter.
 */
public class UserMessageActivity extends BaseTitleActivity implements DialogInterface.OnCancelListener,View.OnClickListener,CommentAdapter.OnCommentClickListener{
	
	/**
	 * The comment extra from the latest intent, replaced by onNewIntent; onDestroy reads it to
	 * decide whether to open the main screen.
	 */
	private NewsDetailComment comment;
	
	/*滑动tab布局*/
	private OriginPagerSlidingTabStrip pagerStrip;
	
	private ViewPager viewPager;
	
	private SlidingLayout slidingLayout;
	
	private String[] tabTitles;
	
	/**
	 * Page views in tab order: index 0 is the comment list and index 1 is the notification list,
	 * matching tabTitles.
	 */
	private View[] tabViews;
	private View commentListParent;
	private View notificationListParent;
	private CommentListAdapter commentAdapter;
	private Context context = null;
	private IListView commentListView = null;
	private IListView notificationListView = null;
	
	/**
	 * Index of the selected tab, set by the page listener and used only to switch swipe-back on or
	 * off.
	 */
	private int currentPage = 0;
	/**
	 * Backing list passed to commentAdapter through setComments; the pull handlers append to it
	 * and onNewIntent inserts at its front.
	 */
	private ArrayList<NewsDetailComment> comments = null;
	
	/**
	 * 通知
	 */
	private ArrayList<SelectableItem> notifications = null;
	protected SelectableAdapter notificationAdapter = null;
	
	/**
	 * One-based page number passed to CommentDao.queryData; pull-down resets it to 1 and each
	 * pull-up increments it first, so two pull-ups ask for page 3.
	 */
	private int commentPage = 1;
	private int notificationPage = 1;
	private CommentPresenter2 commentPresenter = null;
	private DetailPresenter commentDetailView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i("--- onCreate()");
		context = this;
		setContentView(R.layout.activity_user_center_message);
		
		// Only a comment whose parent has a non-empty nickname counts as a reply open, both here
		// and in onDestroy.
		comment = getIntent().getParcelableExtra("comment");
		if (comment != null && comment.parentComment != null 
				&& !StringUtils.isEmpty(comment.parentComment.nickname)) {
			String content_id = "";
			if (comment.newsInfo != null) {
				content_id = comment.newsInfo.content_id;
			}
			String cpack = comment.timeText;
			JSONObject params = new JSONObject();
			try {
				params.put("content_id", content_id);
				params.put("cpack", cpack);
			} catch (Exception e) {
				LogFactory.createLog().w(e);
			}
			// The event is logged only from onCreate; a comment arriving through onNewIntent logs
			// nothing.
			AnalyticsReporter.logEventWithJson(context, "push_open_reply", params);
		}
		
		initViews();
		initContent();
	}
	
	private void initViews() {
		setTitle(R.string.app_message_center);
		this.setLeftButtonIcon(R.drawable.header_back_selector);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerStrip = (OriginPagerSlidingTabStrip) findViewById(R.id.pagerStrip);
		
		commentListParent = findViewById(R.id.comment_listView_parent);
		commentListView = (IListView) commentListParent.findViewById(R.id.comment_listView);
		// The hint codes are passed to IListView as they stand.
		commentListView.setHintText(2, 4001, Integer.valueOf(R.string.user_message_empty_text));
		
		notificationListParent = findViewById(R.id.notification_listView_parent);
		notificationListView = (IListView) notificationListParent.findViewById(R.id.notification_listView);
		notificationListView.setHintText(2, 4001, Integer.valueOf(R.string.user_message_empty_text));
		
		commentDetailView =  new CommentListInitializer();
		slidingLayout = new SlidingLayout(this);
	}
	
	/**
	 * Presenter given to CommentPresenter2: show, hide and release do nothing, and bind attaches
	 * the given adapter to the comment list, refreshes it, shows the list and disables it.
	 */
	private class CommentListInitializer implements DetailPresenter {

		@Override
		public void show() {
			// do nothing
		}

		@Override
		public void hide() {
			// do nothing
		}

		@Override
		public void release() {
			// do nothing
		}

		@Override
		public void bind(CommentAdapter adapter) {
			commentListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			commentListView.setVisibility(View.VISIBLE);
			commentListView.setEnabled(false);
		}
	}
	
	private void initContent() {
		tabTitles = new String[2];
		tabTitles[0] = getResources().getString(R.string.myself_comments);
		tabTitles[1] = getResources().getString(R.string.myself_notifications);
		
		tabViews = new View[2];
		tabViews[0] = commentListParent;
		tabViews[1] = notificationListParent;
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(this,tabTitles,tabViews);
		viewPager.setAdapter(adapter);
		pagerStrip.setViewPager(viewPager);
		
		pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				// 仅在第一页允许侧滑返回
				slidingLayout.getSlidingView().setEnable(currentPage == 0);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Expired rows are cleared before the first query below, so the loaded pages never include
		// them.
		new CommentDao(context).clearExpiredData();
		new PushNewsDao(context).clearExpiredData();
		comments = new ArrayList<NewsDetailComment>();
		commentAdapter = new CommentListAdapter(context);
		commentAdapter.setListener(this);
		commentListView.setAdapter(commentAdapter);
		
		commentListView.setPullEventListener(new IListView.PullEventListener() {
			
			@Override
			public void onPullUp() {
				// load next page
				commentPage++;
				CommentDao commentDao = new CommentDao(context);
				ArrayList<NewsDetailComment> comments2 = commentDao.queryData(10, commentPage);
				if (comments2 == null) {
					setLoadMoreEnabled(commentListView, false);
				} else if (comments2.size() < 10) {
					setLoadMoreEnabled(commentListView, false);
					showNoMoreFooter(commentListView);
				}
				if (comments2 != null) {
					for(final NewsDetailComment comment : comments2) {
						comments.add(comment);
					}
					// The adapter receives the same list object each time, so it always sees every
					// page loaded so far.
					commentAdapter.setComments(comments);
					commentAdapter.notifyDataSetChanged();
				}
				commentListView.finishLoad(2, null);
			}

			@Override
			public void onPullDown() {
				// load first page
				commentPage = 1;
				CommentDao commentDao = new CommentDao(context);
				ArrayList<NewsDetailComment> comments2 = commentDao.queryData(10, 1);
				if (comments2 == null) {
					setLoadMoreEnabled(commentListView, false);
				} else if (comments2.size() < 10) {
					setLoadMoreEnabled(commentListView, false);
					showNoMoreFooter(commentListView);
				}
				if (comments2 != null) {
					for(final NewsDetailComment comment : comments2) {
						comments.add(comment);
					}
					commentAdapter.setComments(comments);
					commentAdapter.notifyDataSetChanged();
				}
				commentListView.finishLoad(1, null);
				commentListView.setPulldownEnabled(false);
			}
		});
		// Triggers onPullDown above, which loads page 1 of the comments.
		commentListView.startRefresh();
		
		notifications = new ArrayList<SelectableItem>();
		// The adapter starts with its own empty list; setItems later swaps in notifications.
		notificationAdapter = new CollectAdapter(this, new ArrayList<SelectableItem>(), null, 1);
		notificationAdapter.context = this;
		notificationListView.setAdapter(notificationAdapter);
		
		notificationListView.setPullEventListener(new IListView.PullEventListener() {
			
			@Override
			public void onPullUp() {
				// load next page
				notificationPage++;
				PushNewsDao pushNewsDao = new PushNewsDao(context);
				ArrayList<FlowNewsinfo> pushNews = pushNewsDao.queryData(10, notificationPage);
				if (pushNews == null) {
					setLoadMoreEnabled(notificationListView, false);
				} else if (pushNews.size() < 10) {
					setLoadMoreEnabled(notificationListView, false);
					showNoMoreFooter(notificationListView);
				}
				if (pushNews != null) {
					for(FlowNewsinfo flowNewsinfo : pushNews) {
						notifications.add(new CollectItem(flowNewsinfo));
					}
					((CollectAdapter)notificationAdapter).setItems(notifications);
					notificationAdapter.notifyDataSetChanged();
				}
				notificationListView.finishLoad(2, null);
			}

			@Override
			public void onPullDown() {
				// load first page
				notificationPage = 1;
				PushNewsDao pushNewsDao = new PushNewsDao(context);
				ArrayList<FlowNewsinfo> pushNews = pushNewsDao.queryData(10, 1);
				if (pushNews == null) {
					setLoadMoreEnabled(notificationListView, false);
				} else if (pushNews.size() < 10) {
					setLoadMoreEnabled(notificationListView, false);
					showNoMoreFooter(notificationListView);
				}
				if (pushNews != null) {
					for(FlowNewsinfo flowNewsinfo : pushNews) {
						notifications.add(new CollectItem(flowNewsinfo));
					}
					((CollectAdapter)notificationAdapter).setItems(notifications);
					notificationAdapter.notifyDataSetChanged();
				}
				notificationListView.finishLoad(1, null);
				notificationListView.setPulldownEnabled(false);
			}
		});
		
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (notifications == null || notifications.size() < 0) {
					return;
				}
				
				// The click position counts header rows, so it is shifted to an index into
				// notifications; with one header, position 1 maps to index 0.
				int index = position - notificationListView.getHeaderViewsCount();
				if (index < 0 || index >= notifications.size()) {
					return;
				}
			
				// The cast holds because the pull handlers add only CollectItem objects.
				CollectItem item = (CollectItem) notifications.get(index);
				if (item == null || item.getNewsInfo() == null) return;
				
				FlowNewsinfo newsinfo = item.getNewsInfo();
				NewsNavigator.startNewsDetail(UserMessageActivity.this, newsinfo);
			}
		});
		notificationListView.startRefresh();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.i("--- onNewIntent()");
		comment = intent.getParcelableExtra("comment");
		if (comment != null) {
			// An empty list gets the comment appended; otherwise it goes to the front only when
			// its parent nickname differs from that of the first entry. TextUtils.equals treats
			// two nulls as equal, so two parentless comments in a row are not both added.
			if (comments.size() < 1) {
				comments.add(comment);
				commentAdapter.notifyDataSetChanged();
			} else if (!TextUtils.equals(parentNickname(comments.get(0)), parentNickname(comment))) {
				comments.add(0, comment);
				commentAdapter.notifyDataSetChanged();
			}
			// The scroll runs even when the comment was not inserted.
			scrollToComment2(comment);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 取消通知
		PushNotifier.clearUnreadMessages(getApplicationContext());
	}
	
	@Override
	public void onClick(View v) {
		// Opens a settings screen chosen by the view id; any other id is ignored.
		switch (v.getId()) {
		case R.id.font_size_layout:
			Intent container = new Intent(this,SettingFontActivity.class);
			startActivity(container);
			break;
		case R.id.privacy_layout:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;
		case R.id.terms_layout:
			Intent terms = new Intent(this,DisclaimerStatementActivity.class);
			startActivity(terms);
			break;
		case R.id.languageLayout:
			startActivity(new Intent(this, LanguageActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReplyClick(NewsDetailComment comment) {
		// The presenter is built once, from the first clicked comment's newsInfo, and later
		// replies reuse it.
		if (commentPresenter == null) {
			commentPresenter = new CommentPresenter2(context, commentDetailView, comment.newsInfo, null);
		}
		commentPresenter.showReplyDialog(comment);
		log.i(comment.content);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Hides the reply dialog's keyboard when that dialog is cancelled; before any reply click
		// there is no presenter, so nothing happens.
		if (commentPresenter != null) {
			commentPresenter.replyDialogListener.hideKeyboard();
		}
	}
	
	private void scrollToComment2(NewsDetailComment comment) {
		if (comment == null) return;

		int index = indexOfComment(comment);
		commentListView.setSelection(index);
		log.i("--- scrollToComment() - index = " + index);
	}
	
	/**
	 * Returns null when the comment has no parent, which lets TextUtils.equals compare parentless
	 * comments.
	 */
	private static String parentNickname(NewsDetailComment c) {
		return c.parentComment == null ? null : c.parentComment.nickname;
	}
	
	/**
	 * Returns the first index whose parent nickname equals the given comment's own nickname,
	 * ignoring case, and 0 when the comment is null, the list has at most one entry, or nothing
	 * matches. For example, a comment by "Ana" at index 2 of a list whose parent nicknames are
	 * "Bo", "Cy", "ana" gives 2.
	 */
	private int indexOfComment(NewsDetailComment comment) {
		int size = comments.size();
		if (comment == null || size <= 1) return 0;
		
		for (int i = 0; i < size; i++) {
			NewsDetailComment parent = comments.get(i).parentComment;
			if (null != parent && parent.nickname.equalsIgnoreCase(comment.nickname)) {
				return i;
			}
		}
		return 0;
	}
	
	private void showNoMoreFooter(final IListView list) {
		// The handler posts to the calling thread's looper, so the footer hint is set after the
		// pull handler's finishLoad call has returned.
		Handler mainHandler = new Handler();
		mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				list.setHintText(3, 3001, XZAplication.getInstance().getString(com.misadex.R.string.xlistview_footer_hint_all_no_click));
			}
		}, 6L);
	}
	
	/**
	 * Turns both manual and automatic pull-up loading on or off together.
	 */
	private void setLoadMoreEnabled(IListView list, boolean enabled) {
		list.setPullUpEnabled(enabled);
		list.setAutoPullUpEnabled(enabled);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		boolean appStarted = ((XZAplication)getApplication()).getSdkReady();
		// 当主页面未启动时，跳转到主页面
		if (!appStarted) {
			// Returning here only skips opening the main screen; the activity is already
			// destroyed.
			if (comment == null || comment.parentComment == null 
					|| StringUtils.isEmpty(comment.parentComment.nickname)) {
				return;
			}
			log.d("主页面未启动，跳转到主页面");
			startActivity(new Intent(this, MainHomeActivity.class));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this activity directly and consumes the event.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (KeyEvent.ACTION_DOWN == event.getAction())) { // 拦截返回键，结束当前界面
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
