package com.alnedex.se.config;

import com.alnedex.core.config.AppConfig;

/**
 * sdk的版本
 */
public class Const {
    /**
     * SDK版本
     */
    public static final String VERSION = AppConfig.VERSION_NAME;

    /**
     * SDK客户端协议版本
     */
    public static final String SDK_VERSION = "4";

    /**
     * SDK通讯协议版本
     */
    public static final String AGREEMENT_VERSION = "8";

}
