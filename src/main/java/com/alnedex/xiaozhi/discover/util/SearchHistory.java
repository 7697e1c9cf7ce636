/*
 * Keeps a most-recent-first list of at most three search keywords, stored as one JSON array string
 * in shared preferences. saveSearchHistory reads the current list through loadSearchHistory,
 * inserts or moves the keyword to the front, cuts the list to three entries and writes it back
 * under the same key.
 */
package com.alnedex.xiaozhi.discover.util;

import android.content.Context;

import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchHistory {

	public static void saveSearchHistory(Context context,String keyword){
		if(!StringUtils.isEmpty(keyword)){
			//1.首先加载原先的历史记录到list中
			List<String> list = loadSearchHistory(context , 3);
	    	
	    	int listSize = list.size();
	        
	        //2.检查list中是否有相同的数据，有的话记下序号，否则记为-1
	        int position = -1;
	        if(list != null && listSize > 0){
	        	for(int i=0;i<listSize;i++){
	        		
	        		// Matching uses equals, so keywords that differ only in case are kept as
	        		// separate entries.
	        		if(list.get(i).equals(keyword)){
	        			position = i;
	        			break;
	        		}
	        	}
	        }
	        
	        //3.如果没有重复的数据，直接插到首部。如果有重复的数据，假如已经在首部，就不用管，否则要根据重复数据的位置来更新list
	        if(-1 == position){
	        	list.add(0,keyword);
	        }else if(0 == position){
	        	return;
	        }else if(position > 0 && position < 3 && position < listSize){
	        	list.remove(position);
	        	list.add(0,keyword);
	        }else{
	        	return;
	        }
	        
	        //4.截取list的前三个元素(只取三个)
	        List<String> subList = list;
	        // A new keyword on a full list gives four entries, such as ["d","a","b","c"], and only
	        // ["d","a","b"] is saved.
	        if(list.size() > 3){
	        	
	        	subList = list.subList(0, 3);
	        
	        }
	        
	        //5.将subList保存进Sharepreferences
	        JSONArray jsonArray = new JSONArray();
	        for(String item : subList){
	        	jsonArray.put(item);
	        }
	        
	        SPUtils.put(context,
					"SP_SEARCH_HISTORY_KEY",
					jsonArray.toString());
	        
		}
	}
	
	public static List<String> loadSearchHistory(Context context,int limit) {

		List<String> list = new ArrayList<String>(limit);
		
		try {
			String result = (String) SPUtils.get(context, "SP_SEARCH_HISTORY_KEY", "[]");
			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length() && i < limit; i++) {
				
				String item = jsonArray.getString(i);
				list.add(item);
			}
			
		} catch (Exception e) {
			
			// If the stored string fails to parse, the entries read before the failure are
			// returned, which may be none.
			e.printStackTrace();
		
		} 

		return list;
	}
	
}
