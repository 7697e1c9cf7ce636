/*
 * Shows a row of mood poll items, each with a name, a count, a bar sized by its count and an
 * animated icon. setPollData first resizes the item views to match the data, then finds the
 * largest count, then binds each item. A click records pendingClickIndex, plays a zoom on the icon
 * and calls the listener; the next setPollData plays a grow animation on that index's bar.
 * Selection styling is set by the caller through setSelectedItemIndex. modifySelectEnabled decides
 * whether the end of the zoom toggles the clicked icon's animator or starts it and stops the
 * others.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.detail.model.NewsDetailPollModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title NewsDetailPollView
 * @description 详情页投票View
 */
public class NewsDetailPollView extends LinearLayout implements View.OnClickListener {

	/**
	 * Item views in display order; a position in this list is the poll index passed to bindItem
	 * and to the listener.
	 */
	private ArrayList<View> itemViews;

	private OnPollClickListener listener;

	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;

	/**
	 * Largest absCount from the last setPollData; bar heights are scaled against it.
	 */
	private int maxCount = 0;

	private static final int[] pollIconRes = { R.drawable.poll_item_like,
			R.drawable.poll_item_angry, R.drawable.poll_item_sad, R.drawable.poll_item_bored };
	private static final int[] pollAnimRes = { R.drawable.mood_poll_like_anmi,
		R.drawable.mood_poll_angry_anmi, R.drawable.mood_poll_sad_anmi,
		R.drawable.mood_poll_boring_anmi };

	private Context context;

	/**
	 * Animators created alongside new item views; the list is cleared once it holds four, so it
	 * never holds more than four.
	 */
	private ArrayList<MoodAnimator> pollAnimators = null;

	// 记录即将被点击的对象index，数据刷新时为其播放进度条生长动画
	private int pendingClickIndex = -1;

	private boolean modifySelectEnabled = true;

	public NewsDetailPollView(Context context) {
		this(context, null);
	}

