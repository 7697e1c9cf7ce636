/*
 * Sets text on a TextView with every case-insensitive occurrence of each keyword colored. Each
 * keyword is passed through StringFilter.filterAlphNumChiese, compiled as a regular expression and
 * matched against the original text. Every match gets its own ForegroundColorSpan on a
 * SpannableStringBuilder, which is then set on the view.
 */
package com.alnedex.xiaozhi.discover.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringFilter;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.xiaozhi.application.XZAplication;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
    
	/**
	 * Used whenever the caller passes 0 as the color, so 0 cannot ask for a fully transparent
	 * color.
	 */
	private static int highlightColor = Color.parseColor("#ff2500");
	
	public static void highlight(TextView textView, String text, List<String> keyWordList, int color){
		LogFactory.createLog().d("HighLightText sentence=="+text);
		
		if(textView == null)
			return;
		
		if(keyWordList == null || keyWordList.size() == 0){
			
			// With no keywords the plain text is set and the night-mode alpha below is not
			// applied.
			textView.setText(text);
			
		}else{
			
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
		    
		    if(color == 0){
		    	color = highlightColor;
		    }
		    
		    for(String keyword : keyWordList){
		    	
		    	String targetStr = StringFilter.filterAlphNumChiese(keyword);
		    	LogFactory.createLog().d("HighLightText targetStr=="+targetStr);
		    	// An empty filtered keyword is skipped, and later keywords are still processed.
		    	if(StringUtils.isEmpty(targetStr)){
		    		continue;
		    	}else{
		    		Pattern pattern =  Pattern.compile(targetStr, Pattern.CASE_INSENSITIVE);
		    		if(pattern != null){
		    			
		    			Matcher matcher = pattern.matcher(text);
		    			if(matcher != null){
		    				while(matcher.find()){
		    					// Match positions index the original text, which has the same
		    					// content as the builder, so they map directly onto it; spans from
		    					// different keywords may overlap.
		    					stringBuilder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    				}
		    			}else{
		    				return;
		    			}
		    			
		    		}else{
		    			return;
		    		}
		    	}
		    }
		    
		    textView.setText(stringBuilder);
		    
		    //在夜间模式下，文本要透明
			if (XZAplication.getInstance().nightMode) {
				textView.setAlpha(0.5f);
			}
			
		}
		
	}
	
}
