/*
 * Parses a list of time-bounded images from a JSON response into the switchData list that
 * ConfigIcon inherits from ConfigSplash. It also maps an image name to its local file. Each entry
 * keeps its effectiveTime, invalidTime and picurl as given.
 */
package com.alnedex.se.model.config;

import android.content.Context;

import com.alnedex.core.utils.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigIcon extends ConfigSplash {

    /**
     * Uses the same files-dir "/config/" plus hash layout as ConfigFlag.getSavePath, so equal
     * names map to the same file.
     */
    public static String getSavePath(Context ctx, String name) {
        String cachePath = ctx.getFilesDir().getPath();
        return cachePath + "/config/" + MD5Util.getMD5(name);
    }

    public static final class Parser {
        public static final String KEY_SWITCHDATA = "switchData";
        public static final String KEY_EFFECTIVETIME = "effectiveTime";
        public static final String KEY_INVALIDTIME = "invalidTime";
        public static final String KEY_PICURL = "picurl";

        /**
         * Returns null only for a null response. switchData stays null for a missing or empty
         * array, and a non-object element ends parsing with the earlier items kept.
         */
        public static ConfigIcon parse(JSONObject response) {
            ConfigIcon config = null;
            if (null != response) {
                config = new ConfigIcon();
                try {
                    JSONArray switchDataArray = response.optJSONArray(KEY_SWITCHDATA);
                    if (null != switchDataArray) {
                        int len = switchDataArray.length();
                        if (len > 0) {
                            config.switchData = new ArrayList<>(len);
                            JSONObject object;
                            ConfigImageInfo item;
                            for (int i = 0; i < len; i++) {
                                object = switchDataArray.getJSONObject(i);
                                item = new ConfigImageInfo();
                                // Absent times become 0 and an absent picurl becomes an empty
                                // string.
                                item.effectiveTime = object.optLong(KEY_EFFECTIVETIME);
                                item.invalidTime = object.optLong(KEY_INVALIDTIME);
                                item.picurl = object.optString(KEY_PICURL, "");
                                config.switchData.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return config;
        }
    }
}
