/*
 * Lays out text labels as rows that wrap, and reports which label was tapped. setData turns each
 * string into a styled, clickable TextView child. onMeasure walks the children once to count rows
 * and size the group, and onLayout repeats the same left-to-right walk to place them. Taps reach
 * onClick, which passes the label text to the registered OnLabelClickListener.
 */
package com.alnedex.xiaozhi.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.core.utils.DensityUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.ArrayList;
import java.util.List;

public class HotSearchViewGroup extends ViewGroup implements View.OnClickListener {

    private Context context;
    private List<String> labels = new ArrayList<>();

    private int itemMinWidth = 0;
    private int itemMinHeight = 0;
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;
    private int leftMargin;
    private int rightMargin;
    private int paddingLeft;
    private int paddingRight;

    private OnLabelClickListener labelClickListener;

    public HotSearchViewGroup(Context context) {
        super(context);
        init(context);
    }

    public HotSearchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSearchViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        itemMinWidth = DensityUtils.dp2px(getContext(), 18);
        itemMinHeight = DensityUtils.dp2px(getContext(), 18);
        verticalSpacing = DensityUtils.dp2px(getContext(), 9);
        horizontalSpacing = DensityUtils.dp2px(getContext(), 9);
        leftMargin = horizontalSpacing / 2;
        rightMargin = horizontalSpacing / 2;

        // These assignments replace the halves set just above: each child gets no gap on its left
        // and the full 9dp horizontal spacing on its right, so neighbouring labels end up 9dp
        // apart.
        rightMargin = horizontalSpacing;
        leftMargin = 0;
        paddingLeft = paddingRight = 0;
    }

    /**
     * Appends one TextView per string without removing existing children, so call clear() first to
     * replace the set. Night mode is read once per call, so labels already shown keep their
     * colours until rebuilt.
     */
    public void setData(List<String> lists) {

        labels.clear();
        labels.addAll(lists);

        boolean night = XZAplication.getInstance().nightMode;
        for (String item : labels) {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setPadding(DensityUtils.dp2px(getContext(), 9), DensityUtils.dp2px(getContext(), 8)
                    , DensityUtils.dp2px(getContext(), 9), DensityUtils.dp2px(getContext(), 8));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setTextColor(getResources().getColor(night ? R.color.theme_title_text_night_color : R.color.them_detail_text_color));
            textView.setBackgroundResource(night ? R.drawable.search_label_select_night : R.drawable.search_label_select);
            textView.setOnClickListener(this);
            addView(textView);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int hightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = paddingLeft + 0 + paddingRight;
        int height = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight() + verticalSpacing;

            // A child that no longer fits in the width left starts a new row. Example with
            // widthSize 300 and every childWidth 100 (91 measured plus the 9 right margin): the
            // first three bring width to 100, 200 and 300, and the fourth sees 100 > 0, so it
            // opens row two with width reset to 100.
            if (childWidth > widthSize - width) {
                height = height + childHeight;
                width = paddingLeft + childWidth + paddingRight;
            } else {
                width = width + childWidth;
                height = Math.max(height, childHeight);
            }
        }

        widthSize = (widthModel == MeasureSpec.EXACTLY ? widthSize : width);

        // Each childHeight already includes one verticalSpacing, so one is taken off the total.
        // Example: two rows of 40px labels with 9px spacing give 49 + 49 = 98, reported as 89; no
        // children give 0.
        heightSize = (hightModel == MeasureSpec.EXACTLY ? heightSize : Math.max(height - verticalSpacing, 0));

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        int left = 0 + paddingLeft;
        int top = 0 + verticalSpacing;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight();

            // Uses the same wrap test as onMeasure, and left and top hold the right and bottom
            // edges of the current child. With 40px children and 9px spacing, the first row gets
            // top 40 and the next row gets top 40 + 9 + 40 = 89.
            if (childWidth > width - left - paddingRight) {
                left = paddingLeft + childWidth;
                top = top + verticalSpacing + childHeight;
            } else {
                top = Math.max(top, childHeight);
                left += childWidth;
            }

            // The margins are trimmed back off the slot: a first child with childWidth 100 ends
            // with left 100 and is laid out from 0 to 91.
            child.layout(left - childWidth + leftMargin, top - childHeight, left - rightMargin, top);
        }

    }

    @Override
    public void onClick(View v) {
        // Only TextView children carry a label; the text is passed on as shown, and nothing
        // happens when no listener is set.
        if (v instanceof TextView) {
            String title = ((TextView) v).getText().toString();
            if (labelClickListener != null) {
                labelClickListener.onLabelClick(title);
            }
        }
    }

    public void clear() {
        labels.clear();
        removeAllViews();
    }

    public interface OnLabelClickListener {
        void onLabelClick(String tag);
    }
}
