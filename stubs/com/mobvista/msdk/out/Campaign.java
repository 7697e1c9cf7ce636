// Stand-in for the Mobvista MSDK (com.mobvista.msdk.out.Campaign): one advertised app.
package com.mobvista.msdk.out;

import java.io.Serializable;

public class Campaign implements Serializable {
    private String id;
    private String appName;
    private String appDesc;
    private String imageUrl;
    private String iconUrl;
    private transient Object nativead;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Object getNativead() {
        return nativead;
    }

    public void setNativead(Object nativead) {
        this.nativead = nativead;
    }
}
