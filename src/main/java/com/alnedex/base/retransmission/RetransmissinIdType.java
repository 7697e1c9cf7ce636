/*
 * Static helpers for the resend queue. The typeId constants and getTypeID build row keys, and
 * getID trims a key back. getParamsStr flattens a parameter map into the text that
 * addRetransmissinToSQL stores as a new row through RetransmissinHelp, and parseJSON2Map turns
 * that text back into a map when Retransmissin resends it.
 */
package com.alnedex.base.retransmission;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RetransmissinIdType {
	
	/**
	 * Milliseconds, since RetransmissinHelp passes it to Handler.postDelayed, so passes run one
	 * minute apart.
	 */
	public static int WAITING_TIME = 60000; // retransmission waiting
	
	public static int MAX_TIMES = 3; // max retry count
	
	public static String ATTITUDE = "01"; // attitude request typeId
	public static String COMMINT = "02"; // comment request typeId
	public static String INTEREST_ADD = "03"; // add interest request typeId
	public static String SOURCE_SUBMIT_REMOVE = "04"; // source(attention) submit or remove request typeId
	public static String INFORMATION_COLLECTION = "05"; // information collection request typeId
	public static String INFORMATION_CANCEL = "06"; // information cancel request typeId
	public static String AGREE_SUPPORT = "07"; // agree or support request typeId
	public static String FEEDBACK = "08"; // feedBack request typeId
	public static String DELETE_READING = "09"; // delete reading request typeId
	public static String SEND_BARRAGE = "10"; // send barrage request typeId
	public static String VOTE = "11"; // vote request typeId
	public static String UPDATE_CHANNEL=  "12"; // update the channel
	
	
	// To ensure that id is unique
	public static String getTypeID(String type, String ids) { // type + last 10 digits of current time + ids
		
		String numId = "";
		
		// Null or empty ids yields an empty key whatever type is.
		if (!TextUtils.isEmpty(ids)) {

			numId = String.valueOf(System.currentTimeMillis());

			// A 13-digit millisecond clock loses its first three digits. For example, type "02"
			// and ids "77" give "02", then ten clock digits, then "77".
			if (numId.length() > 10) {
				numId = numId.substring(numId.length() - 10);
			}
			
			if (!TextUtils.isEmpty(type)) {	
				numId = type + numId + ids;
			} else {
				numId = numId + ids;
			}
		}
		
		return numId;
	}
	
	public static String getID(String typeId) {
		
		String id = "";
		
		if (!TextUtils.isEmpty(typeId)) {

			id = typeId;

			// strip the trailing 12 characters
			if (typeId.length() >= 13) {
				// A 16-character key keeps only its first 4 characters; keys shorter than 13 are
				// returned whole.
				id = typeId.substring(0, typeId.length() - 12);
			}
		}
		
		return id;
	}
	
	public static String getParamsStr(Map<String, Object> params) {
		
		String paramsStr = "";
		
		if (params != null && params.size() >= 1) {
			
			Set<String> strs = params.keySet();
			
			StringBuffer paramsBuffer = new StringBuffer();
			paramsBuffer.append("{");
			
			Iterator<String> iterator = strs.iterator();
			
			while (iterator.hasNext()) {
				
				String str = iterator.next();
				// Keys are written bare and every value is quoted from its toString, so after
				// parseJSON2Map reads the text back each value is a String. Entry order follows
				// the map's key set.
				paramsBuffer.append(str + ":\"" + params.get(str) + "\"");
				
				if (iterator.hasNext()) {
					paramsBuffer.append(",");
				}
			}
			
			paramsBuffer.append("}");
			
			paramsStr = paramsBuffer.toString();
		}
		
		return paramsStr;
	}
	
	public static Map<String, Object> parseJSON2Map(String jsonStr) {         
		 
		Map<String, Object> map = null; 
		
		// Empty text and text that fails to parse both give null, while "{}" gives an empty map.
		if (TextUtils.isEmpty(jsonStr)) {
			return map; 
		}
		
		try {
			
			JSONObject jsonObject = new JSONObject(jsonStr); 
			Iterator<String> iter = jsonObject.keys();          
			String key = null;              
			Object value = null;        
			map = new HashMap<String, Object>();      
			while (iter.hasNext()) {         
				key = iter.next();              
				value = jsonObject.get(key);         
				map.put(key, value);         
			}
		} catch (Exception e) {
			
			CommonLog log = LogFactory.createLog();
			log.e("e.toString(): " + e.toString());
			
			map = null;
		}
		
		return map;         
	}
	
	public static void addRetransmissinToSQL(Context context, String typeId, Map<String, Object> params, String url) {
		
		FailureRetransmission retransmission = new FailureRetransmission();
		
		retransmission.typeId = typeId;
		retransmission.params = getParamsStr(params);
		retransmission.url = url;
		// New rows start at zero, and each failed resend raises the count by one.
		retransmission.times = 0;
		
		RetransmissinHelp.getInstance(context).addRetransmisssin(retransmission);
	}
}
