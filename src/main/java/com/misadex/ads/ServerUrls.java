/*
 * Joins the configured host and the gate/getad path into the ad endpoint, shared through a lazily
 * made instance.
 */
package com.misadex.ads;

import com.alnedex.core.config.AppConfig;

public class ServerUrls {

    String smartHost = AppConfig.SMART_HOST;

    String adPath = "gate/getad";

    String adUrl = smartHost + adPath;


    static ServerUrls instance;

    private ServerUrls() {

    }

    public static ServerUrls getInstance() {
        if (instance == null)
            instance = new ServerUrls();
        return instance;
    }

}
