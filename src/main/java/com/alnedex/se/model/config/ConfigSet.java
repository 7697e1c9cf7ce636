/*
 * Gathers the switch configuration from one server response: code, msg, ver and one parsed object
 * for each recognised switchName in the "data" array. The parser passes each entry to the parser
 * of its type, and ConfigMgr exposes the results through its getters. Both feedback fields use
 * ConfigFeedBack and differ only by switch name. Names are matched without regard to case, unknown
 * names are ignored, and when a name appears twice the later entry replaces the earlier one.
 */
package com.alnedex.se.model.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigSet {
    public String code;
    public String msg;
    public String ver;
    // 意见反馈配置
    public ConfigFeedBack mConfigFeedBack;
    // 详情页反馈配置
    public ConfigFeedBack mConfigDetailPageFeedback;
    // 上报活跃配置
    public ConfigReportAlive mConfigReportAlive;
    // 闪屏配置
    public ConfigSplash mConfigSplash;
    // app图标配置
    public ConfigIcon mConfigIcon;
    // 列表刷新间隔
    public ConfigReportListTime mConfigReportListTime;
    // 通知栏配置
    public ConfigNotificationBar mConfigNotificationBar;
    // 标签配置
    public ConfigFlag mConfigFlag;

    public static final class Parser {
        // outer
        public static final String KEY_CODE = "code";
        public static final String KEY_MSG = "msg";
        public static final String KEY_VER = "ver";
        public static final String KEY_DATA = "data";
        public static final String KEY_SWITCHNAME = "switchName";

        /**
         * Null input gives null. A data element that is not an object makes getJSONObject throw;
         * the exception is caught, so the entries parsed before it are kept and the rest are
         * skipped. For example, data of [feedback, 5, icon] leaves mConfigFeedBack set and
         * mConfigIcon null.
         */
        public static ConfigSet parse(JSONObject jsonObject) {
            ConfigSet configSet = null;
            if (jsonObject != null) {
                configSet = new ConfigSet();
                try {
                    // Absent top-level keys default to empty strings rather than null.
                    configSet.code = jsonObject.optString(KEY_CODE, "");
                    configSet.msg = jsonObject.optString(KEY_MSG, "");
                    configSet.ver = jsonObject.optString(KEY_VER, "");
                    JSONArray dataArray = jsonObject.optJSONArray(KEY_DATA);
                    // With no data array, or an empty one, every switch field stays null.
                    if (dataArray != null) {
                        int len = dataArray.length();
                        if (len > 0) {
                            for (int index = 0; index < len; index++) {
                                JSONObject object = dataArray.getJSONObject(index);
                                String switchName = object.optString(KEY_SWITCHNAME, "");
                                if ("feedback".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigFeedBack = ConfigFeedBack.Parser.parse(object);
                                } else if ("reportalive".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigReportAlive = ConfigReportAlive.Parser.parse(object);
                                } else if ("indexPic".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigSplash = ConfigSplash.Parser.parse(object);
                                } else if ("icon".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigIcon = ConfigIcon.Parser.parse(object);
                                } else if ("detailPageFeedback".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigDetailPageFeedback = ConfigFeedBack.Parser.parse(object);
                                } else if ("refreshtime".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigReportListTime = ConfigReportListTime.Parser.parse(object);
                                } else if ("notificationBar".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigNotificationBar = ConfigNotificationBar.Parser.parse(object);
                                } else if ("flagMapping".equalsIgnoreCase(switchName)) {
                                    configSet.mConfigFlag = ConfigFlag.Parser.parse(object);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configSet;
        }
    }
}
