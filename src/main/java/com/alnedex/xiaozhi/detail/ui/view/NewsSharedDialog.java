/*
 * Builds a bottom-anchored share dialog whose grid lists five share targets, and logs share
 * analytics events. ShareDialogBuilder.create inflates the layout and fills the grid with icons
 * and labels. A tap redraws the grid and passes the dialog and the tapped position to the caller's
 * ShareItemListener. The static share method maps types 0 to 4 to event names, in the same order
 * as the icons. Without a content id it logs only the page name; otherwise it sends a JSON object.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.detail.adapter.IconGridAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSharedDialog extends Dialog {
	/**
	 * The position is the grid index, which share also uses as its type.
	 */
	public interface ShareItemListener {
		public void onItemSelected(Dialog dialog, int position);
	}

	public NewsSharedDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class ShareDialogBuilder {
		private NewsSharedDialog dialog;
		private Context context;
		private View contentView;

		private GridView shareGrid;
		private String shareLabels[];

		private IconGridAdapter adapter;

		/**
		 * 按下效果的images
		 */
		int normalIcons[] = { R.drawable.user_center_login_fb, R.drawable.user_center_login_g, R.drawable.user_center_login_w, R.drawable.share_popup_copy_link, R.drawable.share_more_icon };
		/**
		 * The normal and pressed arrays are parallel by index; entries 3 and 4 use the same
		 * drawable in both states.
		 */
		int pressedIcons[] = { R.drawable.user_center_login_fb_press, R.drawable.user_center_login_g_press, R.drawable.user_center_login_w_press, R.drawable.share_popup_copy_link, R.drawable.share_more_icon };

		/**
		 * The listener is not null-checked, so building with null makes a tap throw
		 * NullPointerException.
		 */
		private ShareItemListener listener = null;

		/**
		 * 构造方法
		 *
		 * @param context
		 * @param listener
		 */
		public ShareDialogBuilder(Context context, ShareItemListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public NewsSharedDialog create() {
			LayoutInflater inflater = LayoutInflater.from(context);

			// Each create makes a new dialog. The click handler reads this field when the tap
			// happens, so it passes the dialog this builder created most recently.
			dialog = new NewsSharedDialog(context, R.style.DialogBottom);

			contentView = inflater.inflate(R.layout.dialog_bottom_shared, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// A touch outside the window dismisses the dialog.
			dialog.setCanceledOnTouchOutside(true);

			dialog.setContentView(contentView);
			/** 添加Grid */
			setupShareGrid(listener);

			/** 控制窗口显示在屏幕底部 */
			Window window = dialog.getWindow();
			// The window is pinned to the bottom edge, spans the full width, and is as tall as its
			// content.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			return dialog;
		}

		/**
		 * 绑定ShareGrid
		 */
		private void setupShareGrid(final ShareItemListener listener) {
			shareGrid = (GridView) contentView.findViewById(R.id.share_grid);
			// The labels come from the photo_share_list array and are handed to the adapter with
			// both icon arrays.
			shareLabels = context.getResources().getStringArray(R.array.photo_share_list);
			adapter = new IconGridAdapter(context, normalIcons, pressedIcons, shareLabels);
			shareGrid.setAdapter(adapter);

			// 设置选择的事件
			shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                    // The grid is redrawn before the callback, so the adapter shows any change to
                    // its item state before the caller acts.
                    adapter.notifyDataSetChanged();
                    // 进行回调
                    listener.onItemSelected(dialog, position);
                }
            });
		}

	}

	public static void share(Context context, int type, String pageName, String contentId, int contentType) {
		// With an empty contentId only the page name is logged. A type outside 0 to 4 logs nothing
		// in either branch.
		if (StringUtils.isEmpty(contentId))
			switch (type) {
				case 0:
					AnalyticsReporter.logEventWithValue(context, "share_facebook", pageName);
					break;
				case 1:
					AnalyticsReporter.logEventWithValue(context, "share_google", pageName);
					break;
				case 2:
					AnalyticsReporter.logEventWithValue(context, "share_whatsapp", pageName);
					break;
				case 3:
					AnalyticsReporter.logEventWithValue(context, "share_copylink", pageName);
					break;
				case 4:
					AnalyticsReporter.logEventWithValue(context, "share_more", pageName);
					break;
				default:
					break;
			}
		else {
			// If a put throws, the stack trace is printed and the event is still logged with
			// whatever keys were already added.
			JSONObject param = new JSONObject();
			try {
				param.put("from", pageName);
				param.put("content_id", contentId);
				// content_type is sent as the string from StringUtils.intToHexString with 8, not
				// as the raw int.
				param.put("content_type", StringUtils.intToHexString(contentType, 8));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (type) {
				case 0:
					AnalyticsReporter.logEventWithJson(context, "share_facebook", param);
					break;
				case 1:
					AnalyticsReporter.logEventWithJson(context, "share_google", param);
					break;
				case 2:
					AnalyticsReporter.logEventWithJson(context, "share_whatsapp", param);
					break;
				case 3:
					AnalyticsReporter.logEventWithJson(context, "share_copylink", param);
					break;
				case 4:
					AnalyticsReporter.logEventWithJson(context, "share_more", param);
					break;
				default:
					break;
			}

		}

	}
}
