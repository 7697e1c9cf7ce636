/*
 * Draws text by splitting it into lines itself and stretching or squeezing each wrapped line
 * horizontally so it fills the view width. setText and setTextSize clear laidOut and invalidate.
 * The next onDraw takes the current width, runs getTextInfo to build TextLine entries (text,
 * baseline y, x-scale), resizes the view with updateLayout, then draws every entry. Later draws
 * reuse the stored lines until the text or size changes. Text must be set before the first draw,
 * since getTextInfo reads it directly.
 */
package com.alnedex.xiaozhi.detail.ui.aligendText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.core.utils.DensityUtils;

import java.util.Vector;
import java.util.regex.Pattern;

public class AlignedTextView extends TextView {

	protected int state;

	private Vector<TextLine> lines = new Vector<TextLine>();

	private String			text;

	private float			textSize;

	private int				textColor;

	private Paint			paint = new Paint();

	private Context			context;

	private boolean			laidOut;

	private int				fontHeight;

	private int				lineCount;

	private int				maxWidth;

	public AlignedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Sums each character's ceiled width and closes a line at '\n', on overflow of maxWidth, or at
	 * the last character. The baseline is (fontHeight + 10) * lineCount + 1, so fontHeight 30 puts
	 * rows at 41, 81 and so on.
	 */
	private void getTextInfo() {
		lineCount = 0;
		lines.clear();

		getFontHeight();

		int nextLength = 0;// 当前长度累加
		float oldWidth = 0;
		int oldIndex = 0;

		int length = text.length();

		for (int i = 0; i < length; i++) {
			char textChar = text.charAt(i);
			float[] rect = new float[1];
			String chars = String.valueOf(textChar);

			paint.getTextWidths(chars, rect);

			if (textChar == '\n') {
				lineCount++;
				TextLine line = new TextLine(text.substring(oldIndex, i), 0, (fontHeight + 10.0f)
						* lineCount + 1, 1);
				lines.addElement(line);
				oldIndex = i + 1;
				oldWidth = 0;
				nextLength = 0;
				// A newline that is neither first nor last counts one extra row, leaving a blank
				// gap before the next line.
				if (i != 0 && i != length - 1) {
					lineCount++;
				}
				continue;
			}

			nextLength += (int) Math.ceil(rect[0]);
			if (nextLength > maxWidth) {
				// The width before this character is at most maxWidth, so the scale stretches:
				// maxWidth 300 over 290 px gives about 1.034.
				float scale = (float) (maxWidth * 1.0f / (nextLength - Math.ceil(rect[0])));
				boolean flag = false;
				try {
					// A non-word overflow character, such as punctuation, stays on this line with
					// up to two following non-word characters, so they never start the next line.
					// The scale is then recomputed over the larger total and drops below 1,
					// compressing the line.
					if (!isWordChar(chars)) {
						i++;
						if (i < length) {
							float[] ceilRect = new float[1];
							String nextStr = String.valueOf(text.charAt(i));
							if (text.charAt(i) == '\n') {
								// A newline met during this lookahead adds one more row after the
								// line.
								flag = true;
							}
							if (!isWordChar(nextStr)) {
								paint.getTextWidths(nextStr, ceilRect);
								nextLength += (int) Math.ceil(ceilRect[0]);
								i++;
								if (i < length) {
									nextStr = String.valueOf(text.charAt(i));
									if (text.charAt(i) == '\n') {
										flag = true;
									}
									if (!isWordChar(nextStr)) {
										paint.getTextWidths(nextStr, ceilRect);
										nextLength += (int) Math.ceil(ceilRect[0]);
										i++;
										if (i < length) {
											if (text.charAt(i) == '\n') {
												flag = true;
											}
										}
									}
								}
							}
						}
						scale = (maxWidth * 1.0f / nextLength);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				lineCount++;
				TextLine line = new TextLine(text.substring(Math.min(oldIndex, i), i).toString(), 0,
						(fontHeight + 10.0f) * lineCount + 1, scale);

				lines.addElement(line);

				// Steps back so the loop's increment lands on the first character not placed,
				// which opens the next line.
				i = i - 1;
				if (flag)
					lineCount++;

				oldIndex = i + 1;
				oldWidth = 0;
				nextLength = 0;

			} else {
				oldWidth += (int) Math.ceil(rect[0]);
				// The trailing line keeps scale 1, so a short last line is not stretched.
				if (i == length - 1) {
					lineCount++;
					TextLine line = new TextLine(text.substring(oldIndex, length), 0,
							(fontHeight + 10.0f) * lineCount + 1, 1);
					lines.addElement(line);
				}
			}
		}
	}

	private void drawLines(Canvas canvas) {


		for (int i = 0; i < lines.size(); i++) {
			TextLine line = lines.elementAt(i);
			// Save and restore keep each line's x-scale from compounding onto the next.
			canvas.save();
			canvas.scale(line.getScale(), 1);
			canvas.drawText(line.getText(), line.getX(), line.getY(), paint);
			canvas.restore();
		}
	}

	/**
	 * just like the normal onDraw method .
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		if (!laidOut) {
			maxWidth = getWidth();
			getTextInfo();
			updateLayout();
			
			laidOut = true;
		}
		drawLines(canvas);
	}


	/**
	 * get the font height for each line.
	 */
	private void getFontHeight() {

		Paint.FontMetrics fm = paint.getFontMetrics();

		// Adds 2 px of padding, so top -28 and descent 7 give 37.
		fontHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
	}

	public void setText(String text) {
		laidOut = false;
		state = 0x00001;
		this.text = text;

		invalidate();
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * adjust size when new text is coming.
	 */
	private void updateLayout() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = maxWidth;
		// Gives each row fontHeight + 10, plus fontHeight - textSize at the bottom: fontHeight 37,
		// textSize 30 and 3 rows give 141 + 7 = 148.
		params.height = (int) ((fontHeight + 10 * 1.0f) * lineCount)
				+ (int) (fontHeight - textSize);
		setLayoutParams(params);
	}

	@Override
	public void setTextColor(int color) {
		// Color does not change line breaks, so laidOut stays set and only a redraw happens.
		textColor = color;
		state = 0x00001;
		invalidate();
	}

	@Override
	public void setTextSize(float size) {
		laidOut = false;
		state = 0x00001;
		// The size is taken in dp and converted to px for the paint; TextView's own size is left
		// unchanged.
		textSize = DensityUtils.dp2px(getContext(), size);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	/**
	 * true if the string is a single letter, digit, CJK ideograph, ideographic space or space.
	 */
	private boolean isWordChar(String str) {
		boolean flag = false;
		try {
			Pattern p = Pattern.compile("[a-zA-Z0-9一-\u9fa5　 ]");
			flag = p.matcher(str).matches();
		} catch (Exception e) {

		}

		return flag;
	}

}
