/*
 * Supplies the cells of an editable, draggable channel grid from a list passed in by the caller,
 * which it changes in place when channels are added, moved or removed. A drag grid drives it
 * during a drag. The grid sets the hidden position and the dragging flag, and it calls the move
 * method once the slide animations end. Every change calls notifyDataSetChanged, so the grid asks
 * for its cells again and the one-shot flags (postMoveHide, addedPosition) are used up on that
 * next render. The delete and add positions are public fields that callers can also set directly.
 */
package com.alnedex.xiaozhi.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.se.interest.UserInterest;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter{
	/**
	 * When false, the cell at hidePosition is rendered GONE; the drag grid sets this false at long
	 * press and true when the finger lifts, which brings that cell back.
	 */
	private boolean isDragging = false;

	private int hidePosition = AdapterView.INVALID_POSITION;
	/**
	 * Set by each move so that the next render of hidePosition clears its name, background and
	 * delete icon; getView resets it after one use.
	 */
	private boolean postMoveHide = false;
	private boolean dataChanged = false;
	private List<UserInterest> items = new ArrayList<UserInterest>();

	private boolean editMode = false;
	public int deletePosition = -1;
	public int addedPosition = -1;
	private DragListener listener;
	private CommonLog log = LogFactory.createLog();
	private Context context;
	private List<UserInterest> channels;
	private Animation addAnimation;

	/**
	 * The list is kept by reference, so moves and removals here change the caller's list as well.
	 */
	public ChannelAdapter(Context context, List<UserInterest> list,DragListener listener){
		this.context = context;
		this.channels = list;
		this.listener = listener;
		addAnimation = AnimationUtils.loadAnimation(context, R.anim.channel_animation_add);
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
		// Returns null only for a null or empty list; any other out-of-range position throws from
		// List.get.
		return (this.channels != null && this.channels.size() != 0) ? this.channels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not reused, so no visibility
		// or text state carries over from an earlier binding.
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_item_4, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView
				.findViewById(R.id.channel_icon_img);
		viewHolder.deleteIcon = (ImageView) convertView
				.findViewById(R.id.channel_delete_icon);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.channel_name);
		viewHolder.tag = (ImageView) convertView
				.findViewById(R.id.channel_tag);
		UserInterest item = this.getChannel(position);
		// Flag 1 shows the new badge, flag 2 shows a dot, and any other value hides the tag.
		if(item.flag == 1){
			viewHolder.tag.setImageResource(R.drawable.channel_new);
			viewHolder.tag.setVisibility(View.VISIBLE);
		} else if (item.flag == 2) {
			viewHolder.tag.setImageResource(R.drawable.channel_dot);
			viewHolder.tag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tag.setVisibility(View.GONE);
		}
		GlideImageLoader.getInstance().loadImageNoLimit(context, viewHolder.icon,
				item.sicon, R.drawable.channel_icon_default,true);
		viewHolder.name.setText(item.name);
		
		// Runs once after a move: the landing cell is blanked so it reads as an empty slot while
		// the floating copy is still on screen.
		if (postMoveHide && (position == hidePosition) && !isDragging) {
			viewHolder.name.setText("");
			viewHolder.name.setSelected(true);
			viewHolder.name.setEnabled(true);
			viewHolder.name.setBackgroundResource(R.color.transparent);
			viewHolder.deleteIcon.setVisibility(View.GONE);
			postMoveHide = false;
		}
		// While isDragging is false the dragged item's real cell leaves a gap; the grid sets it
		// true on release, and the following refresh shows the cell.
		if (position == hidePosition && !isDragging) {
			convertView.setVisibility(View.GONE);
		}
		
		if (editMode) {
			viewHolder.deleteIcon.setImageResource(R.drawable.channel_delete);
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
		}
		// INVISIBLE keeps the cell's space, so the layout does not shift before removeChannel
		// runs.
		if (deletePosition == position) {
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.name.setVisibility(View.INVISIBLE);
		}
		// Cleared before the animation starts so that later refreshes of the same position do not
		// replay it.
		if (position == addedPosition) {
			addedPosition = -1;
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
		this.channels.add(item);
		dataChanged = true;
		// New items are appended, so the animated position is the last index.
		addedPosition = channels.size() - 1;
		notifyDataSetChanged();
	}

	/**
	 * Example with [A,B,C,D,E]: moving 1 to 3 inserts B at 4 and then removes index 1, giving
	 * [A,C,D,B,E]; moving 3 to 1 inserts D at 1 and then removes the old copy, now at index 4,
	 * giving [A,D,B,C,E].
	 */
	public void moveChannel(int startPostion, int endPosition) {
		synchronized (this) {
			// The destination becomes the hidden slot, and postMoveHide blanks it on the next
			// render so the moved item stays out of sight under the floating copy.
			this.hidePosition = endPosition;
			UserInterest item = getChannel(startPostion);
			log.d("startPostion=" + startPostion + ";endPosition="+endPosition);
			if (startPostion < endPosition) {
				this.channels.add(endPosition + 1, item);
				this.channels.remove(startPostion);
			} else {
				this.channels.add(endPosition, item);
				this.channels.remove(startPostion + 1);
			}
			postMoveHide = true;
			dataChanged = true;
			notifyDataSetChanged();
		}

	}

	public void setHidePosition(int position) {
		this.hidePosition = position;
	}

	/**
	 * No refresh happens here, so the hidden name and delete icon change only on the next
	 * notifyDataSetChanged.
	 */
	public void setDeletePosition(int position) {
			this.deletePosition = position;
	}

	/**
	 * Removes the item marked by setDeletePosition and resets the mark to -1; without a valid mark
	 * it only logs.
	 */
	public void removeChannel() {
		if ((this.channels != null) && (this.deletePosition >= 0)
				&& (this.deletePosition < channels.size())) {
			this.channels.remove(this.deletePosition);
			this.deletePosition = -1;
			dataChanged = true;
			notifyDataSetChanged();
		} else {
			log.i("mList is null or remove_position is out of ");
		}

	}

	public void setDragging(boolean isDragging) {
		this.isDragging = isDragging;
	}
	
	public interface DragListener {
		void onDragStart();
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	public void setEditMode(boolean mode) {
		// The check reads the mode before the change, so the event is reported whenever edit mode
		// was already on, whether it is being turned off or set on again.
		if(this.editMode){
			AnalyticsReporter.logEvent(context, "add_channelEdit");
		}
		this.editMode = mode;
	}
	/**
	 * Called by the grid at long press, before the drag snapshot is taken.
	 */
	public void notifyDragStart(){
		if(listener != null){
			listener.onDragStart();
		}
	}
}
