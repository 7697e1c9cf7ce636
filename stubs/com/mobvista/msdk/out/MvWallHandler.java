// Stand-in for the Mobvista MSDK (com.mobvista.msdk.out.MvWallHandler): the app wall is the SDK's own
// screen, which does not exist here, so starting it opens nothing.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvWallHandler(Map<String, Object> properties, Context context) {
    }

    public void startWall() {
    }
}
