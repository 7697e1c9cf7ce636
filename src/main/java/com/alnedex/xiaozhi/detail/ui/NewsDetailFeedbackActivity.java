/*
 * Shows a checklist of negative-feedback reasons for one news item and submits the checked ones.
 * Reasons come from the remote detail-page config when it holds any items, otherwise from a local
 * string array. Each checked item becomes one event, and all events go out in a single DataApi
 * request while a loading dialog shows. A response code of 200 closes the screen; any other code
 * or a failure keeps it open with a toast. Each check change enables or disables submit based on
 * whether any item is checked.
 */
package com.alnedex.xiaozhi.detail.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.entity.StringTriple;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.config.ConfigFeedBack;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.detail.adapter.FeedbackAdapter;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 详情页负反馈对话框。
 */
public class NewsDetailFeedbackActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent extra key for the news item id that is attached to every submitted event.
	 */
	public static String FLOW_NEWS_INFO_KEY = "flow_news_info";

	private CommonLog log4 = LogFactory.createLog();

	private View submitView;
	private ListView feedbackListView;
	private String flowNewsInfoId;
	private Dialog loadingDialog;
	private FeedbackAdapter feedbackAdapter;
	private ArrayList<ConfigFeedBack.FeedBackCfgItem> feedbackItems;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_feedback);
		// initData must run first, because initViews builds the adapter from feedbackItems.
		initData();
		initViews();
	}

	private void initData() {
		flowNewsInfoId = getIntent().getStringExtra(FLOW_NEWS_INFO_KEY);
		log4.d("onCreateView() - mFlowNewsInfoId = " + flowNewsInfoId);

		ConfigFeedBack feedbackConfig = loadFeedbackConfig();
		// A null config, a null list or an empty list all fall through to the local defaults
		// below.
		if (feedbackConfig != null && feedbackConfig.switchData != null && feedbackConfig.switchData.size() > 0) {
			feedbackItems = feedbackConfig.switchData;
			if (CommonLog.isDebug) log4.i("onCreateView() - 从网络获取到详情页负反馈数据: \n" + feedbackItems + "\n");
		}
		if (feedbackItems == null) {
			feedbackItems = loadDefaultFeedbackItems();
			if (CommonLog.isDebug) log4.i("onCreateView() - 无网络详情页数据,采用本地默认: \n" + feedbackItems + "\n");
		}
	}

	private void initViews() {
		setLeftButtonIcon(R.drawable.header_back_selector);
		setTitle(R.string.news_detail_report_text);

		feedbackListView = (ListView) findViewById(R.id.lv_feedback_content);
		submitView = findViewById(R.id.tv_feedback_submit);
		submitView.setOnClickListener(this);

		feedbackAdapter = new FeedbackAdapter(feedbackItems, LayoutInflater.from(this), this);
		feedbackListView.setAdapter(feedbackAdapter);
		new SlidingLayout(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// If the views were never set up, the screen closes instead of showing without a list.
		if (feedbackAdapter == null) {
			log4.i("onStart() - mFeedbackAdapter is null!");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still shown so it does not outlive the activity.
		DialogHelper.dismissDialog(loadingDialog);
	}

	private void submitFeedback() {
		ArrayList<ConfigFeedBack.FeedBackCfgItem> checkedItems = feedbackAdapter.getCheckedItems();
		// Nothing is sent when no item is checked; only a log line is written.
		if (checkedItems.size() == 0) {
			log4.i("submitFeedback() - 没有需要反馈的选项");
		} else {
			ArrayList<StringTriple> backs = new ArrayList<StringTriple>(checkedItems.size());

			Iterator<ConfigFeedBack.FeedBackCfgItem> iterator = checkedItems.iterator();
			ConfigFeedBack.FeedBackCfgItem next;
			while (iterator.hasNext()) {
				next = iterator.next();
				// Each event carries the news item id, the reason id as text and the fixed value
				// 2.
				backs.add(new StringTriple(flowNewsInfoId, String.valueOf(next.id), "2"));
			}

			// The dialog is created once and reused on later submits; the second check covers
			// DialogHelper returning null.
			if (loadingDialog == null) {
				loadingDialog = DialogHelper.showLoadingDialog(this,getString(R.string.app_load));
			}
			if (loadingDialog != null) {
				loadingDialog.show();
			}

			DataApi.requestWithEvents(backs, new DataCallback(){
				@Override
				public void onSuccess(JSONObject jsonObject) {
					DialogHelper.dismissDialog(loadingDialog);

					// optString yields an empty string when code is missing, which counts as
					// failure like any value other than 200.
					String code = jsonObject.optString("code");
					if ("200".equals(code)) {
						ToastUtils.showShort(NewsDetailFeedbackActivity.this, R.string.interest_submit_succeed);
						finish();
					} else {
						ToastUtils.showShort(NewsDetailFeedbackActivity.this, R.string.interest_submit_failed);
					}
				}

				@Override
				public void onFail(String s) {
					DialogHelper.dismissDialog(loadingDialog);
					ToastUtils.showShort(NewsDetailFeedbackActivity.this, R.string.interest_submit_failed);
				}

				@Override
				public void onComplete() {
				}
			});

		}
	}

	// 加载默认负反馈名称
	private ArrayList<ConfigFeedBack.FeedBackCfgItem> loadDefaultFeedbackItems() {
		String[] typeData = getResources().getStringArray(R.array.detail_negative_feedback);
		ArrayList<ConfigFeedBack.FeedBackCfgItem> items = new ArrayList<ConfigFeedBack.FeedBackCfgItem>(typeData.length);
		for (int i = 0; i < typeData.length; i++) {
			// Each entry has the form id:name:req. Entries with fewer than three parts are
			// skipped, and parts beyond the third are ignored. For example, 5:name:1 gives id 5,
			// name "name" and req 1. A non-numeric id or req makes Integer.valueOf throw
			// NumberFormatException.
			String[] temp = typeData[i].split(":");
			if (temp.length >= 3) {
				ConfigFeedBack.FeedBackCfgItem item = new ConfigFeedBack.FeedBackCfgItem();
				item.id = Integer.valueOf(temp[0]);
				item.name = temp[1];
				item.req = Integer.valueOf(temp[2]);
				items.add(item);
			}
		}
		return items;
	}

	private ConfigFeedBack loadFeedbackConfig() {
		return ConfigMgr.getInstance(getApplicationContext()).getDetailPageFeedbackConfig();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_feedback_submit:
				submitFeedback();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Recomputed from the adapter on every change, so submit is enabled exactly while one or
		// more items are checked.
		submitView.setEnabled(feedbackAdapter.getCheckedItems().size() > 0);
	}
}
