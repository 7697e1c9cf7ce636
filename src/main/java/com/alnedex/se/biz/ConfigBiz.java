/*
 * Holds one shared configuration object and answers feature, heartbeat and host queries from it,
 * falling back to fixed defaults while that object is null. newInstance builds a single instance
 * under the class lock. release frees the HTTP helper's Volley wrapper and clears that instance,
 * so the next newInstance starts over. The version check compares the SDK version with the value
 * cached in shared preferences before it reads the configuration.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Const;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.setting.ConfigPiflow;

public class ConfigBiz implements CanReleaseBiz {

    private CommonLog mLog = LogFactory.createLog();

    /**
     * Filled by newInstance and set back to null by release.
     */
    private static ConfigBiz configBiz;

    private AgreeMentImplVolley agreeMentImplVolley;

    private Context mContext;

    /**
     * Every query reads this. While it is null, getIp returns null, getHeart returns 3600, the
     * collection flags stay on and hasNewVersion reports failure.
     */
    private ConfigPiflow configPiflow;

    private ConfigBiz(Context context) {
        mContext = context;
        agreeMentImplVolley = new AgreeMentImplVolley(mContext);
    }

    /**
     * The first caller's context is kept. Later calls ignore their argument until release clears
     * the instance.
     */
    public synchronized static ConfigBiz newInstance(Context context) {
        if (null == configBiz) {
            configBiz = new ConfigBiz(context);
        }
        return configBiz;
    }

    //...............与外界交互方法.................
/**
     * 外界调用的方法，比较本地缓存的版本与当前SDK版本，
     * 不一致时回调false，否则按后台配置回调是否有新版本
     */
    public void hasNewVersion(final DownloadCallback<Boolean> callback) {
        /**
         * 首先要从本地缓存里面检测例如SharePrefence
         */
        String newsdkVer = (String) SPUtils.get(mContext, "version", Const.VERSION);
        if (!Const.VERSION.equals(newsdkVer)) {//本地SDK版本不等于本地缓存SDK版本，回调false
            callback.onSuccess(false);
            return;
        }
        if (null != configPiflow) {
            // Only a hasNewVer of exactly 1 counts as a new version; 0 or any other value gives
            // false.
            callback.onSuccess(configPiflow.hasNewVer == 1);
            mLog.i(configPiflow.hasNewVer);
        } else {
            callback.onFailure("fail");
        }
    }

    /**
     * 外界传入一个标识，得到对应的ip
     */
    public String getIp(String op) {
        // With a loaded configuration and a non-empty key, the first ips entry whose op equals the
        // key wins, so duplicate keys resolve to the earliest entry.
        if (null == configPiflow || StringUtils.isEmpty(op)) {
            return null;
        }
        for (ConfigPiflow.Ip ip : configPiflow.ips) {
            if (op.equals(ip.op)) {
                return ip.host;
            }
        }
        return null;
    }

    /**
     * 是否有可用的配置
     */
    public boolean hasUsefullConfig() {
        return (null != configPiflow);
    }

    /**
     * 是否开启发送崩溃日志开关
     */
    public boolean isOnCrash() {
        return true;
    }

    /**
     * 心跳间隔
     */
    public int getHeart() {
        if (null != configPiflow)
            return configPiflow.getHtm();
        // Fallback of 60 * 60 = 3600 when no configuration is loaded.
        return 60 * 60;
    }

    /**
     * 是否开启第三方应用数据收集
     */
    public boolean isOnThirdAppData() {
        return true;
    }

    /**
     * 是否开启功能数据收集
     */
    public boolean isOnFunData() {
        if (null != configPiflow) {
            for (ConfigPiflow.Fun fun : configPiflow.funs) {
                // A fun entry of type 3 with on equal to 1 turns this collection off, so on=1
                // disables rather than enables it. With no such entry the result is true.
                if ((3 == fun.type) && (1 == fun.on)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否启动个人数据收集
     */
    public boolean isOnPerData() {
        if (null != configPiflow) {
            for (ConfigPiflow.Fun fun : configPiflow.funs) {
                // Same rule as isOnFunData, but for fun type 4.
                if ((4 == fun.type) && (1 == fun.on)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 得到后台真实的配置文件，不一定能用，
     */
    public ConfigPiflow getConfigPiflow() {
        return configPiflow;
    }


    @Override
    public void release() {
        if (null != agreeMentImplVolley && null != agreeMentImplVolley.getVolleyHttp()) {
            agreeMentImplVolley.getVolleyHttp().release();
        }
        mContext = null;
        // Clearing the static reference makes the next newInstance build a new object with the
        // caller's context.
        configBiz = null;
    }
}
