/*
 * Parses a JSON reply into Xiaozhishuo, reading "code" and the news set.
 */
package com.alnedex.se.discover.model.xiaozhishuo;

import com.alnedex.se.model.flownew.FlownewDao;

import org.json.JSONObject;

public class XiaozhishuoDao {
	
	public static Xiaozhishuo ParseXiaozhishuo(JSONObject jsonObject) {
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		Xiaozhishuo xiaozhishuo = new Xiaozhishuo();
		try {
			
			if (jsonObject.has("code"))
				xiaozhishuo.code = jsonObject.getInt("code");

			if (jsonObject.has("array")) {				 
				// The whole object, not the "array" value, goes to parseflownews; the "array" key
				// only decides whether it is called.
				xiaozhishuo.array = FlownewDao.parseflownews(jsonObject);
			}

		} catch (Exception e) {
	 
		}
		return xiaozhishuo;
	}
}
