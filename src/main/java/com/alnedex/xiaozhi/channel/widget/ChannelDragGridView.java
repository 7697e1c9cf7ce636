/*
 * Lets the user long-press a cell and drag it to a new place, reordering a ChannelAdapter. The
 * press point is recorded while intercepting the touch. A long-press listener built around that
 * event then snapshots the pressed cell into a bitmap, shows it as a floating window view and
 * hides the original. While the finger moves, the floating view follows it and the cells between
 * the origin and the cell under the finger slide one slot each. When the slide of the drop cell
 * ends, the adapter moves the item and the positions are rebased. Lifting the finger removes the
 * floating view and refreshes the adapter with its dragging flag set.
 */
package com.alnedex.xiaozhi.channel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.utils.DensityUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.channel.adapter.ChannelAdapter;

public class ChannelDragGridView extends GridView {

	public int downX;
	public int downY;
	public int startX;
	public int startY;
	int offsetX;
	int offsetY;
	public int dragPosition;

	private int dropPosition;
	/**
	 * Distance from the pressed cell's top-left corner to the touch point, so the floating copy
	 * keeps the finger on the same spot.
	 */
	private int grabOffsetX, grabOffsetY;
	/**
	 * Adapter position of the dragged item; rebased to the drop position after each committed
	 * move.
	 */
	private int startPosition;
	private int itemHeight;
	private int itemWidth;
	private int itemCount;
	private int columns = 1;
	private int rowCount;
	private int remainder;
	/**
	 * True from the start of any slide animation until the drop cell's slide ends; no new slides
	 * start meanwhile.
	 */
	private boolean animating = false;
	private int targetPosition;
	/**
	 * The floating copy is drawn at 1.2 times the cell's size.
	 */
	private double scale = 1.2;
	private int spacingX = 8;
	private int spacingY = 8;

	private Vibrator vibrator;
	private View dragView = null;
	/**
	 * Identity string of the drop cell's slide animation; only that animation's end commits the
	 * move.
	 */
	private String lastAnimationTag;
	private ViewGroup dragItem = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragParams = null;

	public ChannelDragGridView(Context context) {
		super(context);
		initDragConfig(context);
	}

