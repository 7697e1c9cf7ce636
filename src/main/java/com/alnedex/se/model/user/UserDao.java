/*
 * Static converters between server JSON and user-model objects. parcegygender walks a "types"
 * array through parseinterest to build an InterestByGender. parsethird reads a third-party login
 * object, and toLoginInfoJSONString writes one as a JSON string.
 */
package com.alnedex.se.model.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {

	/**
	 * Null input throws a RuntimeException. A missing "types" key or a non-object element throws
	 * JSONException. Interests keep array order, and the whole input text is stored in
	 * orignalJson.
	 */
	public static InterestByGender parcegygender(JSONObject json)
			throws JSONException {
		if (json == null) {
			throw new RuntimeException("json can't be null");
		} else {
			InterestByGender interestByGender = new InterestByGender();
			interestByGender.orignalJson = json.toString();
			List<Interest> unknownInterests = new ArrayList<Interest>();
			JSONArray types = json.getJSONArray("types");
			int len = types.length();
			for (int i = 0; i < len; i++) {
				JSONObject interestJson = types.getJSONObject(i);
				Interest interest = parseinterest(interestJson);
				unknownInterests.add(interest);
			}
			interestByGender.unknownInterests = unknownInterests;
			
			return interestByGender;
		}
	}

	public static Interest parseinterest(JSONObject jsonobj)
			throws JSONException {
		if (jsonobj == null) {
			return null;
		} else {
			Interest interest = new Interest();
			interest.name = jsonobj.getString("name");
			// "on" is read as text and then converted, so "1" becomes 1 and a non-numeric value
			// throws NumberFormatException.
			interest.selected = Integer.valueOf(jsonobj.getString("on"));
			interest.path = jsonobj.getString("img");
			interest.setPathType(Interest.PATH_TYPE_URL);
			return interest;
		}
	}
	/**
	 * Both keys are optional. A missing "type" leaves 0, which matches neither TYPE_FACEBOOK nor
	 * TYPE_GOOGLE.
	 */
	public static ThirdLoginInfo parsethird(JSONObject jsonobj)throws JSONException{
		if (jsonobj==null) {
			return null;
					} else {
						ThirdLoginInfo info=new ThirdLoginInfo();
						
						if (jsonobj.has("type")) {
							info.type=jsonobj.getInt("type");
						}
						if (jsonobj.has("openid")) {
							info.openId=jsonobj.getString("openid");
						}
						return info;
					}
	}
    /**
     * loginInfo must be non-null. A null openId is left out of the output, and a JSONException
     * yields "".
     */
    public static String toLoginInfoJSONString(ThirdLoginInfo loginInfo){
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("type",loginInfo.type);
            jsonObject.put("openId",loginInfo.openId);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
