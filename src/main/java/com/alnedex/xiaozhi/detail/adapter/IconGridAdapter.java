/*
 * Fills a grid with icon-and-label cells from parallel arrays; the label and the icons at the same
 * index form one cell. Each bind builds a fresh StateListDrawable that switches between a normal
 * and a pressed icon.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.hotoday.R;

public class IconGridAdapter extends BaseAdapter {
   
    private LayoutInflater inflater;
    
    /**
     * Indexed by position together with pressedIcons and labels, so pressedIcons must be at least
     * as long as the shown count.
     */
    private int[] normalIcons;
    
    private int[] pressedIcons;
    
    private String[] labels;

    private Context context;

    private static class IconGridViewHolder {
        public ImageView icon;
        public TextView label;
    }

    public IconGridAdapter(Context context, int[] normalIcons, int[] pressedIcons, String[] labels) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.normalIcons = normalIcons;
        this.pressedIcons = pressedIcons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        if(labels == null || normalIcons == null)
            return 0;
        // Uses the shorter of labels and normalIcons; for example, 5 labels and 4 icons give 4
        // cells.
        return labels.length > normalIcons.length ? normalIcons.length : labels.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IconGridViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.news_more_bottom_grid_item, null);
            holder = new IconGridViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_img);
            holder.label = (TextView) view.findViewById(R.id.item_tv);
            view.setTag(holder);
        } else {
            holder = (IconGridViewHolder) view.getTag();
        }

        // Both states require neither focus nor selection, so only the pressed flag chooses
        // between the two icons.
        StateListDrawable drawable = new StateListDrawable();

        //分别对应按下、选中、获取焦点时的状态
        drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected,
                -android.R.attr.state_pressed}, context.getResources().getDrawable(normalIcons[position]));

        drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected,
                android.R.attr.state_pressed}, context.getResources().getDrawable(pressedIcons[position]));

        holder.icon.setImageDrawable(drawable);
        holder.label.setText(labels[position]);
        return view;
    }

}