	public ChannelDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragConfig(context);
	}

	public ChannelDragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragConfig(context);
	}

	public void initDragConfig(Context context) {
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// spacingX is converted from dp to pixels here, while spacingY keeps its raw value of 8.
		spacingX = DensityUtils.dp2px(context, spacingX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// The press point is stored before normal handling so that the long-press listener can
		// later work out where the cell was grabbed.
		if (action == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			startX = (int) ev.getX();
			startY = (int) ev.getY();
			setOnItemClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a floating view, touches are handled as in a plain grid.
		if(dragView == null || dragPosition == -1){
			return super.onTouchEvent(ev);
		}
		super.onTouchEvent(ev);
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			startX = (int) ev.getX();
			downY = (int) ev.getY();
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The floating copy follows every move, but new slides start only when no slide
			// animation is running.
			updateDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
			if (!animating) {
				onDragMove(x, y);
			}
			int tmpPosition = pointToPosition(x, y);
			if (tmpPosition != INVALID_POSITION) {

			}
			break;
		// On release the floating copy is removed, startDrag refreshes the adapter with dragging
		// set so the hidden cell shows again, and parents may intercept touches again.
		case MotionEvent.ACTION_UP:
			removeDragView();
			startDrag(x, y);
			requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateDragView(int x, int y, int rawX, int rawY) {
		if (dragView != null) {
			dragParams.alpha = 1.0f;
			// Raw coordinates minus the grab offset place the copy so that the finger stays on the
			// point of the cell it first touched.
			dragParams.x = rawX - grabOffsetX;
			dragParams.y = rawY - grabOffsetY;
			windowManager.updateViewLayout(dragView, dragParams);
		}
	}

	private void startDrag(int x, int y) {
		// Records the drop position and refreshes with dragging set to true, which ends the
		// adapter's hiding of the dragged cell.
		dropPosition = pointToPosition(x, y);
		ChannelAdapter adapter = ((ChannelAdapter) getAdapter());
		adapter.setDragging(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Installs only a long-click listener; each press replaces it with one that closes over the
	 * new down event.
	 */
	public void setOnItemClickListener(final MotionEvent ev) {
		this.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean handled = false;
				ChannelAdapter adapter = (ChannelAdapter) getAdapter();
				if(adapter != null){
					adapter.notifyDragStart();
				}
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				startPosition = position;
				dragPosition = position;
				// The adapter position minus the first visible position gives the child index.
				ViewGroup item = (ViewGroup) getChildAt(dragPosition
						- getFirstVisiblePosition());
				TextView name = (TextView) item.findViewById(R.id.channel_name);
				name.setSelected(true);
				name.setEnabled(false);
				itemHeight = item.getHeight();
				itemWidth = item.getWidth();
				itemCount = getCount();
				columns = getNumColumns();
				// Rows round up: 10 items in 4 columns give 2 full rows with a remainder of 2, so
				// rowCount is 3.
				int vvrowCount = itemCount / columns;
				remainder = itemCount % columns;
				if (remainder != 0) {
					rowCount = vvrowCount + 1;
				} else {
					rowCount = vvrowCount;
				}
				if (dragPosition != AdapterView.INVALID_POSITION) {
					// startX/startY and the cell edges are both in grid coordinates, so these give
					// the touch point within the cell.
					grabOffsetX = startX - item.getLeft();
					grabOffsetY = startY - item.getTop();
					offsetX = (int) (ev.getRawX() - x);
					offsetY = (int) (ev.getRawY() - y);
					dragItem = item;

					item.setBackgroundColor(getResources().getColor(XZAplication.getInstance().nightMode
							? R.color.user_center_item_selector_night: R.color.user_center_item_selector_h));
					// Rebuilding the drawing cache captures the cell with the highlight colour
					// just applied; the floating view shows a bitmap copy of that cache.
					item.destroyDrawingCache();
					item.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

					// 创建拖动时的ImageView
					createDragView(bm, (int) ev.getRawX(), (int) ev.getRawY());
					// 初始时刻隐藏点击的Item
					setAdapterDragging();
					// Hiding the real cell, with the adapter's dragging flag false and its hide
					// position set, keeps it out of sight now and on later renders until release.
					item.setVisibility(View.INVISIBLE);

					animating = false;
					// 手指拖动item时，不让父视图拦截触摸事件
					requestDisallowInterceptTouchEvent(true);
					((ChannelAdapter) getAdapter()).setHidePosition(position);
					View view1 = getChildAt(position);
					getAdapter().getView(position, view1,
							ChannelDragGridView.this);
					handled = true;
				}
				return (handled);
			}

		});

	}

	/**
	 * 创建拖动的镜像
	 * 
	 * @param bitmap 镜像图片
	 * @param rawX 屏幕X坐标
	 * @param rawY 屏幕Y坐标
	 */
	public void createDragView(Bitmap bitmap, int rawX, int rawY) {
		// 为了防止在dragView没有消除时，创建另外的dragView
		removeDragView();
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragParams.x = rawX - grabOffsetX;
		dragParams.y = rawY - grabOffsetY;
		dragParams.width = (int) (scale * bitmap.getWidth());
		dragParams.height = (int) (scale * bitmap.getHeight());
		// Not focusable and not touchable, so the window copy never takes input and the grid keeps
		// receiving the move and up events.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(iv, dragParams);
		dragView = iv;
	}

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits; with AT_MOST the grid measures to the height of all its rows,
		// and every cell is laid out as a child.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	private void setAdapterDragging(){
		ChannelAdapter adapter = ((ChannelAdapter) getAdapter());
		// With dragging false, the adapter renders the hidePosition cell GONE.
		adapter.setDragging(false);
	}
	/**
	 * 创建动画
	 * 
	 * @param mLength X方向的移动距离（相对自身）
	 * @param mYLength Y方向的移动距离（相对自身）
	 * @return 平移动画
	 */
	public Animation createSlideAnimation(float mLength, float mYLength) {
		// RELATIVE_TO_SELF makes the deltas multiples of the cell's own width and height;
		// fillAfter holds the cell at its end place until the adapter's refresh redraws the grid.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				mLength, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, mYLength);
		animation.setFillAfter(true);
		animation.setDuration(300);
		return animation;
	}

	public void onDragMove(int x, int y) {
		int tempPosition = pointToPosition(x, y);

		if ((tempPosition != AdapterView.INVALID_POSITION)
				&& (tempPosition != dragPosition)) {

			dropPosition = tempPosition;
			// dragPosition is reset to startPosition, so moveCount is the signed number of slots
			// from the origin to the cell under the finger.
			if (dragPosition != startPosition) {
				dragPosition = startPosition;
			}
			int moveCount = ((dragPosition != startPosition) && (dragPosition == dropPosition)) ? 0
					: dropPosition - dragPosition;
			if (moveCount != 0) {
				int moveCount_value = Math.abs(moveCount);
				if (tempPosition != dragPosition) {
					ViewGroup moveView = (ViewGroup) getChildAt(dragPosition);
					moveView.setVisibility(View.INVISIBLE);
					// One cell plus the gap, as a fraction of the cell's size: a cell 200 px wide
					// with 16 px spacing gives 1.08.
					float x_vlaue = (float) spacingX / itemWidth + 1;
					float y_vlaue = (float) spacingY / itemHeight + 1;

					Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
					for (int i = 0; i < moveCount_value; i++) {
						float lengthX = 0.0f;
						float lengthY = 0.0f;
						// Moving forward, each cell after the origin up to the drop shifts back
						// one slot, and a cell in column 0 wraps to the previous row's last
						// column. With 4 columns, origin 2 and drop 5: cell 3 slides left, cell 4
						// goes up a row and right three cells, and cell 5 slides left.
						if (moveCount > 0) {
							targetPosition = dragPosition + i + 1;
							if ((dragPosition / columns) == (targetPosition / columns)) { // 本行移动坐标 (Y坐标不变)
								lengthX = -x_vlaue;
							} else { // 不同行
								if ((targetPosition % columns) == 0) { // 从上一行最后换行
									lengthY = -y_vlaue;
									lengthX = (columns - 1) * x_vlaue;
								} else { // 不换行，X轴坐标 -x_vlaue
									lengthX = -x_vlaue;
								}
							}
						} else {
							// Moving backward, cells from just before the origin down to the drop
							// shift forward one slot, and a cell in the last column wraps down to
							// column 0 of the next row.
							targetPosition = dragPosition - i - 1;
							if ((dragPosition / columns) == (targetPosition / columns)) { // 本行移动坐标(Y坐标不变)
								lengthX = x_vlaue;
							} else { // 不同行
								if (((targetPosition + 1) % columns) == 0) { // 从下一行到上一行末尾换行
									lengthX = -(columns-1) * x_vlaue;
									lengthY = y_vlaue;
								} else { // 不换行，X轴坐标 x_vlaue
									lengthX = x_vlaue;
								}
							}
						}
						ViewGroup moveItem = (ViewGroup) getChildAt(targetPosition);
						Animation animation = createSlideAnimation(lengthX,
								lengthY);
						moveItem.startAnimation(animation);
						if (targetPosition == dropPosition) {
							lastAnimationTag = animation.toString();
						}
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								animating = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Only the drop cell's slide commits the move: the adapter moves
								// the item, and both positions are rebased so that the next move
								// is measured from the new slot.
								if (animation.toString().equalsIgnoreCase(
										lastAnimationTag)) {
									((ChannelAdapter) getAdapter())
											.moveChannel(startPosition,
													dropPosition);
									startPosition = dropPosition;
									dragPosition = dropPosition;
									animating = false;
								}
							}
						});
					}
				}
			}
		}
	}
}
