/*
 * Holds the incremental version, gcm and UID-refresh settings that ConfigMgr fills.
 */
package com.alnedex.se.model.config;

public class IncrConfigSet {
    public String ver;
    // gcm配置
    public ConfigGcm mConfigGcm;
    // 更新uid配置
    public ConfigRefreshUid mConfigRefreshUid;
}
