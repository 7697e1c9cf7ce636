/*
 * Draws a horizontal track with tickCount evenly spaced ticks, a small and a large "A" beside its
 * ends, and a thumb bitmap that the user drags or taps to choose a tick. onSizeChanged computes
 * the tick x positions and places the thumb on selectedIndex, so onDraw and onTouchEvent depend on
 * it having run. On release the thumb snaps to the nearest tick and OnSelectListener receives that
 * index. Line, text and thumb colours are chosen once in the constructor from the application's
 * nightMode flag. The context must be an Activity because onMeasure reads the screen size from it.
 */
package com.alnedex.xiaozhi.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;

public class FontSelectView extends View {

	private OnSelectListener listener;
	private Context context;
	private String[] labels;
	private int tickCount;
	private float tickSpacing;
	private float textWidth;
	private Paint linePaint;
	private Bitmap thumbBitmap;
	private float viewHeight;
	private float viewWidth;
	private float thumbX;
	private float textSize;
	private TextPaint textPaint;
	/**
	 * These four are static, so all instances share them and each constructor overwrites them with
	 * values from its own resources and padding.
	 */
	private static float tickHalfHeight = 15f;
	private static float paddingStart = 0;
	private static float thumbTouchRange = 30f;
	private static float textOffset = 16;
	private float[] tickPositions;
	private boolean dragging;
	private int selectedIndex ;
	private float downX;

	public interface OnSelectListener {

		void onSelect(int position);

	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public FontSelectView(Context context) {
		this(context, null);
	}

	public FontSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		TypedArray typedArray = this.context
				.obtainStyledAttributes(attrs, R.styleable.FontSelectView);
		// Styleable index 0 gives the number of ticks, defaulting to 4; setString then requires
		// the label array to match it.
		tickCount = typedArray.getInt(0, 4);
		textSize =  typedArray.getInt(1, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
						.getDisplayMetrics()));
		typedArray.recycle();

		linePaint = new Paint();

		if (((XZAplication) FontSelectView.this.context
				.getApplicationContext()).nightMode == true) {
			//夜色模式
			linePaint.setColor(0x66FFFFFF);

		} else {
			linePaint.setColor(0xFFAAAAAA);
		}

