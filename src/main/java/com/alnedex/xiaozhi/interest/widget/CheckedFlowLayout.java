/*
 * Adds multi-selection to FlowLayout: each tag view toggles its selected state when tapped, and
 * the layout tracks selected child indexes and reports them to one listener. Replacing the tags
 * clears the selection, and selecting the layout itself selects every child.
 */
package com.alnedex.xiaozhi.interest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class CheckedFlowLayout extends FlowLayout implements View.OnClickListener {

    public interface OnSelectChangedListener {

        void onItemChecked(CheckedFlowLayout flowLayout, int position, boolean isChecked);

        void onSelectionChanged(CheckedFlowLayout flowLayout, Set<Integer> selected);
    }


    private OnSelectChangedListener listener;
    /**
     * Child indexes of selected tags; this same set object is handed to the listener on every
     * change.
     */
    private Set<Integer> selectedIndexes = new HashSet<>();

    public CheckedFlowLayout(Context context) {
        this(context, null);
    }

    public CheckedFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public void setTags(String[] tags) {
        super.setTags(tags);
        // Old indexes would point at the replaced tags, so the selection is cleared and the
        // listener told.
        resetSelection();
    }

    @Override
    public TextView addTag(String tag) {
        // Every tag, including those added through setTags, passes through here, so each one gets
        // this layout as its click listener.
        TextView view = super.addTag(tag);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void setSelected(boolean selected) {
        // On a ViewGroup this also pushes the selected state to every child, so the tag views
        // match the index set filled below.
        super.setSelected(selected);
        selectedIndexes.clear();
        if (selected) {
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                selectedIndexes.add(i);
            }
        }
        notifySelectionChanged();
    }

    private void resetSelection() {
        selectedIndexes.clear();
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(this, selectedIndexes);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the tapped tag, then the set mirrors its new state; e.g. tapping child 2 twice
        // adds index 2 and then removes it.
        v.setSelected(!v.isSelected());

        if (listener != null) {
            // The tag's position among this layout's children is the index used for the selection.
            int position = indexOfChild(v);
            if (v.isSelected()) {
                selectedIndexes.add(position);
            } else {
                selectedIndexes.remove(position);
            }

            listener.onItemChecked(this, position, v.isSelected());
            listener.onSelectionChanged(this, selectedIndexes);
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }
}
