/*
 * Base list adapter for rows that can be checked in an edit mode. It holds the item list, answers
 * count and lookups with bounds checks, and styles each row's selection mark through
 * updateCheckbox. Subclasses supply getView and call updateCheckbox while binding a row.
 */
package com.alnedex.xiaozhi.user.biz.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.user.biz.b.SelectionListener;
import com.alnedex.xiaozhi.user.biz.c.SelectableItem;

import java.util.ArrayList;

public class SelectableAdapter extends BaseAdapter{

	protected CommonLog log = LogFactory.createLog();
	
	private boolean editMode = false;
	protected ArrayList<SelectableItem> items = null;
	private SelectionListener listener = null;
	/**
	 * The night-mode alpha in updateCheckbox is applied only when this is set.
	 */
	public Context context;
	
	public SelectableAdapter(ArrayList<SelectableItem> items, SelectionListener listener){
		this.items = items;
		this.listener = listener;
	}
	
	/**
	 * Leaving edit mode unchecks every item, so entering it again always starts with nothing
	 * selected.
	 */
	public void setEditMode(boolean flag){
		editMode = flag;
		
		if(!editMode){
			for(SelectableItem item : items){
				if(item.isChecked()){
					item.setChecked(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null rather than throwing.
		return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or 0 when the position is out of range.
		return (items == null || position < 0 || position >= items.size()) ? 0 : position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	protected void updateCheckbox(ImageView selectBtn, SelectableItem item){
		// The mark is visible only in edit mode, and its icon reflects the item's checked state.
		if(editMode){
			selectBtn.setVisibility(View.VISIBLE);
		}else{
			selectBtn.setVisibility(View.GONE);
		}
		
		if(item.isChecked()){
			selectBtn.setImageResource(R.drawable.user_center_select_h);
		}else{
			selectBtn.setImageResource(R.drawable.user_center_select_n);
		}
		
		if(null != context){
        	XZAplication application = (XZAplication) context.getApplicationContext();
        	// Night mode dims the mark to half opacity.
        	selectBtn.setAlpha(application.nightMode ? 0.5F : 1.0F);
        }
		
	}

	
}
