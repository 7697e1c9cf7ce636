/*
 * Keeps the app's switch configuration and its incremental configuration in one lazily created
 * instance per process, and saves both to shared preferences under names prefixed by the product
 * language. The first getInstance call reads the switch JSON back from "<lang>_cfgs" and parses it
 * with ConfigSet.Parser. store only writes raw text and does not update mConfigSet, so new data
 * reaches it only through another restore. Incremental data is parsed by storeIncrConfig and
 * reloaded once per instance by restoreIncrConfig. Every getter returns null when its set or entry
 * is missing.
 */
package com.alnedex.se.model.config;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.language.LanguageHelper;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigMgr {

    /**
     * The single instance; release clears it, so the next getInstance builds a new one and
     * restores it from preferences again.
     */
    private static ConfigMgr ins;

    // 开关配置集合
    public ConfigSet mConfigSet;

    /**
     * Stays null until storeIncrConfig or restoreIncrConfig creates it on demand.
     */
    public IncrConfigSet mIncrConfigSet;
    // 增量配置是否还原过，true实例以前恢复过增量配置，false没有
    public boolean isIncrConfigRestore = false;

    private ConfigMgr() {
    }

    /**
     * The context is used only on the call that creates the instance, to pick the language for the
     * initial restore; later calls ignore it.
     */
    public static ConfigMgr getInstance(Context context) {
        if (ins == null) {
            synchronized (ConfigMgr.class) {
                if (ins == null) {
                    ins = new ConfigMgr();
                    String lang = LanguageHelper.getProductLanguage(context);
                    // 初始化实例时还原一次
                    ins.restore(context, lang);
                }
            }
        }
        return ins;
    }

    /**
     * Also clears ConfigFlag's static state, so a new instance starts with nothing cached from the
     * old one.
     */
    public static void release() {
        ins = null;
        ConfigFlag.release();
    }

    /**
     * Saves under "<lang>_cfgs", so "en" gives the key "en_cfgs"; each language keeps its own
     * copy.
     */
    public void store(Context context, String lang, String json) {
        SharedPreferenceStorage.saveStringCommonPreference(context, lang + "_cfgs", json);
    }

    /**
     * A missing or empty value leaves mConfigSet unchanged. Text that is not a JSON object throws
     * before the assignment, is printed, and also leaves it unchanged.
     */
    public void restore(Context context, String lang) {
        String json = SharedPreferenceStorage.getStringCommonPreference(context, lang + "_cfgs");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                mConfigSet = ConfigSet.Parser.parse(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This getter and the ones below return the matching field of mConfigSet, or null when nothing
     * was restored or the data held no entry with that switchName.
     */
    public ConfigFeedBack getFeedbackConfig() {
        ConfigFeedBack feedBack = null;
        if (mConfigSet != null)
            feedBack = mConfigSet.mConfigFeedBack;
        return feedBack;
    }

    public ConfigFeedBack getDetailPageFeedbackConfig() {
        ConfigFeedBack feedback = null;
        if (mConfigSet != null)
            feedback = mConfigSet.mConfigDetailPageFeedback;
        return feedback;
    }

    public ConfigReportAlive getReportAliveConfig() {
        ConfigReportAlive reportAlive = null;
        if (mConfigSet != null)
            reportAlive = mConfigSet.mConfigReportAlive;
        return reportAlive;
    }

    public ConfigSplash getSplashConfig() {
        ConfigSplash splash = null;
        if (mConfigSet != null)
            splash = mConfigSet.mConfigSplash;
        return splash;
    }

    public ConfigIcon getIconConfig() {
        ConfigIcon icon = null;
        if (mConfigSet != null)
            icon = mConfigSet.mConfigIcon;
        return icon;
    }

    public ConfigReportListTime getReportListTimeConfig() {
        ConfigReportListTime listTime = null;
        if (mConfigSet != null)
            listTime = mConfigSet.mConfigReportListTime;
        return listTime;
    }

    public ConfigNotificationBar getNotificationBarConfig() {
        ConfigNotificationBar barConfig = null;
        if (mConfigSet != null)
            barConfig = mConfigSet.mConfigNotificationBar;
        return barConfig;
    }

    public ConfigFlag getFlagConfig() {
        ConfigFlag flag = null;
        if (mConfigSet != null)
            flag = mConfigSet.mConfigFlag;
        return flag;
    }

    /**
     * Parses a response shaped like {"ver":...,"data":[{"configName":...},...]} and returns bit
     * flags: 0x01 when a gcm entry was seen and 0x02 when an updateUID entry has updateUID 1. For
     * example, both give 3. A data element that is not an object throws, which ends the loop and
     * skips the saves below; the flags gathered so far are still returned.
     */
    public int storeIncrConfig(Context context, JSONObject inJSON) {
        int isHasData = 0;
        try {
            if (mIncrConfigSet == null) {
                mIncrConfigSet = new IncrConfigSet();
            }

            JSONObject jsonObject = null;
            String ver = inJSON.optString("ver", "");
            String gcm = "";
            JSONArray dataArray = inJSON.optJSONArray("data");
            if (dataArray != null) {
                int len = dataArray.length();
                if (len > 0) {
                    for (int index = 0; index < len; index++) {
                        jsonObject = dataArray.getJSONObject(index);
                        String configName = jsonObject.optString("configName", "");
                        // The raw entry text is kept so it can be saved and parsed again by
                        // restoreIncrConfig; with several gcm entries, the last one wins.
                        if ("gcm".equalsIgnoreCase(configName)) {
                            gcm = jsonObject.toString();
                            mIncrConfigSet.mConfigGcm = ConfigGcm.Parser.parse(jsonObject);
                            isHasData |= 0x01;
                        } else if ("updateUID".equalsIgnoreCase(configName)) {
                            mIncrConfigSet.mConfigRefreshUid = ConfigRefreshUid.Parser.parse(jsonObject);
                            // Any other value, including a missing key that gives 0, leaves bit
                            // 0x02 clear. This refresh setting is held only in memory and is never
                            // saved.
                            if (mIncrConfigSet.mConfigRefreshUid != null && mIncrConfigSet.mConfigRefreshUid.updateUID == 1) {
                                isHasData |= 0x02;
                            }
                        }
                    }
                }
            }

            String lang = LanguageHelper.getProductLanguage(context);
            String sharedPreferences_name = lang + "_incrConfig";
            // Empty values are skipped, so a response without ver or gcm keeps the values saved
            // earlier in "<lang>_incrConfig".
            if (!TextUtils.isEmpty(ver))
                SharedPreferenceHelp.saveStringToSharedPreferenceApply(context, sharedPreferences_name, "ver", ver);
            if (!TextUtils.isEmpty(gcm))
                SharedPreferenceHelp.saveStringToSharedPreferenceApply(context, sharedPreferences_name, "gcm", gcm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHasData;
    }

    /**
     * Runs only once per instance, because the flag is set even when the saved gcm fails to parse;
     * ver is copied as read, even when it is empty.
     */
    public void restoreIncrConfig(Context context) {
        if (!isIncrConfigRestore) {
            if (mIncrConfigSet == null) {
                mIncrConfigSet = new IncrConfigSet();
            }

            String lang = LanguageHelper.getProductLanguage(context);
            String sharedPreferences_name = lang + "_incrConfig";
            String ver = SharedPreferenceHelp.getStringFromSharedPreference(context, sharedPreferences_name, "ver");
            mIncrConfigSet.ver = ver;
            String gcm = SharedPreferenceHelp.getStringFromSharedPreference(context, sharedPreferences_name, "gcm");
            if (!TextUtils.isEmpty(gcm)) {
                try {
                    JSONObject object = new JSONObject(gcm);
                    mIncrConfigSet.mConfigGcm = ConfigGcm.Parser.parse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isIncrConfigRestore = true;
        }
    }

    public ConfigGcm getConfigGcm() {
        ConfigGcm configGcm = null;
        if (mIncrConfigSet != null)
            configGcm = mIncrConfigSet.mConfigGcm;
        return configGcm;
    }
}
