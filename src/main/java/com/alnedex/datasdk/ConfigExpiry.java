/*
 * Holds a config expiry time in epoch milliseconds, loaded from the "config" preferences on first
 * use and saved there on every update.
 */
package com.alnedex.datasdk;

import com.alnedex.core.sharedpre.SharedPreferenceHelp;

public class ConfigExpiry {
    private static ConfigExpiry instance;

    private long expireTime;

    private ConfigExpiry() {
        expireTime = SharedPreferenceHelp.getLongFromSharedPreference(DataSdk.appContext, "config", "expire_time");
    }

    public static synchronized ConfigExpiry getInstance() {
        if(instance == null) {
            instance = new ConfigExpiry();
        }
        return instance;
    }

    public void setExpireSeconds(long expire) {
        // Converts seconds to an absolute time. For example, expire = 60 gives now + 60000 ms.
        // Passing 0 makes isExpired true as soon as the clock moves past now.
        this.expireTime = System.currentTimeMillis() + expire * 1000;
        SharedPreferenceHelp.saveLongToSharedPreference(DataSdk.appContext, "config", "expire_time", expireTime);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }
}
