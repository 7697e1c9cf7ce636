/*
 * Wraps every content view a subclass sets inside a shared title-bar layout, then wires up the
 * title text and the left and right image buttons. setContentView with a layout id inflates that
 * layout and delegates to the View version, which builds the frame, fills the fields and shows the
 * activity title. A left click finishes the activity when onLeftButtonClick returns true, which is
 * the default. A right click calls onRightButtonClick, which does nothing by default.
 */
package com.alnedex.xiaozhi.application;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;

public class BaseTitleActivity extends BaseFragmentActivity {
	protected TextView titleView;
	protected ImageButton leftButton;
	protected ImageButton rightButton;
	protected View rootView;
	protected FrameLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so the layout parameters of the resource's root
		// view are dropped. The view is then stretched to fill content_layout.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View contentView) {
		// A new frame is inflated on every call, so calling setContentView again replaces the
		// whole title bar and reassigns the button and title fields.
		rootView = getLayoutInflater().inflate(R.layout.activity_base_titile, null);
		LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		super.setContentView(rootView);
		titleLayout = (FrameLayout) findViewById(R.id.title_layout);
		leftButton = ((ImageButton) findViewById(R.id.title_left_btn));
		// The buttons are optional in the layout. titleView is not checked, so setTitle needs
		// title_tv to exist.
		if (null != leftButton)
			leftButton.setOnClickListener(new LeftClickListener());
		rightButton = ((ImageButton) findViewById(R.id.title_right_btn));
		if (null != rightButton)
			rightButton.setOnClickListener(new RightClickListener());
		titleView = ((TextView) findViewById(R.id.title_tv));
		// Shows the activity's label, or any title set before setContentView ran.
		setTitle(getTitle());
	}

	// Returns whether a click on the left button closes the activity
	protected boolean onLeftButtonClick() {
		return true;
	}

	protected void onRightButtonClick() {

	}

	private class RightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			onRightButtonClick();
		}
	}

	private class LeftClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (onLeftButtonClick()) {
				BaseTitleActivity.this.finish();
			}
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(this.getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Requires setContentView to have run first, because titleView is assigned there.
		if (StringUtils.isEmpty(String.valueOf(title)))
			titleView.setText("");
		else
			titleView.setText(title);
	}

	public void setLeftButtonIcon(int resId) {
		// leftButton is set only when setContentView found title_left_btn in the layout.
		leftButton.setImageResource(resId);
	}

}
