/*
 * Shows an "open original" button for an article whose link_type is 256 and, when it is tapped,
 * opens the native detail screen and reports the tap. bindNewsInfo makes the view visible and
 * attaches the click handler. The handler sets the shared item's link_type to 1 just long enough
 * to build and start NewsDetailNativeActivity, then restores it. It then logs an analytics event
 * with the item's content id and source.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;

import org.json.JSONObject;

public class NewsDetailOriginalArticleView extends RelativeLayout {

	private TextView openSrcButton;
	/**
	 * Kept so the click handler can start the activity and report the event after binding.
	 */
	private Context context;

	public NewsDetailOriginalArticleView(Context context) {
		super(context);
		initView(context);
	}

	public NewsDetailOriginalArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化view
	 */
	private void initView(Context context) {
		this.context = context;
		// Passing this as the root attaches the inflated layout to this view, so the button is
		// looked up inside it.
		View contentView = inflate(context, R.layout.news_open_src_layout, this);
		openSrcButton = (TextView) contentView.findViewById(R.id.open_src_btn);
	}

	/**
	 * 初始化响应事件
	 * 只有拥有原生原文接口的view才显示
	 */
	public void  bindNewsInfo(final FlowNewsinfo newsInfo) {
		if (newsInfo == null)
			return;
		// Only 256 makes the view visible and wires the button; other values leave visibility and
		// any earlier listener unchanged.
		if (newsInfo.link_type == 256) {//原生原文
			setVisibility(View.VISIBLE);
			openSrcButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the parent and grandparent from intercepting the rest of this touch
					// gesture.
					if (v.getParent() != null && v.getParent().getParent() != null)
						v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					if (v.getParent() != null)
						v.getParent().requestDisallowInterceptTouchEvent(true);

					//跳转到原生详情页
					int tmpLinkType = newsInfo.link_type;
					// link_type is 1 only while the intent is built and started; it is reset at
					// the end so later binds of the same item still see 256.
					newsInfo.link_type = 1;//转换成原生

					Intent intent = new Intent(context, NewsDetailNativeActivity.class);
			        // Lets startActivity run from the stored context even when it is not an
			        // Activity.
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        Bundle bundle = new Bundle();
			        bundle.putParcelable("extra_info", newsInfo);
			        bundle.putString("url", newsInfo.newsDetailInfo.url);
			        intent.putExtras(bundle);
			        intent.putExtra("from_open_original", true);
			        context.startActivity(intent);

					newsInfo.link_type = tmpLinkType;//转换回原来的link_type

					// on item click report begin
					JSONObject label = new JSONObject();
					// JSONObject.put can throw; the failure is printed, and the activity has
					// already been started by then.
					try {
						label.put("content_id", newsInfo.content_id);
						label.put("publisher", newsInfo.source);
						AnalyticsReporter.logEventWithJson(context, "originalarticle_button_click", label);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// on item click report end
				}
			});
		}
	}
}
