/*
 * Handles the article actions of the native detail screen: collecting and uncollecting, picking a
 * font size, and opening the feedback page from the font dialog. toggleCollect picks a request by
 * the current collected flag. A success while the activity is still running updates newsinfo,
 * shows a toast and posts the change through CollectNotifier; failures are ignored. The context
 * must be an Activity and a Refreshable, since both casts are made. release clears the references,
 * so later collect calls and late responses do nothing.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.common.CollectNotifier;
import com.alnedex.xiaozhi.detail.ui.NewsDetailFeedbackActivity;
import com.alnedex.xiaozhi.detail.ui.view.MoreBottomDialog;
import com.alnedex.xiaozhi.main.listener.Refreshable;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.setting.ui.FontSelectView;

import org.json.JSONObject;

/**
 * Presenter类：收藏，字体大小，点击dialog_news_detail_feedback_layout跳转到反馈页
 */
public class NewsDetailActionPresenter implements View.OnClickListener {
	// 日志工具
	private CommonLog logger = LogFactory.createLog();

	// 上下文对象
	private Context context = null;

	/** 刷新页面的接口 */
	private ContentRefreshListener refreshListener =null;

	public interface ContentRefreshListener {
		public void applyRestoredState();
	};

	/** 新闻信息对象 */
	private FlowNewsinfo newsinfo = null;
	private NewsDetailInfo detailInfo = null;

	// 更多选项对话框对象
	private MoreBottomDialog moreDialog = null;

	// 更多选项对话框回调对象
	private MoreBottomDialog.Builder moreDialogListener = null;

	/**
	 * 构造函数
	 */
	public NewsDetailActionPresenter(Context context,
									 ContentRefreshListener refreshListener, FlowNewsinfo newsinfo) {
		this.context = context;
		this.refreshListener = refreshListener;
		this.newsinfo = newsinfo;
	}

	/**
	 * 收藏快捷方法
	 */
	public void toggleCollect() {
		// Nothing happens when newsinfo is null; otherwise a collected article is uncollected, and
		// an uncollected one is collected.
		if (newsinfo != null) {
			if (newsinfo.getIsCollected()) {
				uncollectArticle();
			}else {
				collectArticle();
			}
		}
	}

	/**
	 * 收藏文章
	 */
	public void collectArticle() {
		if (newsinfo != null && !StringUtils.isEmpty(newsinfo.content_id)) {
			DataApi.requestHash(newsinfo.content_id, new DataCallback() {

				@Override
				public void onSuccess(JSONObject arg0) {
					// The flag starts as destroyed and is cleared only when context is non-null
					// and not finishing, so after release the response is dropped.
					boolean isActDestroy = true;

					// 判断Activity是否被销毁
					if (context != null) {
						Activity mAct = (Activity) context;
						if (!mAct.isFinishing()) {
							isActDestroy = false;
						}
					}
					logger.i("\n" + "Activity " + (isActDestroy ? "Destroy": " Active") + " loadCollectData onSuccess");
					if (!isActDestroy) {
						setCollectedState(newsinfo, true);
					}
				}

				// A failed request leaves the collected flag unchanged and shows nothing.
				@Override
				public void onFail(String arg0) {

				}

				@Override
				public void onComplete() {
				}
			});
		}
	}

	/**
	 * 取消收藏文章
	 */
	public void uncollectArticle() {
		if (newsinfo != null && !StringUtils.isEmpty(newsinfo.content_id)) {
			DataApi.requestIndexed(newsinfo.content_id, new DataCallback() {

				@Override
				public void onSuccess(JSONObject arg0) {
					boolean isActDestroy = true;

					// 判断Activity是否被销毁
					if (context != null) {
						Activity mAct = (Activity) context;
						if (!mAct.isFinishing()) {
							isActDestroy = false;
						}
					}

					logger.i("\n" + "Activity " + (isActDestroy ? "Destroy": " Active") + " loadUnCollectData onSuccess");
					if (!isActDestroy) {
						setCollectedState(newsinfo, false);
					}
				 }

				@Override
				 public void onFail(String arg0) {

				 }

				@Override
				 public void onComplete() {
				 }
			});
		}
	}

	/**
	 * 设置新闻收藏/取消收藏状态
	 *
	 * @param info
	 * @param isCollected
	 */
	private void setCollectedState(FlowNewsinfo info, boolean isCollected) {
		// The local flag changes only after the server succeeds, so a second toggle sent before
		// the first answer reads the old state and sends the same request again.
		info.setIsCollected(isCollected);
		final String tip = isCollected ? context.getResources().getString(R.string.collection_succeed): context.getResources().getString(R.string.uncollection_succeed);
		ToastUtils.showShort(context.getApplicationContext(), tip);
		CollectNotifier.postCollectNotification(info.content_id, isCollected);
	}

	/**
	 * 显示字体大小选择dialog
	 */
	public void showFontSizeDialog() {
		// The dialog gets this object as its click listener only when there is a content_id to
		// report; the context is passed as the Refreshable.
		boolean canCollect = (newsinfo != null && !TextUtils.isEmpty(newsinfo.content_id));
		DialogHelper.showNewsDetailDialog(context, new FontSelectView.OnSelectListener() {
			@Override
			public void onSelect(int fontSizeType) {
				AnalyticsReporter.logEvent(context, "article_textsize");
				AppPreferences.setFontSizeType(context, fontSizeType);
				// applyRestoredState runs after the size is saved, so the refresh sees the new
				// preference.
				refreshListener.applyRestoredState();
			}
		}, (Refreshable)context, canCollect?this:null);
	}

	/**
	 * 	释放资源
	 */
	public void release() {
		if (refreshListener != null) {
			refreshListener = null;
		}
		if(newsinfo!=null){
			newsinfo=null;
		}
		if(detailInfo!=null){
			detailInfo=null;
		}

		if(context!=null){
			context=null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the feedback row is handled. It opens the feedback screen with the article's
		// content_id, and does nothing once release has cleared newsinfo.
		if(v.getId() == R.id.dialog_news_detail_feedback_layout){
			if(newsinfo != null){

				// 进入反馈详情页
				Intent intent = new Intent(context,NewsDetailFeedbackActivity.class);
				intent.putExtra(NewsDetailFeedbackActivity.FLOW_NEWS_INFO_KEY, newsinfo.content_id);
				context.startActivity(intent);
			}
		}
	}
}
