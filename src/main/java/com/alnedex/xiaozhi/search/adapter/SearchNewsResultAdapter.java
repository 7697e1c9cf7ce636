/*
 * Binds news search results to list rows, each with a title whose query words are highlighted, an
 * optional thumbnail, label and source, and a relative time. Each bound item is also reported to
 * the data SDK under the same list scenario id that the search activity enters and exits. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.alnedex.xiaozhi.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.discover.util.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsResultAdapter extends SearchAdapterBase{
	private Context context;
	/**
	 * Assigned from the constructor argument; getCount reads its size on each call, so changes the
	 * caller makes to that list show after notifyDataSetChanged.
	 */
	private List<FlowNewsinfo> items=null;
	
	private CommonLog logger = LogFactory.createLog();
	private LayoutInflater inflater;
	
	public SearchNewsResultAdapter(Context c,List<FlowNewsinfo> elements){
		context=c;
		items=elements;
		inflater=LayoutInflater.from(context);

	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
	}
	
	public FlowNewsinfo getNewsItem(int position) {
		return (FlowNewsinfo) items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every branch below sets visibility both ways, because a recycled row keeps whatever
		// state it had for the item it showed last.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_news_result, null);
			holder.title = (TextView) convertView.findViewById(R.id.news_title_tv);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.news_img);
			holder.source = (TextView) convertView.findViewById(R.id.news_title_src);
			holder.time = (TextView) convertView.findViewById(R.id.news_title_time);
			holder.label = (TextView) convertView.findViewById(R.id.news_lable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FlowNewsinfo flownewsinfo = getNewsItem(position);

		// The thumbnail needs a non-empty URL in the first image; a missing list, an empty list or
		// a blank URL hides it.
		if (flownewsinfo.list_images == null || flownewsinfo.list_images.size() == 0
				|| StringUtils.isEmpty(flownewsinfo.list_images.get(0).img_url)) {
			holder.thumbnail.setVisibility(View.GONE);
		} else {
			String url = getNewsItem(position).list_images.get(0).img_url;
			// The image is requested at the row's 84 by 54 dp thumbnail size, converted to pixels
			// for this screen.
			url = ImageUtils.composeSmallImgUrl(url,
					DensityUtils.dp2px(parent.getContext(), 84.0F),
					DensityUtils.dp2px(parent.getContext(), 54.0F));
			GlideImageLoader.getInstance().loadImage(context, holder.thumbnail, url, true);
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
		//标题高亮显示
        ArrayList<String> keys = flownewsinfo.keyWords;
        if (keys != null && keys.size() > 0) {
            TextHighlighter.highlight(holder.title, flownewsinfo.title, keys, 0);
        } else {
            holder.title.setText(flownewsinfo.title);
        }
		// A label is drawn only when both its text and its colour are given. An unparsable colour
		// falls back to black, which is then used for the text and for the 2 pixel border of a
		// white rounded background.
		if (StringUtils.isNotEmpty(flownewsinfo.label)&&StringUtils.isNotEmpty(flownewsinfo.labelcolor)) {
			int color=Color.BLACK;
			try {
				color=Color.parseColor(flownewsinfo.labelcolor);
			} catch (Exception e) {
				logger.d("flownewsinfo.labelcolor 解析异常！");
			}
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(flownewsinfo.label);
			holder.label.setTextColor(color);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.WHITE);
			gd.setStroke(2, color);
			gd.setCornerRadius(5);
			holder.label.setBackgroundDrawable(gd);
		} else {
			holder.label.setVisibility(View.GONE);
		}
		// The literal text "null", in any letter case, is treated like a missing source.
		if (!TextUtils.isEmpty(flownewsinfo.source)&&!"null".equalsIgnoreCase(flownewsinfo.source)) {
			holder.source.setVisibility(View.VISIBLE);
			holder.source.setText(flownewsinfo.source);
		} else {
			holder.source.setVisibility(View.GONE);
		}
		holder.time.setText(StringUtils.commentTime(getNewsItem(position).tm));
		// Runs on every bind, so a row scrolled out of view and back is reported again.
		DataSdkFacade.reportListResource("0x010722",
				flownewsinfo.content_id,
				flownewsinfo.cpack,
				flownewsinfo.server_time,
				null,
				null);
		return convertView;
	}

	
	private static class ViewHolder {
		TextView title;
		ImageView thumbnail;
		TextView source;
		TextView time;
		TextView label;
	}
	
}
