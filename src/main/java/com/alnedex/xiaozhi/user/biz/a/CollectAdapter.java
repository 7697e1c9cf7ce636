/*
 * Binds saved news entries to list rows that show a selection mark, a title, a source, a relative
 * time and an optional thumbnail. It builds on SelectableAdapter, which holds the item list and
 * the edit-mode state, and calls its updateCheckbox for each row so the mark follows the item's
 * checked flag. Rows are recycled through a ViewHolder kept in the view's tag. The sortMode fixed
 * at construction decides which timestamp each row shows.
 */
package com.alnedex.xiaozhi.user.biz.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.user.biz.b.SelectionListener;
import com.alnedex.xiaozhi.user.biz.c.CollectItem;
import com.alnedex.xiaozhi.user.biz.c.SelectableItem;

import java.util.ArrayList;

public class CollectAdapter extends SelectableAdapter{
	
	protected CommonLog itemLog = LogFactory.createLog();
	private LayoutInflater inflater;
	private Context hostContext ;
	/**
	 * Chooses which timestamp of each entry a row displays; it is read only in getView.
	 */
	private int sortMode;

	public CollectAdapter(Context context, ArrayList<SelectableItem> list,
			SelectionListener listener , int sortMode) {
		super(list, listener);
		inflater = LayoutInflater.from(context);
		hostContext = context;
		this.sortMode = sortMode ;
		
	}
	
	/**
	 * Replaces the list reference itself and redraws the visible rows, so later changes to the
	 * passed list appear on the next redraw.
	 */
	public void setItems(ArrayList<SelectableItem> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		
		ViewHolder holder = null;
		if (convertView == null) {
			
			// Inflated without a parent, so the layout params on the XML root are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.user_center_collect_item, null);
			holder  = new ViewHolder();
			holder.selectBtn 	= (ImageView)convertView.findViewById(R.id.user_center_select_btn);
			holder.image 		= (ImageView)convertView.findViewById(R.id.user_center_collect_img);
			holder.content 		= (TextView)convertView.findViewById(R.id.user_center_collect_content);
			holder.source 		= (TextView)convertView.findViewById(R.id.user_center_collect_src);
			holder.time 		= (TextView)convertView.findViewById(R.id.user_center_collect_time);
            convertView.setTag(holder);

        }
		else {
			
            holder = (ViewHolder)convertView.getTag();
        }
		
		// Goes through the base lookup, which returns null for an out-of-range position instead of
		// throwing.
		CollectItem item = (CollectItem)super.getItem(position);
		// A null entry only logs, and the row is returned with whatever it showed before.
		if (null == item) {
			itemLog.i("newsInfo is null !!!");

		}else
		{
			super.updateCheckbox(holder.selectBtn, item);
			FlowNewsinfo newsinfo = item.getNewsInfo();
			if (!TextUtils.isEmpty(newsinfo.title)) {				
				holder.content.setText(newsinfo.title);
				
			}else
			{
				// With no title, a fallback title string is picked by content type, and any type
				// other than the two listed gets the generic default.
				switch (newsinfo.content_type) {
				case 32:
					holder.content.setText(R.string.collect_default_title_gif);
					break;
				case 128:
					holder.content.setText(R.string.collect_default_title_fashion);
					break;
				default:
					holder.content.setText(R.string.collect_default_title);					
					break;
				}				
			}
			
			// sortMode 1 shows the stm timestamp, 2 the rtm timestamp
			long time = 0;
			// Any sortMode other than 1 or 2 leaves time at 0, and that 0 is still passed to
			// StringUtils.commentTime.
			if (sortMode == 1) {
				time = newsinfo.stm;
			} else if (sortMode == 2) {
				time = newsinfo.rtm;
			}

			holder.source.setText(newsinfo.source);
			holder.time.setText(StringUtils.commentTime(time));		
	
			
			Imgs img = null;
			
			// The thumbnail comes from the first list image, or else from the video thumbnail. For
			// either one, surl is used when it is non-empty, otherwise img_url.
			if ( null != newsinfo.list_images && newsinfo.list_images.size()>0 ) {
				img = newsinfo.list_images.get(0);
			}else if (null != newsinfo.list_video && null != newsinfo.list_video.thumbnail) {
				img = newsinfo.list_video.thumbnail;
			}
			
			String url = null;
			if (null != img) {
				if (StringUtils.isEmpty(img.surl)) {
					url = img.img_url;
				}else
				{
					url = img.surl; 
				}
			}
				
		
			if (StringUtils.isNotEmpty(url)) {
				holder.image.setVisibility(android.view.View.VISIBLE);
				// The target size is 84×54 dp converted to pixels for this device, for example
				// 252×162 px at a density of 3. That size goes to ImageUtils.composeSmallImgUrl to
				// build the URL that is loaded.
				int imgW = DensityUtils.dp2px(hostContext, 84);
				int imgH = DensityUtils.dp2px(hostContext, 54);				
				url = ImageUtils.composeSmallImgUrl(url, imgW, imgH);								
				// The placeholder image is chosen from the entry id cast to int.
				GlideImageLoader.getInstance().loadImage(hostContext, holder.image, url, GlideImageLoader.getDefaultImg((int)newsinfo.id), false, img.isForceLoad,false, false, null);				
			}else
			{
				// Hiding the view keeps a recycled row from showing an earlier entry's thumbnail.
				holder.image.setVisibility(android.view.View.GONE);
			}						
		}
		
		return convertView;
	}

	private static class ViewHolder { 
		public ImageView selectBtn ;
		public ImageView image ;
		public TextView content ;
		public TextView source ;
		public TextView time ;		
	};
	

}
