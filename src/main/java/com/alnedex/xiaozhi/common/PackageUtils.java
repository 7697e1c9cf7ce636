/*
 * Reports whether a package is installed by asking PackageManager for its application info. An
 * empty name returns false at once, NameNotFoundException means not installed, and any other
 * exception propagates.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alnedex.core.utils.StringUtils;

public class PackageUtils {
    /**
     * 查看该手机上某个APP是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }
}
