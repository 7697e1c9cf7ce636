/*
 * Lays out tag TextViews left to right, wrapping to a new row when the next child no longer fits
 * the width inside the padding, up to maxLines rows. onMeasure runs the same wrapping pass to
 * total the row widths and heights. onLayout first stores each child's position within its row in
 * reusable Rects, then layoutRow shifts the finished row by the gravity rule and places its
 * children. Styling read from XML attributes is applied to every tag view it creates.
 */
package com.alnedex.xiaozhi.interest.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.hotoday.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private int gravity;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int maxLines;
    private int textSize;
    private int backgroundResId;
    private ColorStateList textColor;

    /**
     * Text of every tag added through addTag, in order.
     */
    protected List<String> tags = new ArrayList<>();

    /**
     * Index of the first child of the row being built during onLayout; layoutRow advances it by
     * the row's child count.
     */
    private int childOffset;
    /**
     * Positions of the current row's children, indexed by their place within the row.
     */
    private List<Rect> rects = new ArrayList<>(5);

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position in the FlowLayout styleable array, so these indices must
        // follow the order the attributes are declared there.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        gravity = a.getInt(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        horizontalSpacing = a.getDimensionPixelSize(2, 0);
        // With no attribute set, the row count is effectively unlimited.
        maxLines = a.getInteger(3, Integer.MAX_VALUE);
        textSize = a.getDimensionPixelSize(4, 0);
        textColor = a.getColorStateList(5);
        backgroundResId = a.getResourceId(6, 0);
        a.recycle();

        addRects(5);
        setClickable(false);
    }

    public void setTags(String[] tags) {
        clearTags();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public TextView addTag(String tag) {
        this.tags.add(tag);
        TextView tv = createTagView(tag);
        addView(tv);
        return tv;
    }

    public void clearTags() {
        removeAllViews();
    }

    @NonNull
    private TextView createTagView(String tag) {
        TextView tv = new TextView(getContext());
        tv.setText(tag);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLines(1);
        if (textColor != null) {
            tv.setTextColor(textColor);
        }
        // A size of 0 keeps the TextView default; the size is in pixels because it comes from
        // getDimensionPixelSize.
        if (textSize != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tv.setBackgroundResource(backgroundResId);
        // MarginLayoutParams lets onMeasure and onLayout take the child's margins into account.
        tv.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * Width: the exact size when EXACTLY is given, otherwise the widest row plus padding. Example:
     * 300 px free, spacing 10, three children 100 px wide: line widths 110 and 220, then 220+100 >
     * 300 wraps, giving width 210 and a second row of 110.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int lineCount = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A hidden last child still has to close the row that is open.
                if (i == childCount - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            ViewGroup.LayoutParams  params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                // The height used so far is passed as heightUsed, so each child is measured
                // against the space left below the rows before it.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                MarginLayoutParams p = (MarginLayoutParams)params;
                leftMargin = p.leftMargin;
                rightMargin = p.rightMargin;
                topMargin = p.topMargin;
                bottomMargin = p.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;

            // lineWidth carries a trailing spacing after each child, which is taken off when the
            // row is closed.
            if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
                width = Math.max(width, lineWidth - horizontalSpacing);
                height += lineHeight;
                lineCount++;

                // With maxLines 2 the second wrap stops the loop after adding two row heights and
                // one vertical spacing; the child that caused the wrap is not counted.
                if (lineCount == maxLines) {
                    break;
                } else {
                    height += verticalSpacing;
                }

                lineHeight = childHeight;
                lineWidth = childWidth + horizontalSpacing;
            } else {
                lineWidth += childWidth + horizontalSpacing;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child's row is never closed by a wrap, so it is added here.
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width + paddingLeft + paddingRight;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height + paddingTop + paddingBottom;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        int lineHeight = 0;
        int lineWidth = 0;

        // Width available to a row between the left and right padding.
        int parentWidth = r - l - paddingLeft - paddingRight;

        // Reset on every pass, because rects and childOffset are reused across layouts.
        childOffset = 0;

        int count = 0;
        int line = 0;

        int childCount = getChildCount();
        // X cursor for the next child in the row, starting at the left padding; the rects
        // therefore already include paddingLeft.
        int startTail = paddingLeft;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams p = (MarginLayoutParams)params;
                leftMargin = p.leftMargin;
                rightMargin = p.rightMargin;
                topMargin = p.topMargin;
                bottomMargin = p.bottomMargin;
            }

            cw += leftMargin + rightMargin;
            ch += topMargin + bottomMargin;

            if (lineWidth + cw > parentWidth) {
                // Closes the full row using its width without the trailing spacing.
                layoutRow(lineWidth - horizontalSpacing, parentWidth, count, false);
                line++;
                // Children past the last allowed row are not positioned in this pass.
                if (line == maxLines) {
                    break;
                }

                // paddingTop is reused as the top of the current row and moves down by the
                // finished row's height plus the vertical spacing.
                paddingTop += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;

                count = 0;

                startTail = paddingLeft;
            }

            int cl = leftMargin + startTail;
            int ct = topMargin + paddingTop;
            // Right and bottom come from the measured size without margins, so the child sits
            // inside its margins.
            int cr = cl + cw - leftMargin - rightMargin;
            int cb = ct + ch - topMargin - bottomMargin;

            // i - childOffset is the child's place in its row, so the rect list only needs to be
            // as long as the longest row.
            ensureRectCapacity(i - childOffset);
            rects.get(i - childOffset).set(cl, ct, cr, cb);

            count++;
            if (ch > lineHeight) {
                lineHeight = ch;
            }

            lineWidth += cw + horizontalSpacing;
            startTail += cw + horizontalSpacing;

            // The last row is laid out here with isLast true, so the spread rule leaves it packed
            // to the left.
            if (i == childCount - 1) {
                lineWidth -= horizontalSpacing;
                layoutRow(lineWidth, parentWidth, count, true);
            }
        }
    }

    /**
     * Example with 300 px free and a 200 px row of three children: centring gives x 50, right
     * alignment gives x 100, and spreading gives interval 50, shifting the children by 0, 50 and
     * 100 so the last right edge lands at 300.
     */
    private void layoutRow(int contentWidth, int maxContentWidth, int childCount, boolean isLast) {
        int x = 0;
        int interval = 0;
        int freeSpace = 0;
        // gravity: 0 left, 1 centre, 2 right, 3 spread the free space between children
        if (gravity == 1) {
            x = (maxContentWidth - contentWidth) / 2;
        } else if (gravity == 2) {
            x = maxContentWidth - contentWidth;
        } else if (gravity == 3) {
            // A single child, or the last row, gets no extra gap; integer division can leave up to
            // childCount - 2 pixels unused.
            if (childCount > 1) {
                if (!isLast) {
                    freeSpace = maxContentWidth - contentWidth;
                    interval = freeSpace / (childCount - 1);
                }
            }
        }

        for (int i = 0; i < childCount; i++) {
            Rect rect = rects.get(i);
            View child = getChildAt(childOffset + i);
            child.layout(x + interval * i + rect.left, rect.top,
                        x + interval * i + rect.right, rect.bottom);
        }

        // Moves the start index to the first child of the next row.
        childOffset += childCount;
    }


    private void ensureRectCapacity(int count) {
        // Indexes grow by one per child, so adding two Rects whenever the index reaches the list
        // size keeps it in range; the list only ever grows.
        if (count >= rects.size()) {
            addRects(2);
        }
    }

    /**
     * 增加一定量的缓存rect，用以避免每次layout都分配内存
     */
    private void addRects(int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Rect rect = new Rect();
                rects.add(rect);
            }
        }
    }

    /**
     * These overrides give children MarginLayoutParams, so the margins that onMeasure and onLayout
     * read are kept whether params come from XML, from addView or from another LayoutParams.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }
}
