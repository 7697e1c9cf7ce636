package com.misadex;

import android.content.Context;

import com.alnedex.core.utils.AppUtils;

public class AdUnitIds {
    public static final String[][] hotodayUnitIds = {{"YOUR_FACEBOOK_PLACEMENT_ID_1", "YOUR_ADMOB_UNIT_ID_1"},
            {"YOUR_FACEBOOK_PLACEMENT_ID_2", "YOUR_ADMOB_UNIT_ID_2"},
            {"YOUR_FACEBOOK_PLACEMENT_ID_3", "YOUR_ADMOB_UNIT_ID_3"}};

    public static final String[][] mataUnitIds = {{"YOUR_FACEBOOK_PLACEMENT_ID_4", "YOUR_ADMOB_UNIT_ID_4"},
            {"YOUR_FACEBOOK_PLACEMENT_ID_5", "YOUR_ADMOB_UNIT_ID_5"},
            {"YOUR_FACEBOOK_PLACEMENT_ID_6", "YOUR_ADMOB_UNIT_ID_6"}};

    /**
     * Picks the table by app name, falling back to the Hotoday table for any other name. row
     * selects one of three pairs (0-2) and column the entry within it (0-1); for example, column
     * 1, row 2 reads unitIds[2][1]. An out-of-range index or any exception returns "".
     */
    public static String getUnitId(Context context, int column, int row) {
        String unitId = "";
        try {
            String appName = AppUtils.getAppName(context, "");
            String[][] unitIds = null;
            if ("Hotoday".equals(appName)) {
                unitIds = hotodayUnitIds;
            } else if ("Mata".equals(appName)) {
                unitIds = mataUnitIds;
            }
            unitIds = unitIds == null ? hotodayUnitIds : unitIds;
            unitId = (row >= 0 && row < 3) && (column >= 0 && column < 2) ? unitIds[row][column] : "";
        } catch (Exception e) {
        }
        return unitId;
    }
}
