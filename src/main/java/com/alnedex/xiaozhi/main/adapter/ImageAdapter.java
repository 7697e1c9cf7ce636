/*
 * Supplies an adapter that shows each Imgs entry as a fixed-size ImageView. getView builds a
 * FIT_XY ImageView only when no recycled view is passed in, sized to the constructor's width and
 * height, then loadImage2 fills it. In lazy mode loadImage2 starts a GlideImageLoader load;
 * otherwise it sets only a placeholder.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.se.model.flownew.Imgs;

import java.util.ArrayList;

/**
 * 问图文列表的适配器
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private int itemWidth;  // 图片列表的父控件的宽度
	private int itemHeight; // 图片列表的父控件的高度

	public ArrayList<Imgs> items;

	public boolean lazyLoad = true;

	/**
	 * lazy decides whether loadImage2 really fetches the image. width and height size every new
	 * view and also go into the composed image URL.
	 */
	public ImageAdapter(Context context, ArrayList<Imgs> items, int width,
			int height, boolean lazy) {
		this.context = context;
		itemWidth = width; // 设置图片的宽高，根据图片的父控件来设置
		itemHeight = height;
		this.items = items;
		lazyLoad = lazy;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout params are set only on fresh views; a recycled convertView keeps the size it was
		// given here.
		if (convertView == null) {
			convertView = new ImageView(context);
			ImageView iv = ((ImageView) convertView);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			iv.setLayoutParams(ll);
		}

		ImageView iv = (ImageView) convertView;
		loadImage2(iv, position); // 这里是加载图片的方法
		return iv;
	}

	/**
	 * The URL uses surl when it is non-empty and otherwise img_url. The placeholder resource is
	 * chosen from the URL's hash code, so the same URL always gets the same default image.
	 */
	public void loadImage2(ImageView imageView,int positon) {
		// With lazyLoad off, the view shows only that placeholder and nothing is downloaded.
		if (!lazyLoad) {
			String picUrl = ImageUtils.composeLargeImgUrl(items.get(positon).surl.length() > 0 ? items.get(positon).surl : items.get(positon).img_url, itemWidth, itemHeight);
			imageView.setImageResource(GlideImageLoader.getDefaultImg(picUrl.hashCode())); 
			return;
		}

		// An out-of-range position or a null entry gets the placeholder for hash 0.
		if( positon < 0 || positon >= items.size() || items.get(positon) == null ){
			//异常的url
			imageView.setImageResource(GlideImageLoader.getDefaultImg(0));
			return;
		}

		String picUrl = ImageUtils.composeLargeImgUrl(items.get(positon).surl.length() > 0 ? items.get(positon).surl : items.get(positon).img_url, itemWidth, itemHeight);

		GlideImageLoader.getInstance().loadImage(context,imageView, picUrl,
				GlideImageLoader.getDefaultImg(picUrl.hashCode()), false,items.get(positon).isForceLoad, false,true, null);
	}
}
