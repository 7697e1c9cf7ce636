/*
 * Supplies recommended-channel cells from a list passed in by the caller. Each cell shows the
 * item's unsicon image, its name in a colour fixed by night mode at construction, and an add
 * badge. Unlike the editable grid's adapter, it recycles cells through a view holder, so every
 * bind resets the name visibility and tag that an earlier bind may have changed. Added items go to
 * the front and play an add animation, and the animation's end listener clears the animated
 * position. Setting a delete position refreshes at once and hides that name until removeChannel
 * drops the item.
 */
package com.alnedex.xiaozhi.channel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.List;

public class ChannelRecommendAdapter extends BaseAdapter{
	private CommonLog log = LogFactory.createLog();
	public int deletePosition = -1;
	/**
	 * Cleared only by the animation's end listener, so any rebinding of position 0 while the
	 * animation runs starts it again.
	 */
	public int addedPosition = -1;
	private Context context;
	private List<UserInterest> channels;
	private int textColor;
	private Animation addAnimation;

	public ChannelRecommendAdapter(Context context, List<UserInterest> list){
		this.context = context;
		this.channels = list;
		addAnimation = AnimationUtils.loadAnimation(context, R.anim.channel_animation_add);
		addAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				addedPosition = -1;
			}
		});
		// The colour is read once here, so a later night mode switch affects only adapters created
		// afterwards.
		textColor = ContextCompat.getColor(this.context, XZAplication.getInstance().nightMode?
				R.color.pop_comment_right_title_alph :R.color.news_detail_assist);
	}

	@Override
	public int getCount() {
		return this.channels == null ? 0 : this.channels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getChannel(position);
	}

	public UserInterest getChannel(int position){
		return (this.channels != null && this.channels.size() != 0) ? this.channels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The add badge is set only when a cell is inflated; no bind path changes it, so recycled
		// cells keep it.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_item_4, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.channel_icon_img);
			viewHolder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.channel_delete_icon);
			viewHolder.deleteIcon.setImageResource(R.drawable.channel_add);
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.channel_name);
			viewHolder.tag = (ImageView) convertView
					.findViewById(R.id.channel_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInterest item = this.getChannel(position);
		GlideImageLoader.getInstance().loadImageNoLimit(context, viewHolder.icon,
				item.unsicon, R.drawable.channel_icon_default,true);
		viewHolder.name.setText(item.name);
		viewHolder.name.setTextColor(textColor);
		// Reset on every bind because a recycled cell may have been made INVISIBLE for an earlier
		// delete position.
		viewHolder.name.setVisibility(View.VISIBLE);
		if(item.flag == 1){
			viewHolder.tag.setImageResource(R.drawable.channel_new);
			viewHolder.tag.setVisibility(View.VISIBLE);
		} else if (item.flag == 2) {
			viewHolder.tag.setImageResource(R.drawable.channel_dot);
			viewHolder.tag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tag.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the slot, so neighbouring cells do not move before removal.
		if (deletePosition == position){
			viewHolder.name.setVisibility(View.INVISIBLE);
		}
		if (position == addedPosition) {
			convertView.startAnimation(addAnimation);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public ImageView deleteIcon;
		public ImageView tag;
	}

	public void addChannel(UserInterest item) {
		// Inserting at index 0 shifts every existing item down one position, and position 0 gets
		// the add animation on the refresh below.
		this.channels.add(0,item);
		addedPosition = 0;
		notifyDataSetChanged();
	}

	public void setDeletePosition(int position) {
			this.deletePosition = position;
			// Refreshes immediately so the marked name disappears before removeChannel is called.
			notifyDataSetChanged();
	}

	public void removeChannel() {
		// Only a valid mark removes an item; otherwise it logs and the list is left as it is.
		if ((this.channels != null) && (this.deletePosition >= 0)
				&& (this.deletePosition < channels.size())) {
			this.channels.remove(this.deletePosition);
			this.deletePosition = -1;
			notifyDataSetChanged();
		} else {
			log.i("mList is null or remove_position is out of ");
		}
	}
}
