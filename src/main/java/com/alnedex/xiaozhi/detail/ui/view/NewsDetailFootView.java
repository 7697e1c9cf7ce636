/*
 * Bottom action bar of a news detail page, with back, collect, share, a comment entry field and a
 * comment-count button carrying a badge. The constructors inflate the layout and find the views.
 * bind shows the bar, sizes the comment text, applies the collected state and connects each button
 * to a FootActionListener. The collected state lives as a Boolean tag on the collect button:
 * setCollected writes it, and a collect click reads and flips it, so setCollected must run before
 * the first click, as bind does. setCommentCount places the badge according to how many characters
 * the count has.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.CommonUtils;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.NoDoubleClickListener;
import com.alnedex.xiaozhi.detail.presenter.CollectZoomAnimator;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.widget.BadgeView;

public class NewsDetailFootView extends RelativeLayout {
	private Context context;
	private ImageView backButton;
	private ImageView collectButton;
	private ImageView shareButton;
	private TextView commentEditText;
	private ImageView commentCountButton;
	private BadgeView commentBadge;
	/**
	 * Its isAnimating flag is used to ignore collect clicks while the zoom animation is running.
	 */
	private CollectZoomAnimator collectPresenter;

	public NewsDetailFootView(Context context) {
		super(context);
		initView(context);
		collectPresenter = new CollectZoomAnimator(context);
	}

	public NewsDetailFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		collectPresenter = new CollectZoomAnimator(context);
	}

	/**
	 * The context is cast to Activity to reach the application's nightMode flag, which dims the
	 * badge.
	 */
	private void initView(Context context){
		this.context = context;
		inflate(context, R.layout.layout_news_detail_foot_bar, this);
		RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.detail_footer_comment_count_container);
		commentBadge = new BadgeView(this.context, rl);
		commentBadge.setBadgePosition(2);
		commentBadge.setTextSize(8);

		backButton = (ImageView)findViewById(R.id.detail_footer_home_back);
		if(((XZAplication)((Activity)context).getApplication()).nightMode){
			commentBadge.setAlpha(0.5f);
		}
		collectButton = (ImageView)findViewById(R.id.detail_footer_collect);
		shareButton = (ImageView)findViewById(R.id.detail_footer_share);
		commentEditText = (TextView)findViewById(R.id.detail_footer_comment_edittext);
		commentCountButton = (ImageView)findViewById(R.id.detail_footer_comment_count);
	}

	public void bind(FlowNewsinfo newsinfo, NewsDetailInfo details, final FootActionListener listener) {
		setVisibility(VISIBLE);
		// 评论框字体大小按行高换算为 sp
		float pMeasure = (float) (commentEditText.getLineHeight() * 0.6);
		float spMeasure = DensityUtils.px2sp(context, pMeasure);
		commentEditText.setTextSize(spMeasure);
		// One particular scenario value marks the details as an e-paper article, and e-paper
		// details are then attached to newsinfo.
		if(newsinfo != null && "0x0106ff".equals(newsinfo.scenario)) {
			details.epaper = 1;
		}

		if(details.epaper == 1) {
			newsinfo.newsDetailInfo = details;
		}

		setCollected(newsinfo.getIsCollected());
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((Activity)context).finish();
				Intent intent = new Intent(NewsDetailFootView.this.context, MainHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				context.startActivity(intent);
				if(listener != null) {
					listener.onBack();
				}

				AnalyticsReporter.logEvent(context, "article_back_to_index");
			}
		});

		// When comments are disabled, the field text is cleared and its background follows night
		// mode. The click listener below is still attached.
		if (details.commentDisabled != 0){
			commentEditText.setText("");
			if(((XZAplication)context.getApplicationContext()).nightMode){
				commentEditText.setBackgroundResource(R.color.write_comment_bg_color);
			}else{
				commentEditText.setBackgroundResource(R.color.news_detail_comm_text_bg);
			}
		}
		commentEditText.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onSingleClick(View v) {
				if(listener != null) {
					listener.onCommentEdit();
					LogFactory.createLog().i("NoDoubleClickListener");
				}
			}
		});

		collectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click is ignored when it comes too soon after the previous one on this button
				// id, or while the zoom animation is still running.
				if (CommonUtils.isQuickClick(collectButton.getId())) {
					return;
				}
				if (collectPresenter.isAnimating) {
					return;
				}
				collectPresenter.startZoom(collectButton);
				if(listener != null) {
					listener.onCollect();

					// 直接取图标状态
					boolean isCollect = (Boolean) collectButton.getTag();

					if(isCollect) {
						collectButton.setImageResource(R.drawable.news_detail_collection_icon_normal);
						collectButton.setTag(false);
					} else {
						collectButton.setImageResource(R.drawable.news_detail_collection_icon_pressed);
						collectButton.setTag(true);
						AnalyticsReporter.logEvent(context, "article_addtofav");
					}
				}
			}
		});

		commentCountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onCommentCount();
				}
			}
		});
		commentCountButton.setFocusable(false);
		shareButton.setVisibility(VISIBLE);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onShare(v);
				}
			}
		});
	}

	public void setCollected(boolean collected) {

		if(collectButton != null) {
			if(collected) {
				collectButton.setImageResource(R.drawable.news_detail_collection_icon_pressed);
				collectButton.setTag(true);
			} else {
				collectButton.setImageResource(R.drawable.news_detail_collection_icon_normal);
				collectButton.setTag(false);
			}
		}
	}

	/**
	 * Left margin shrinks as the count grows: one character gives 15dp, two give 11, three give 7
	 * and longer counts 3, with 4dp vertical in every case. "128" therefore gets 7dp. A count of
	 * "0" sets the margin but does not show the badge. Neither "0" nor an empty count hides a
	 * badge that is already showing.
	 */
	public void setCommentCount(String commentCount) {
		if(!StringUtils.isEmpty(commentCount)){
			switch(commentCount.length()){
				case 1:
					commentBadge.setBadgeMargin(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 4));
					break;
				case 2:
					commentBadge.setBadgeMargin(DensityUtils.dp2px(context, 11), DensityUtils.dp2px(context, 4));
					break;
				case 3:
					commentBadge.setBadgeMargin(DensityUtils.dp2px(context, 7), DensityUtils.dp2px(context, 4));
					break;
				default:
					commentBadge.setBadgeMargin(DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 4));
					break;
			}
			if(!commentCount.equals("0")) {
				commentBadge.setText(commentCount);
				commentBadge.show();
			}
		}
	}


	public static interface FootActionListener {
		void onCollect();
		void onShare(View anchor);
		void onCommentEdit();
		void onCommentCount();
		void onBack();
	}


}
