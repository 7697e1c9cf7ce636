/*
 * Parses the top-level ad config JSON into code, msg, ver and a list of AdPosition built by
 * AdPosition's parser.
 */
package com.misadex.config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigResponse {

	public int code;
	public String msg;
	public String ver;
	public ArrayList<AdPosition> adPositions;

	@Override
	public String toString() {
		// Gives msg followed directly by ver, e.g. "ok22" for defaultConfig.
		return msg + ver;
	}

	public static final class AdConfigParser {

		public static AdConfigResponse parse(JSONObject json) {
			if (json != null) {
				try {
					AdConfigResponse result = new AdConfigResponse();
					result.code = json.optInt("code");
					result.msg = json.optString("msg", "");
					result.ver = json.optString("ver");
					// adPositions stays null when the key is missing; a value that is not an
					// array, or an element that is not an object, throws and makes parse return
					// null, while positions that parse to null are skipped.
					if (json.has("adPositionList")) {
						JSONArray array = json.getJSONArray("adPositionList");

						result.adPositions = new ArrayList<AdPosition>(array.length());
						for (int i = 0; i < array.length(); i++) {
							AdPosition pos = AdPosition.AdPositionParser.parse(array.getJSONObject(i));
							if (pos != null) {
								result.adPositions.add(pos);
							}
						}
					}
					return result;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return null;
		}
	}
}
