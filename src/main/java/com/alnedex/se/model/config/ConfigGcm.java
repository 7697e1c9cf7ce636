/*
 * Parses a sender id from the configData object of a JSON response.
 */
package com.alnedex.se.model.config;

import org.json.JSONObject;

public class ConfigGcm {
    public String senderId;

    public static final class Parser {
        public static final String KEY_CONFIGDATA = "configData";
        public static final String KEY_SENDERID = "senderId";

        /**
         * Returns null only for a null response. senderId stays null when configData is absent and
         * is an empty string when configData lacks senderId.
         */
        public static ConfigGcm parse(JSONObject response) {
            ConfigGcm config = null;
            if (null != response) {
                config = new ConfigGcm();
                try {
                    JSONObject configdata = response.optJSONObject(KEY_CONFIGDATA);
                    if (null != configdata) {
                        config.senderId = configdata.optString(KEY_SENDERID, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return config;
        }
    }
}
