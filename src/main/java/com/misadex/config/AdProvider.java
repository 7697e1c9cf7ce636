/*
 * Parses one provider entry into its name, unit id, integer adType and display, and an optional
 * extra block carrying adAge.
 */
package com.misadex.config;

import org.json.JSONObject;

public class AdProvider {
    /** 广告接入商 Facebook MoboVista */
	public String providerName;
    /** 广告 id */
    public String unitId;
    /** 广告类型 */
    public int adType;
    public int display;
    public AdExtra extra;
    
    public static class AdExtra {
    	/** 广告过期时长 */
    	public long adAge;
    }

    public static final class AdProviderParser {

        public static AdProvider parse(JSONObject json) {
            if (json != null) {
                try {
                    AdProvider result = new AdProvider();
                    result.providerName = json.optString("adProviderName", "");
                    result.unitId = json.optString("adUnitId", "");
                    // adType and display are read as ints, so the string "1" in defaultConfig
                    // becomes 1 and a missing key becomes 0.
                    result.adType = json.optInt("adType");
                    result.display = json.optInt("display");
                    // extra stays null unless the entry holds an extra object; inside it, a
                    // missing adAge reads as 0.
                    JSONObject extra = json.optJSONObject("extra");
					if (extra != null) {
						result.extra = new AdExtra();
						result.extra.adAge = extra.optLong("adAge"); 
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
