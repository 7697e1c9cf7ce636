/*
 * Parses one entry of adPositionList into a position name, freq, offset and an ordered AdProvider
 * list.
 */
package com.misadex.config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPosition {
    public String position;
    public int freq;
    public int offset;

    public ArrayList<AdProvider> adProviders;


    public static final class AdPositionParser {

        public static AdPosition parse(JSONObject json) {
            if (json != null) {
                try {
                    AdPosition result = new AdPosition();
                    result.position = json.optString("position", "");
                    result.freq = json.optInt("freq");
                    // A missing offset becomes 5, the same fallback AdConfigManager.getOffset
                    // uses; a missing freq becomes 0 and a missing position an empty string.
                    result.offset = json.optInt("offset", 5);
                    // Provider order is kept as listed, because AdConfigManager hands out and
                    // removes providers from the front. An element that is not an object throws,
                    // so the whole position parses to null and is dropped by the response parser.
                    if (json.has("adProviderList")) {
                        JSONArray array = json.getJSONArray("adProviderList");

                        result.adProviders = new ArrayList<AdProvider>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            AdProvider provider = AdProvider.AdProviderParser.parse(array.getJSONObject(i));
                            if (provider != null) {
                                result.adProviders.add(provider);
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
