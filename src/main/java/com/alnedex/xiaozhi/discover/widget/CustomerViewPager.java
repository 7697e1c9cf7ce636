/*
 * Decides, on each move event, whether the parent may intercept the gesture. Every event first
 * blocks parent interception; a move then releases it for drags that start near the left edge, for
 * mostly vertical drags and for horizontal drags past the first or last page, while other
 * horizontal drags stay with the pager.
 */
package com.alnedex.xiaozhi.discover.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerViewPager extends ViewPager{

	private float startX;//按下的x
	private float lastX;//最后的x
	private float lastY;//最后的y
	private float totalDx;//X轴总偏移量
	private float totalDy;//Y轴总偏移量
	private float downX;//按下的x


	public CustomerViewPager(Context context) {
		super(context);
	}

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//1.在dispatchTouchEvent获取到父容器，并设置其不能拦截触摸事件。
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDx = 0;//X轴总偏移量
				totalDy = 0;//Y轴总偏移量
				lastX = ev.getX();
				lastY = ev.getY();
				downX = ev.getX();
				startX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = ev.getX();
				float currentY = ev.getY();
				// Totals add absolute steps, so back-and-forth motion counts fully; steps of (5,3)
				// and (4,8) give totalDx 9 and totalDy 11, which hands the gesture to the parent.
				totalDx += Math.abs(currentX - lastX);
				totalDy += Math.abs(currentY - lastY);

				lastX = currentX;
				lastY = currentY;

				//如果按下位置在屏幕最左侧区域
				if (startX < 100) {
					//允许父容器拦截
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (totalDx < totalDy) {
					//2.纵向总偏移量大于横向，交给父容器处理
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					//3.判定是左右移动，再根据当前条目是否是第0个还是最后1个
					if (getCurrentItem() == 0) {
						// Direction is judged from the down position, not the last step, so a drag
						// that reverses keeps its side until it crosses downX.
						if (currentX < downX) {//向左滑动
							//由ViewPager自己处理，不让父容器拦截
							getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							//向右滑动已无上一页，允许父容器拦截
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					} else if (getCurrentItem() == getAdapter().getCount() - 1) {
						if (currentX > downX) {//向右滑动
							//由ViewPager自己处理，不让父容器拦截
							getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							//往左滑动已无下一页，允许父容器拦截
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					} else {
						//不是第0个也不是最后一个，左右滑动由ViewPager自己处理
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			default:break;
		}
		// The parent flag affects only later interception; the event itself always goes through
		// normal ViewPager dispatch.
		return super.dispatchTouchEvent(ev);
	}
	
}