	public NewsDetailPollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp of horizontal padding, none vertically.
		int padding = DensityUtils.dp2px(context, 20);
		setPadding(padding, 0, padding, 0);
		this.context = context;
		pollAnimators = new ArrayList<MoodAnimator>(4);
	}

	public void setPollData(ArrayList<NewsDetailPollModel> pollDatas) {
		maxCount = 0;

		int size = pollDatas.size();

		// Must run before the loop below, which reads itemViews at every index from 0 to size-1.
		// An empty list removes every item view.
		updateItemCount(size);

		// The maximum is taken over the whole list before any binding, so every bar is scaled
		// against the same value.
		for (NewsDetailPollModel poll : pollDatas) {
			maxCount = Math.max(maxCount, poll.absCount);
		}
		for (int i = 0; i < size; i++) {
			NewsDetailPollModel pollTemp = pollDatas.get(i);

			View view = itemViews.get(i);

			bindItem(view, pollTemp, i);
		}
	}

	// 更新item个数
	private void updateItemCount(int size) {
		if (itemViews == null) {
			itemViews = new ArrayList<View>(size);
		}
		int currentSize = itemViews.size();
		Log.i("@@", "count=" + size + "   currentSize= " + currentSize);
		if (currentSize > size) {// 废除多余view
			// Views beyond the new size are taken off the layout and then dropped from the list.
			List<View> temp = itemViews.subList(size, currentSize);
			for (View view : temp) {
				removeView(view);
			}
			itemViews.removeAll(temp);
		} else if (currentSize < size) {// 需添加view
			int addNum = size - currentSize;
			for (int i = 0; i < addNum; i++) {
				View newView = createItemView();
				// This view handles every item click and maps the clicked view back to its
				// position in itemViews.
				newView.setOnClickListener(this);
				itemViews.add(newView);
				// 创建动画
				if (pollAnimators != null) {
					if (pollAnimators.size() >= 4) {
						pollAnimators.clear();
					}
					// The animator drives the new item's icon ImageView.
					MoodAnimator animator = new MoodAnimator(
							pollAnimRes[i], (ImageView) newView.findViewById(R.id.iv_poll_icon));
					pollAnimators.add(animator);
				}
			}
		}
	}

	private View createItemView() {
		// Inflated without a parent and then added with weight 1, so the items share the spare
		// width. Bottom gravity gives bars of different heights a common bottom edge.
		View view = inflate(context, R.layout.news_detail_poll_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		params.gravity = Gravity.BOTTOM;
		addView(view, params);
		return view;
	}

	// 数据绑定
	private void bindItem(View view, NewsDetailPollModel poll, int index) {

		// The holder is created on the first bind and cached in the tag, so later binds skip the
		// view lookups.
		if (view.getTag() == null) {
			view.setTag(new PollItemHolder(view));
		}
		PollItemHolder holder = (PollItemHolder) view.getTag();

		TextView nameView = holder.nameView;
		TextView countView = holder.countView;
		ImageView iconView = holder.iconView;
		View countBar = holder.countBar;

		nameView.setText(poll.abName);
		countView.setText(StringUtils.getNum(poll.absCount));
		int iconId = 0;
		// A non-numeric abIcon is logged and iconId stays 0.
		try {
			iconId = Integer.valueOf(poll.abIcon);
		} catch (Exception e) {
			LogFactory.createLog().e(e);
		}
		if (iconId < pollAnimRes.length && iconId < 0) {
		}

		// With every count at 0, all bars collapse to zero height.
		if (maxCount == 0) {
			countBar.getLayoutParams().height = 0;
		} else {
			// Height is the item's share of the largest count times 85dp. With counts 40 and 4,
			// the bars are 85dp and 8.5dp; the second is raised to 15dp so it stays visible. A
			// count of 0 stays at 0.
			float ratio = (poll.absCount / (float) maxCount) * 85f;
			if (ratio != 0)
				ratio = Math.max(ratio, 15);// 添加最小值，防止看不到
			countBar.getLayoutParams().height = DensityUtils.dp2px(context,
					ratio);
			// Only the bar the user just clicked grows, and only once, because the pending index
			// is cleared here.
			if (pendingClickIndex != -1 && pendingClickIndex == index) {
				pendingClickIndex = -1;
				playGrowAnimation(countBar);
			}
		}
	}

	private void setBarSelected(View view) {
		applyBarStyle(view, true);
	}
	
	/**
	 * Switches both the bar background and the count text color between the selected and normal
	 * resources.
	 */
	private void applyBarStyle(View view, boolean isSelected) {
		View bar = view.findViewById(R.id.v_poll_count_bar);
		TextView countView = (TextView) view.findViewById(R.id.tv_poll_count);
		if (isSelected) {
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_poll_bar_bg_selected));
			countView.setTextColor(getResources().getColor(R.color.detail_poll_bar_selected));
		} else {
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_poll_bar_bg));
			countView.setTextColor(getResources().getColor(R.color.detail_poll_bar));
		}
	}

	private void playGrowAnimation(View view) {
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.news_detail_poll);
		// A factor of 2 makes the growth slow down more sharply near the end.
		anim.setInterpolator(new DecelerateInterpolator(2f));
		view.startAnimation(anim);
	}

	// 点击放大动画
	private void playZoomAnimation(View view, final int index) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.news_detail_poll_zoom);
		anim.setInterpolator(new BounceInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With changes disabled, only the clicked icon's animator is toggled. Otherwise
				// the clicked one starts and every other animator stops, so one mood animates at a
				// time.
				if (!modifySelectEnabled) {
					if (pollAnimators != null && index > -1
							&& index < pollAnimators.size())
						pollAnimators.get(index).toggle();
				} else if (pollAnimators != null && index > -1
						&& index < pollAnimators.size()) {
					pollAnimators.get(index).start();
					for (int i = 0; i < pollAnimators.size(); i++) {
						if (i != index) {
							pollAnimators.get(i).stop();
						}
					}
				}
			}
		});
		view.startAnimation(anim);
	}

	public void setOnPollViewClickListener(OnPollClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置选择项
	 */
	public void setSelectedItemIndex(int index, int lastSelIndex) {
		this.selectedIndex = index;
		if (itemViews != null && index < itemViews.size()) {
			setBarSelected(itemViews.get(index));
		}
		if (itemViews != null && lastSelIndex < itemViews.size()) {
			applyBarStyle(itemViews.get(lastSelIndex), false);
		}
	}
	
	/**
	 * Marks only the new index; the other items keep whatever style they had.
	 */
	public void setSelectedItemIndex(int index) {
		this.selectedIndex = index;
		if (itemViews != null && index < itemViews.size()) {
			setBarSelected(itemViews.get(index));
		}
	}

	/**
	 * 判断是否是当前项
	 */
	public boolean isSelectedIndex(int index) {
		// An unset selection (-1) matches no index.
		return selectedIndex != -1 && selectedIndex == index;
	}

	public int getSelectedItemIndex() {
		return selectedIndex;
	}

	// 点击回调
	public interface OnPollClickListener {

		void onPollItemClick(View view, int index);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks do nothing, not even the zoom.
		if (listener != null&& itemViews.contains(v)) {
			View iv_poll_icon = v.findViewById(R.id.iv_poll_icon);
			int index = itemViews.indexOf(v);
			// Recorded before the callback, so the data refresh that follows the vote grows this
			// item's bar.
			pendingClickIndex = index;
			if (iv_poll_icon != null)
				playZoomAnimation(iv_poll_icon, index);
			listener.onPollItemClick(v, index);
		}
	}

	/**
	 * Caches the four child views of one poll item so binding does not look them up again.
	 */
	static class PollItemHolder {
		public TextView nameView;
		public TextView countView;
		public ImageView iconView;
		public View countBar;

		public PollItemHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_poll_name);
			countView = (TextView) view.findViewById(R.id.tv_poll_count);
			iconView = (ImageView) view.findViewById(R.id.iv_poll_icon);
			countBar = view.findViewById(R.id.v_poll_count_bar);
		}
	}

	public void setIsModifySelect(boolean enabled) {
		modifySelectEnabled = enabled;
	}

	/**
	 * 是否允许修改选择
	 */
	public boolean isModifySelect() {
		return this.modifySelectEnabled;
	}
}
