/*
 * Logged-in user profile converted to and from JSON. parse reads optional keys and URL-decodes the
 * avatar and nickname; toJSONString URL-encodes them back so the pair round-trips. Gender, xzyjurl
 * and the third-party login infos are never written by toJSONString, so after a round trip gender
 * is GENDER_UNKNOWN.
 */
package com.alnedex.se.model.user;

import com.alnedex.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public final static int GENDER_MALE = 0;
	public final static int GENDER_FEMALE = 1;
	public final static int GENDER_SECRET = 2;
	public final static int GENDER_BIGENDER = 3;
	public final static int GENDER_UNKNOWN = -1;

	public String headurl;
	public String nickName;
	public int gender;
	public String ltk;
	public String userid;
	public String xzyjurl;
    public String phone;
    public ThirdLoginInfo qqThirdLoginInfo;
    public ThirdLoginInfo wbThirdLoginInfo;
    public ThirdLoginInfo wxThirdLoginInfo;
	/**
	 * Gender is set explicitly because the int default 0 would mean GENDER_MALE.
	 */
	public User(){
		gender=GENDER_UNKNOWN;
	}

	/**
	 * Returns null for null input. Every key is optional, and a missing key leaves its field null.
	 */
	public static User parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject==null) {
			return null;
		}
		
		User user=new User();
		if (jsonObject.has("ltk")) {
			user.ltk=jsonObject.getString("ltk");
		}
		
		
		// An empty headpic leaves headurl null. If decoding fails, the raw value is kept.
		if (jsonObject.has("headpic")) {
			String  headpic = jsonObject.getString("headpic");
			if (StringUtils.isNotEmpty(headpic)) {
				try {
					user.headurl=URLDecoder.decode(headpic, "utf-8");
				} catch (UnsupportedEncodingException e) {
					user.headurl=headpic;
				}
			}
			
		}
		if (jsonObject.has("username")) {
			
			String   nickName = jsonObject.getString("username");
			if (StringUtils.isNotEmpty(nickName)) {
				
				try {
					user.nickName=URLDecoder.decode(nickName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					user.nickName=nickName;
				}
			}
		
		}
		if (jsonObject.has("userid")) {
			user.userid=jsonObject.getString("userid");
		}
		if (jsonObject.has("xzyjurl")) {
			user.xzyjurl=jsonObject.getString("xzyjurl");
		}
		if (jsonObject.has("phone")) {
			user.phone=jsonObject.getString("phone");
		}
		return user;
	}

	/**
	 * JSONObject.put with a null value leaves the key out, so null fields are omitted, and phone
	 * is also skipped when empty. On JSONException it returns "" instead of throwing.
	 */
	public String toJSONString(){
		JSONObject jsonObject = new JSONObject();
		String result = "";
		try {
			jsonObject.put("headpic", encode(headurl));
			jsonObject.put("username", encode(nickName));
			jsonObject.put("ltk", ltk);
			jsonObject.put("userid", userid);
			if (!StringUtils.isEmpty(phone)) {
				jsonObject.put("phone", phone);
			}

			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Null passes through unchanged. Otherwise "a b" encodes to "a+b", which URLDecoder in parse
	 * turns back into "a b".
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public String toString() {
		return "User [headurl=" + headurl + ", nickName=" + nickName + ", gender=" + gender + ", ltk=" + ltk + "]";
	}
	
	
}
