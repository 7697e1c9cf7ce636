/*
 * Lists a fixed array of option strings and marks the row whose position equals the selected index
 * with a check drawable, giving every other row a transparent background. Rows are recycled
 * through an OptionViewHolder kept in each view's tag.
 */
package com.alnedex.xiaozhi.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.hotoday.R;

public class SetOptionAdapter extends BaseAdapter {

	/**
	 * A position in items; a value outside 0 to items.length-1 leaves every row unchecked.
	 */
	private int selected; // item标识
	private String[] items;
	private Context context; // 上下文
	
	public SetOptionAdapter(Context context2, String[] items2, int selected2) {
		
		this.context = context2;
		this.items = items2;
		this.selected = selected2;	
	}

	/**
	 * Only stores the index; the check moves when rows are next bound, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelected(int selected2) {
		this.selected = selected2;
	}
	
	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 为view设置标签
		OptionViewHolder holder;
		if (convertView == null) {
			// 获得view对象
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_set_dialog, null);
			// 获得控件对象
			holder = new OptionViewHolder();
			holder.label = (TextView) convertView
					.findViewById(R.id.alter_text_id);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.imageview_set_id);
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}

		// 设置TextView
		holder.label.setText(items[position]);
		// 初始化popwindow中每个item的背景，选中的item显示勾选背景
		if (selected == position) {
			holder.checkImage.setBackgroundResource(R.drawable.set_tip_checked);
		} else {
			// Clearing the background is needed because a recycled row may still show the check
			// from another position.
			holder.checkImage.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}

	public class OptionViewHolder {
		TextView label;
		ImageView checkImage;
	}
}
