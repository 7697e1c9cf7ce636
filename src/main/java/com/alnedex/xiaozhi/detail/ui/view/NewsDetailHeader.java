/*
 * Title bar of a news detail page, inflated with left and right buttons, a danmaku button, a
 * smart-view switch and a URL field. Long-pressing the URL field copies its text to the clipboard
 * and shows a toast. Buttons can be given listeners one by one, or through setHeadClickListener,
 * which puts one shared listener on the left and right buttons. Whichever of these is called last
 * replaces the left and right listeners set before it.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;

public class NewsDetailHeader extends RelativeLayout {
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton danmakuButton;
	private NewsDetailSmartViewSwitchButton smartViewSwitchButton;
	private EditText urlText;
	private HeaderClickListener headClickListener;
	public NewsDetailHeader(Context context) {
		super(context);
		initView(context);
	}

	public NewsDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context){
		View v = inflate(context, R.layout.news_detail_header, this);
		leftButton = (ImageButton)v.findViewById(R.id.left_btn);
		rightButton = (ImageButton)v.findViewById(R.id.right_btn);
		danmakuButton = (ImageButton) v.findViewById(R.id.right_danmaku);
		smartViewSwitchButton = (NewsDetailSmartViewSwitchButton) v.findViewById(R.id.right_smart_view_switch);
		urlText = (EditText) v.findViewById(R.id.smart_view_url_tv);
		urlText.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				
				ClipboardManager cmb = (ClipboardManager) context 
                        .getSystemService(Context.CLIPBOARD_SERVICE);  
				cmb.setText(urlText.getText().toString());  
				LogFactory.createLog().i("onLongClick : "+urlText.getText().toString());
						ToastUtils.showLong(context, context.getResources().getString(R.string.copy_link_ok));
				// Returning false leaves the long press unconsumed, so the EditText's own
				// long-press handling can still run after the copy.
				return false;
			}
		});
	}

	public void setLeftClickListener(OnClickListener listener){
		leftButton.setOnClickListener(listener);
	}
	public void setRightClickListener(OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}

	public void setDanmakuClickListener(OnClickListener listener) {
		danmakuButton.setOnClickListener(listener);
	}

	/**
	 * Only ever makes the field visible. An empty URL clears the text but leaves the visibility as
	 * it was.
	 */
	public void setUrlText(String url) {
		urlText.setText(url);
		if(!TextUtils.isEmpty(url)) {
			urlText.setVisibility(View.VISIBLE);
		}
	}


	public void setRightDrawable(Drawable d){
		rightButton.setImageDrawable(d);
	}
	public void setLeftDrawable(int resId){
		leftButton.setImageResource(resId);
	}

	public ImageButton getRightBtn(){
		return rightButton;
	}

	public ImageButton getmDanmakuBtn(){
		return danmakuButton;
	}
	
	public NewsDetailSmartViewSwitchButton getSmrtViewBtn(){
		return smartViewSwitchButton;
	}

	/**
	 * A null listener is ignored and leaves the existing click listeners in place.
	 */
	public void setHeadClickListener(final HeaderClickListener listener) {
		if(null != listener) {
			this.headClickListener = listener;
			OnClickListener clickListener = new OnClickListener() {
				// One timer is shared by both buttons, so a tap on either within 500 ms of the
				// last accepted tap is dropped. Dropped taps do not reset it: with a right tap at
				// 1000 and a left tap at 1300, the left tap is dropped, and a tap at 1600 passes
				// because 600 >= 500.
				private long lastClickTime = 0;
				@Override
				public void onClick(View v) {
					boolean isFastDoubleClick = false;
					long currentTime = System.currentTimeMillis();
					long timeD = Math.abs(currentTime - lastClickTime);
					if(timeD < 500) {
						isFastDoubleClick = true;
					}else {
						lastClickTime = currentTime;
					}

					if(!isFastDoubleClick) {
						switch(v.getId()) {
							case R.id.left_btn:
								if(listener != null) {
									listener.onLeftClick(v);
								}
								break;
							case R.id.right_btn:
								if(listener != null) {
									listener.onRightClick(v);
								}
								break;
							default:
								break;
						}
					}
				}
			};
			leftButton.setOnClickListener(clickListener);
			rightButton.setOnClickListener(clickListener);
		}
	}

	public static interface HeaderClickListener {
		public void onLeftClick(View v);
		public void onRightClick(View v);
	}
}
