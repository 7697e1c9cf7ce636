/*
 * Shows configurable feedback reasons as a checkable list and tracks which ones the user picked.
 * Each config item is wrapped in a FeedbackItem that holds its checked flag. A row tap flips that
 * flag, updates the row's CheckedTextView and the checkedItems set, and then tells the optional
 * listener. getCheckedItems reads the set back as config items.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.config.ConfigFeedBack;

import java.util.ArrayList;
import java.util.HashSet;

/**
 *
 * 新闻详情反馈工具
 *
 */
public class FeedbackAdapter extends BaseAdapter {

    private CommonLog logger = LogFactory.createLog();
    public ArrayList<FeedbackItem> items;

    /**
     * Holds the FeedbackItem wrappers that are currently checked. FeedbackItem keeps Object's
     * identity equality, so each wrapper appears in the set at most once however often it is
     * toggled.
     */
    public HashSet<FeedbackItem> checkedItems;

    private LayoutInflater inflater;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public FeedbackAdapter(ArrayList<ConfigFeedBack.FeedBackCfgItem> feedBackCfgItemList, LayoutInflater inflater,
                           CompoundButton.OnCheckedChangeListener checkedChangeListener) {

        // A null or empty list is only logged. wrapItems turns null into an empty list, so the
        // adapter then shows no rows.
        if(feedBackCfgItemList == null || feedBackCfgItemList.size() == 0 ) {
            logger.d("NewsDetailFeedbackAdapter() - feedBackCfgItemList is null!");
        }

        items = wrapItems(feedBackCfgItemList);

        checkedItems = new HashSet<>(items.size());

        this.inflater = inflater;

        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must tell rows apart by position.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FeedbackViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_detail_feedback_item, null);

            holder = new FeedbackViewHolder();
            holder.itemView = convertView;
            holder.titleView = (CheckedTextView) convertView.findViewById(R.id.tv_feedback_item_title);

            // The holder is stored under the layout's resource id as the tag key, which Android
            // requires to be an application resource id.
            convertView.setTag(R.layout.news_detail_feedback_item, holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag(R.layout.news_detail_feedback_item);
        }
        bindView(holder, items.get(i));
        return convertView;
    }

    /**
     * Binding reads the checked flag from the item, not the view, so a recycled row shows the
     * right state for its new item.
     */
    public void bindView(final FeedbackViewHolder holder, final FeedbackItem item) {
        holder.titleView.setText(item.getConfig().name);
        holder.titleView.setChecked(item.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is written to the view first and then read back from it into the
                // item and the set.
                final boolean checked = !item.isChecked();
                holder.titleView.setChecked(checked);
                setItemChecked(item, holder.titleView.isChecked());
            }
        });
    }

    private void setItemChecked(final FeedbackItem item, final boolean checked) {
        item.setChecked(checked);
        if(checked) {
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
        // The listener receives a null button and only the new state, so it cannot rely on its
        // first argument.
        if(this.checkedChangeListener != null)
            this.checkedChangeListener.onCheckedChanged(null, checked);
    }

    public ArrayList<FeedbackItem> wrapItems(ArrayList<ConfigFeedBack.FeedBackCfgItem> configItems) {
        ArrayList<FeedbackItem> feedbackItemList;
        if (configItems == null) {
            feedbackItemList = new ArrayList<FeedbackItem>();
        } else {
            feedbackItemList = new ArrayList<FeedbackItem>(configItems.size());

            for (ConfigFeedBack.FeedBackCfgItem cfgItem : configItems) {
                feedbackItemList.add(new FeedbackItem(cfgItem));
            }
        }
        return feedbackItemList;
    }

    /**
     * Results follow HashSet iteration order, not list order; the isChecked test skips any wrapper
     * left in the set with its flag cleared.
     */
    public ArrayList<ConfigFeedBack.FeedBackCfgItem> getCheckedItems() {
        ArrayList<ConfigFeedBack.FeedBackCfgItem> feedbackCfgItemList = new ArrayList<ConfigFeedBack.FeedBackCfgItem>(checkedItems.size());
        for (FeedbackItem item : checkedItems ) {
            if(!item.isChecked()) continue;
            feedbackCfgItemList.add(item.config);
        }
        return feedbackCfgItemList;
    }

    /**
     * Pairs a config item with its checked state, which starts as false.
     */
    public class FeedbackItem {
        private ConfigFeedBack.FeedBackCfgItem config;
        private boolean checked;

        public FeedbackItem(ConfigFeedBack.FeedBackCfgItem config) {
            this.config = config;
        }

        public ConfigFeedBack.FeedBackCfgItem getConfig() {
            return config;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public class FeedbackViewHolder {

        public View itemView;

        public CheckedTextView titleView;
    }
}
