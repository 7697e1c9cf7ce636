/*
 * Fills a grid with share icons, one cell per drawable resource id. It uses four built-in icons
 * unless another array is given.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnedex.hotoday.R;

public class ShareGridAdapter extends BaseAdapter {
   
    /**
     * Default set for the one-argument constructor; the two-argument constructor replaces it.
     */
    private int[] icons = { R.drawable.share_fb, R.drawable.share_g, R.drawable.share_w,
            R.drawable.share_more };
    
    private LayoutInflater inflater;
    
    private Context context;
    
    private static class ShareGridViewHolder {
        public ImageView icon;
    }

    public ShareGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ShareGridAdapter(Context context, int[] icons) {
        this(context);
        // The given array replaces the default. Passing null gives an empty grid, because getCount
        // treats null as zero.
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons != null ? icons.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Cells carry no item object, so callers must map the clicked position to an icon
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ShareGridViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_detail_share_grid, null);
            holder = new ShareGridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.photo_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ShareGridViewHolder) convertView.getTag();
        }
        
        // The icon is set as the view's background, not its image source, so it is stretched to
        // the view's bounds.
        holder.icon.setBackgroundResource(icons[i]);
        return convertView;
    }

}
