/*
 * Carries the updateUID value read from an incremental entry's "configData" object; ConfigMgr
 * counts only the value 1 as set.
 */
package com.alnedex.se.model.config;

import org.json.JSONObject;

public class ConfigRefreshUid {
    public int updateUID;

    public static final class Parser {
        // outer
        public static final String KEY_CONFIGDATA = "configData";
        // inner
        public static final String KEY_UPDATEUID = "updateUID";

        /**
         * Null input gives null; a missing configData or key leaves updateUID at 0.
         */
        public static ConfigRefreshUid parse(JSONObject jsonObject) {
            ConfigRefreshUid configRefreshUid = null;
            if (jsonObject != null) {
                configRefreshUid = new ConfigRefreshUid();
                try {
                    JSONObject configData = jsonObject.optJSONObject(KEY_CONFIGDATA);
                    if (configData != null) {
                        configRefreshUid.updateUID = configData.optInt(KEY_UPDATEUID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configRefreshUid;
        }
    }
}
