/*
 * Serves a fixed array of pre-built views as ViewPager pages, with titles taken by index from a
 * parallel array. Each page's view is itself the key object, so isViewFromObject compares by
 * identity.
 */
package com.alnedex.xiaozhi.setting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {

	private View[] views;
	private String[] titles;
	private Context context;

	public ViewPagerAdapter(Context context, String[] titles, View[] ListViews) {
		this.context = context;
		this.titles = titles;
		this.views = ListViews;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as views, or this throws for the later pages.
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pages may come from a layout, so they leave their old parent first.
		if (views[position].getParent() != null) {
			((ViewGroup) views[position].getParent()).removeView(views[position]);
		}
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in the array and is added again when the page comes
		// back.
		container.removeView((View) object);
	}

}
