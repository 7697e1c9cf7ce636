/*
 * Builds a comment record from one server JSON object. It reads the id, timestamp, user name,
 * content, avatar URL, like count and info id, and URL-decodes the name and avatar as UTF-8. When
 * a "data" object is present, it also attaches the flow news item that FlownewDao parses from it.
 */
package com.alnedex.se.model.setting;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.FlownewDao;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyComment extends Comment {
	protected static CommonLog log=LogFactory.createLog();
	public FlowNewsinfo newsinfo;
	public long infoId;
	/**
	 * A null argument throws a RuntimeException. Each getLong, getString and getInt call throws
	 * JSONException when its key is missing, so all seven keys are required.
	 */
	public static MyComment parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject==null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		CommonLog log=LogFactory.createLog();
		long id = jsonObject.getLong("id");
		long tm = jsonObject.getLong("tm");
		String usname = jsonObject.getString("username");
		String content = jsonObject.getString("content");
		String uhurl = jsonObject.getString("uhurl");
		int like=jsonObject.getInt("like");
		
		MyComment comment=new MyComment();
		comment.id=id;
		comment.content=content;
		comment.tm=tm;
		comment.like=like;
		
		// An empty name or avatar is skipped and the field keeps whatever Comment defaults it to.
		// If decoding fails, the raw text is stored instead.
		if (StringUtils.isNotEmpty(usname)) {
			try {
				comment.uName=URLDecoder.decode(usname, "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.i("uname decode fail");
				comment.uName=usname;
			}
		}
		
		if (StringUtils.isNotEmpty(uhurl)) {
			try {
				comment.uHurl=URLDecoder.decode(uhurl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.i("uname decode fail");
				comment.uHurl=uhurl;
			}
		}
		comment.infoId=jsonObject.getLong("infoid");
		// "data" is optional, so newsinfo stays null when the key is absent.
		if (jsonObject.has("data")) {
			comment.newsinfo=FlownewDao.parseflow(jsonObject.getJSONObject("data"));
		}
		return comment;
	}
}
