/*
 * Checks and requests runtime permissions for an Activity, always under the fixed request code
 * 10000. onRequestPermissionsResult forwards only results carrying that code, one callback per
 * permission with whether it was granted. A request given a positive rationale string resource
 * shows a long toast instead of asking when the system says a rationale should be shown.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alnedex.core.utils.ToastUtils;

public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(String permission, boolean grant);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        // Passing -1 disables the rationale branch, so this always asks directly.
        requestPermissionWithRationale(activity, permission, -1);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 10000);
    }


    public static void requestPermissionWithRationale(Activity activity, String permission, int rationaleTipResId) {
        // When the rationale toast is shown, no request is made in this call.
        if (rationaleTipResId > 0 && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ToastUtils.showLong(activity, activity.getString(rationaleTipResId));
        } else {
            requestPermissions(activity, new String[]{permission});
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        switch (requestCode) {
            case 10000:
                // Expects grantResults to be at least as long as permissions; any other request
                // code is ignored and the callback is never called.
                for (int i = 0; i < permissions.length; i++) {
                    callback.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
                break;
        }
    }

}
