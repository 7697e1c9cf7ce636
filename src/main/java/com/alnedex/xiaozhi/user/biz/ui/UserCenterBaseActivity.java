/*
 * Base screen for user-center lists that wraps each subclass layout in a shared frame with a
 * title, left and right buttons and a bottom delete menu that starts hidden. The right button, the
 * left button and the back key toggle edit mode through applyTheme. applyTheme shows or hides the
 * menu, switches the adapter's edit flag and turns swipe-to-exit off or on. Selected ids are kept
 * in selectedIds through SelectionHandler, and the delete-count label is refreshed from that list.
 */
package com.alnedex.xiaozhi.user.biz.ui;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseActivity;
import com.alnedex.xiaozhi.user.biz.a.SelectableAdapter;
import com.alnedex.xiaozhi.user.biz.b.SelectionListener;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;

/**
 * 个人中心
 */

public class UserCenterBaseActivity extends BaseActivity {
	
	protected CommonLog log9 = LogFactory.createLog();

	private ImageButton leftButton = null;
	protected TextView rightButton = null;
	protected TextView titleView = null;
	private LinearLayout bottomMenu = null;
	
	protected TextView deleteNumView = null;
	protected TextView deleteButton = null;

	/** 选中的id集合 **/
	protected ArrayList<Long> selectedIds = null;

	/**
	 * Assigned by subclasses, and it must be non-null whenever applyTheme runs.
	 */
	protected SelectableAdapter adapter = null;
	protected SelectionHandler selectionListener = null;
	protected LinearLayout contentLayout =null;
	private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
			0xFF4CB050);
	private SlidingLayout slidingLayout;

	@Override
	public void setContentView(int layoutResId) {
		// The base layout is inflated first, and the subclass layout fills its user_center_layout
		// container at full width and height. Views are looked up only after the combined tree has
		// been set.
		View baseView = getLayoutInflater().inflate(
				R.layout.user_center_base_layout, null);
		contentLayout = (LinearLayout) baseView
				.findViewById(R.id.user_center_layout);
		contentLayout.addView(
				getLayoutInflater().inflate(layoutResId, null),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		super.setContentView(baseView);

		initViews(baseView);
	}

	private void initViews(View view) {
		leftButton = (ImageButton) view.findViewById(R.id.left_btn);
		rightButton = (TextView) view.findViewById(R.id.right_btn);
		titleView = (TextView) view.findViewById(com.misadex.R.id.title);
		bottomMenu = (LinearLayout) view.findViewById(R.id.user_center_botton_menu);
		deleteNumView = (TextView) view.findViewById(R.id.user_center_delete_num);
		deleteButton = (TextView) view.findViewById(R.id.user_center_delete_btn);

		rightButton.setVisibility(View.GONE);

		// Created only when null, so a list or handler that a subclass assigned before
		// setContentView is kept.
		if (null == selectedIds) {
			selectedIds = new ArrayList<Long>();
		}

		ClickHandler clickHandler = new ClickHandler();

		leftButton.setOnClickListener(clickHandler);
		rightButton.setOnClickListener(clickHandler);

		if (null == selectionListener) {
			selectionListener = new SelectionHandler();
		}
		 // Created with this activity; applyTheme toggles its sliding view so swipe-to-exit is
		 // blocked while editing.
		 slidingLayout = new SlidingLayout(this);	

	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_btn:
				// The left button first closes an open edit menu, and it closes the screen only
				// when the menu is hidden.
				if (bottomMenu.getVisibility() == View.VISIBLE) {
					applyTheme();
				} else {
					finish();
				}
				break;
			case R.id.right_btn:
				// Without an adapter the tap only logs, so edit mode never opens.
				if ( null == adapter) {
					log9.i("The baseAdapter is null !!!");
				} else {
					
					applyTheme();
				}
				break;
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open edit menu and consumes the key; otherwise the default handling
			// runs.
			if (bottomMenu.getVisibility() == View.VISIBLE) {
				applyTheme();
				handled = true;
			}
		}
		return handled ? handled : super.onKeyUp(keyCode, event);
	}

	/**
	 * 展开/收起底部栏
	 */
	protected void applyTheme() {
		// The bottom menu's visibility is the edit-mode state: GONE means enter edit mode, and any
		// other state means leave it.
		if (View.GONE == bottomMenu.getVisibility()
				) {
			bottomMenu.setVisibility(View.VISIBLE);
			bottomMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.bottom_up));

			rightButton.setText(R.string.cancel);
			adapter.setEditMode(true);
			// Reserves 50 dp of bottom padding under the content while the menu is shown, and the
			// exit branch removes it.
			contentLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 50));
			contentLayout.requestLayout();
			updateDeleteNum();
			//禁用滑动退出
			slidingLayout.getSlidingView().setEnable(false);
		} else {
			bottomMenu.setVisibility(View.GONE);
			bottomMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.bottom_down));
			
			rightButton.setText(R.string.edit);
			adapter.setEditMode(false);
			// Leaving edit mode empties the selection, and the adapter clears its checked flags in
			// the same step.
			selectedIds.clear();
			contentLayout.setPadding(0, 0, 0, 0);
			contentLayout.requestLayout();
			updateDeleteNum();
			//启用滑动退出
			slidingLayout.getSlidingView().setEnable(true);
		}
	}

	@SuppressLint("StringFormatMatches")
	private void updateDeleteNum() {
		// The count is written only when the label already has text, so an empty label stays
		// empty. The string resource is formatted with the selection size and parsed as HTML.
		String deleteNumText = deleteNumView.getText().toString();
		if(!StringUtils.isEmpty(deleteNumText)){
		deleteNumView.setText(Html.fromHtml(String.format(getResources().getString(R.string.user_center_select_num), selectedIds.size())));
		
		}
	}

	protected class SelectionHandler implements SelectionListener {

		public void select(long id) {
			selectedIds.add(id);
			updateDeleteNum();
		}

		public void deselect(long id) {
			if (selectedIds.contains(id)) {
				// Long.valueOf makes this call remove(Object), so the id value is removed rather
				// than the element at index id.
				selectedIds.remove(Long.valueOf(id));
				updateDeleteNum();
			}
		}
	}
	
	protected boolean isEditMode(){
		// Edit mode is read from the menu's visibility, not from the adapter's flag.
		return bottomMenu.getVisibility() == View.VISIBLE ;
	}
}