		linePaint.setAntiAlias(true);

		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
				.getDisplayMetrics());


		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG
				| TextPaint.DITHER_FLAG);
		if (((XZAplication) FontSelectView.this.context
				.getApplicationContext()).nightMode == true) {
			textPaint.setColor(0x66FFFFFF);
		} else {
			textPaint.setColor(Color.BLACK);
		}
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);


		if (((XZAplication) FontSelectView.this.context
				.getApplicationContext()).nightMode == true) {
			//夜色模式
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.setting_text_size_choose_btn_night);
		} else {
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.setting_text_size_choose_btn);
		}

		// The thumb starts at the middle tick: with 4 ticks the index is 2, the third tick.
		selectedIndex =tickCount/2;

		// The left padding serves as the inset at both ends of the track.
		paddingStart = getPaddingLeft();
		tickHalfHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());
		// A press within 15 dp of the thumb starts a drag; the same value sets the default height
		// in onMeasure.
		thumbTouchRange = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,getResources().getDisplayMetrics());
		textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics());
	}

	private static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public void setString(String[] labels) {
		this.labels = labels ;
		textWidth = textPaint.measureText(this.labels[0]) ;

		// A label count that differs from tickCount is rejected with IllegalArgumentException.
		if(tickCount != labels.length){
			throw  new IllegalArgumentException("the count of small circle must be equal to the text array length !");
		}
	}

	/**
	 * Stores the index and notifies the listener at once. thumbX is not recomputed here, so the
	 * drawn thumb follows the index only when onSizeChanged runs, as it does when this is called
	 * before layout.
	 */
	public void setSelection(int index){

		selectedIndex = index ;
		if(listener!=null){
			listener.onSelect(selectedIndex);

		}
		invalidate();

	}

	/**
	 * 绘制文本、刻度以及标尺的进度指示图标
	 *
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// Track, ticks and thumb all share the vertical centre of the view.
		float baseLine = viewHeight/2;

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		//绘制分割线
		canvas.drawLine(paddingStart, baseLine, viewWidth- paddingStart, baseLine, linePaint);
		linePaint.setStyle(Paint.Style.FILL);

		for(int i =0 ; i < tickCount ; i++){
			//绘制刻度
			canvas.drawLine(tickPositions[i],baseLine - tickHalfHeight,tickPositions[i],baseLine + tickHalfHeight , linePaint);
		}

		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,getResources().getDisplayMetrics()));
		int w = (int)textPaint.measureText("A") ;
		//out line A
		canvas.drawText("A",tickPositions[0] - textOffset - w,getTextBaseline(textPaint),textPaint);

		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,18,getResources().getDisplayMetrics()));
		canvas.drawText("A",tickPositions[tickCount - 1] + textOffset,getTextBaseline(textPaint),textPaint);

		linePaint.setColor(0xFFAAAAAA);

		//绘制 装载进度的标尺的指示图标
		canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth()/2, baseLine - thumbBitmap.getHeight() /2 , linePaint);
	}

	private float getTextBaseline(Paint textPaint){
		float baseLine = 0;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres text vertically: with viewHeight 100, top -20 and bottom 5, textHeight is 25 and
		// the baseline 57.5, so the glyph box spans 37.5 to 62.5 around the middle at 50.
		baseLine = viewHeight - (viewHeight - textHeight)/2 - fontMetrics.bottom;
		return baseLine;
	}

	/**
	 * 事件处理 <br/>
	 * 1、禁止父类截取事件 <br/>
	 * 2。计算指示图标单次拖动的距离
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Repeated on every event because a ViewGroup clears this request when a new gesture
		// begins.
		ViewParent parent = getParent();
		if (parent != null) {
			//禁止父View拦截触摸事件
			parent.requestDisallowInterceptTouchEvent(true);
		}

		float downInternal = 0;
		float x ;

		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN :

			downX = event.getX();

			// A press counts as a drag only when it lands within thumbTouchRange of the thumb;
			// elsewhere it can still become a tap.
			if (Math.abs(downX - thumbX) <= thumbTouchRange) {
				dragging = true;
			} else {
				dragging = false;
			}

			break ;
		case MotionEvent.ACTION_MOVE :

			if (dragging) {
				// Moves outside the inset ends of the track are ignored, so the thumb stays where
				// it last was instead of clamping.
				if (event.getX() >= paddingStart && event.getX() <= viewWidth - paddingStart) {
					thumbX = event.getX();
					invalidate();
				}
			}

			break ;
		case MotionEvent.ACTION_UP :
		// The default branch also catches ACTION_CANCEL and pointer events, which are handled like
		// a release.
		default:
            // A press that missed the thumb and moved 10 px or more is treated as a swipe and
            // ignored; a shorter one is a tap that selects the nearest tick.
            if (!dragging) {
				if (Math.abs(event.getX() - downX) < 10) {

				} else {
					return true ;
				}
			}

			x = event.getX();

			float min = Float.MAX_VALUE ;

			// Strict < keeps the lower index on a tie. With ticks at 0, 100, 200 and 300 and x =
			// 140, the distances are 140, 40, 60 and 160, giving index 1.
			for(int i =0; i< tickPositions.length;i++){
				downInternal = Math.abs(x - tickPositions[i]);
				if(downInternal < min){
					min = downInternal ;
					selectedIndex = i ;
				}
			}

			// After the loop, downInternal holds the distance to the last tick, not the minimum.
			// Every branch puts the thumb on the chosen tick and tells the listener; only the else
			// branch clears dragging, which the next ACTION_DOWN sets again.
			if (selectedIndex == 0 && downInternal <= 0) {

			}else if(selectedIndex == tickCount - 1 && downInternal >=0){
			}else{

				thumbX = tickPositions[selectedIndex];
				invalidate();

				if(listener!=null){
					listener.onSelect(selectedIndex);
				}

				dragging = false;
				break;
			}

			if(listener!=null){
				listener.onSelect(selectedIndex);
			}
			thumbX = tickPositions[selectedIndex];
			invalidate();

			break ;
		}
		// Returning true keeps this view receiving the rest of the gesture, including presses that
		// missed the thumb.
		return true;
	}

	/**
	 * 计算刻度位置
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		/**
		 * 将view重新分割，以方便底部计算刻度的位置
		 */
		viewHeight = (float) h;
		viewWidth = (float) w;

		/**
		 * 计算刻度的X坐标 : 底部可以画刻度的长度被分割tickcount的长度
		 */
		tickPositions = new float[tickCount] ;
		// Example: width 300, no padding and 4 ticks give a spacing of 100 and ticks at 0, 100,
		// 200 and 300.
		tickSpacing = (viewWidth -  paddingStart * 2) / (tickCount - 1);

		for(int i = 0 ; i < tickCount ; i++){
			tickPositions[i] =  i * tickSpacing +  paddingStart;
		}

		//计算指示图标的初始X坐标
		thumbX = tickPositions[selectedIndex];

	}

	/**
	 * 宽高适配处理
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cast requires an Activity context. Without an exact width the screen width is used,
		// capped by the spec size under AT_MOST.
		int[] screenSize = getScreenSize((Activity)context);
		int width;
		int viewWidtSpecSize   =   MeasureSpec.getSize(widthMeasureSpec);
		int viewWidthSpecMode   =   MeasureSpec.getMode(widthMeasureSpec);
		if(viewWidthSpecMode ==   MeasureSpec.EXACTLY){
			width =  viewWidtSpecSize;
		}  else  {

			width = screenSize[0];
			if (viewWidthSpecMode == MeasureSpec.AT_MOST){
				width = Math.min(viewWidtSpecSize,screenSize[0]) ;
			}

		}

		int height;
		int viewHeightSpecSize   =   MeasureSpec.getSize(heightMeasureSpec);
		int viewHeightSpecMode   =   MeasureSpec.getMode(heightMeasureSpec);
		if(viewHeightSpecMode ==   MeasureSpec.EXACTLY){
			height =  viewHeightSpecSize;
		}  else  {

			// Without an exact height the default is six times the touch range, 90 dp, capped by
			// the spec size under AT_MOST.
			height = (int)(thumbTouchRange * 6) ;
			if (viewHeightSpecMode == MeasureSpec.AT_MOST){
				height = Math.min(viewHeightSpecSize,height) ;
			}

		}
		setMeasuredDimension(width, height);
	}

}
