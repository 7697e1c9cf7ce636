// Stand-in for the Mobvista MSDK (com.mobvista.msdk.MobVistaSDK): no ad network here, preloading does nothing.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {
    public void preload(Map<String, Object> properties) {
    }
}
