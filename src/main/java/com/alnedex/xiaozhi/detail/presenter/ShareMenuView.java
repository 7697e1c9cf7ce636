/*
 * Floating share menu for one news item. showShareMenu picks day or night icons from the global
 * night-mode flag, and this class registers itself to receive the menu's clicks. A click either
 * copies a link built from the news id, or shares through NewsSharedDialog and ShareUtils. When
 * sharing, a missing image is filled from the detail's image JSON, and the detail's share URL is
 * preferred.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.widget.floatingMenu.FloatingMenuView;
import com.alnedex.xiaozhi.widget.floatingMenu.MenuItemClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareMenuView extends FloatingMenuView implements
		MenuItemClickListener {

	private Context context;

	/**
	 * 新闻基本信息
	 */
	private FlowNewsinfo newsInfo = null;

	private NewsDetailInfo newsDetailInfo = null;

	public ShareMenuView(Context context, FlowNewsinfo newsInfo) {
		super(context);

		this.context = context;

		this.newsInfo = newsInfo;

		this.setFloatingListener(this);
	}

	public void showShareMenu(View view) {

		boolean isNight = XZAplication.getInstance().nightMode;

		// Both icon arrays list four entries in the same order, so a position means the same in
		// either mode.
		super.show(view, isNight ? getShareMenuItemResNight()
				: getShareMenuItemRes());
	}

	private int[] getShareMenuItemRes() {
		return new int[] { R.drawable.user_center_login_fb,
				R.drawable.user_center_login_g, R.drawable.user_center_login_w,
				R.drawable.share_popup_more

		};
	}

	private int[] getShareMenuItemResNight() {
		return new int[] { R.drawable.user_center_login_fb_night,
				R.drawable.user_center_login_g_night,
				R.drawable.user_center_login_w_night,
				R.drawable.share_popup_more_night

		};
	}

	public void setFlowNewsinfo(FlowNewsinfo newsInfo) {
		this.newsInfo = newsInfo;
	}

	public void setNewsDetailInfo(NewsDetailInfo newsDetailInfo) {
		this.newsDetailInfo = newsDetailInfo;
	}

	@Override
	public void onItemClick(int position) {
		// 位置4复制新闻链接，其余位置分享（3按4处理）
		if (position == 4) {
			// The link joins content_id and link_type written in hexadecimal; a link_type of 26
			// gives 1a.
			ShareUtils.copyToClipboard((Activity) getContext(), String.format(
					"share://news/%s&%s", newsInfo.content_id,
					Integer.toHexString(newsInfo.link_type)));
		} else {
			try {

				// The remapped position is used both for NewsSharedDialog and for the share
				// itself.
				int sharePosition = position == 3 ? 4 : position;
				NewsSharedDialog.share(context, sharePosition,
						"article_bottom_share", newsInfo.content_id,
						newsInfo.content_type);

				// Falls back to the detail attached to newsInfo when setNewsDetailInfo was not
				// called.
				if (newsDetailInfo == null) {
					newsDetailInfo = newsInfo.newsDetailInfo;
				}

				// 兼容图集分享
				if ((newsInfo.list_images == null || newsInfo.list_images
						.size() == 0)
						&& newsDetailInfo != null
						&& StringUtils.isNotEmpty(newsDetailInfo.imgJson)) {
					if (newsInfo.list_images == null) {
						newsInfo.list_images = new ArrayList<Imgs>();
					}
					// Adds one image parsed from imgJson to the shared newsInfo. A parse error
					// jumps to the catch after NewsSharedDialog.share has already run, so
					// shareNewsItem is skipped.
					newsInfo.list_images.add(Imgs.Parser
							.parse(new JSONObject(newsDetailInfo.imgJson)));
				}

				String news_url = newsInfo.share_url;
				boolean isUseSerUrl = newsDetailInfo != null
						&& !TextUtils.isEmpty(newsDetailInfo.shareUrl);
				if (isUseSerUrl) {
					news_url = newsDetailInfo.shareUrl;
				}
				ShareUtils.shareNewsItem((Activity) context, sharePosition,
						newsInfo, news_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
