/*
 * Static entry point of the SDK. init runs once and fills DataSdk2's shared parameters from its
 * arguments, saved preferences, device, telephony and location data. It then starts a session and
 * flush scheduling, arranges an upload once a uid exists, and starts lifecycle monitoring. Later
 * setters update DataSdk2. A change of user id also expires the config, notifies weakly held
 * listeners and triggers an upload.
 */
package com.alnedex.datasdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.TelephonyManagerUtils;
import com.alnedex.datasdk.location.LocationHelper;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class DataSdk {

    /**
     * Read by ConfigExpiry, LogWindow and the lifecycle monitor, so init must run before any of
     * them is used.
     */
    public static Context appContext = null;

    private static boolean initialized = false;

    /**
     * Used as a weak set with ignored values. A listener that nothing else references can be
     * collected and then will not be notified.
     */
    private static WeakHashMap<Callback2, Void> listeners = new WeakHashMap<Callback2, Void>();

    private static int debugCallCount = 0;

    public static void init(@NonNull Context context, @NonNull String productId, @NonNull String platform,
                            @NonNull String channel, @NonNull String userId, @NonNull String appKey, @NonNull String appSecret) {
        if (!initialized) {
            // Set before any work, so a second call returns at once, even when the first call
            // failed partway.
            initialized = true;
        } else {
            return;
        }

        appContext = context;

        DataSdk2 dataSdk2 = DataSdk2.getInstance();
        dataSdk2.setProductId(productId);
        dataSdk2.setPlatform(platform);
        dataSdk2.setChannel(channel);
        dataSdk2.setUserId(userId);
        SdkConstants.appKey = appKey;
        SdkConstants.appSecret = appSecret;
        dataSdk2.setSdkVersion("2.0.0");

        dataSdk2.setScreenWidth(DeviceInfoCollector.getScreenWidth(context));
        dataSdk2.setScreenHeight(DeviceInfoCollector.getScreenHeight(context));

        // Restores values saved in earlier runs under the "data_sdk" preferences.
        String upack = SharedPreferenceHelp.getStringFromSharedPreference(context, "data_sdk", "upack");
        dataSdk2.setUpack(upack);
        String push_upack = SharedPreferenceHelp.getStringFromSharedPreference(context, "data_sdk", "push_upack");
        dataSdk2.setPushUpack(push_upack);

        // 初始化屏幕尺寸和获取设备id
        DeviceConfig.initScreenSize(appContext);
        DeviceConfig.initDeviceData(appContext);

        // 设备信息
        dataSdk2.setDeviceId(DeviceConfig.deviceId);
        dataSdk2.setAndroidId(android.provider.Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        dataSdk2.setBrand(android.os.Build.BRAND);
        dataSdk2.setModel(android.os.Build.MODEL);
        dataSdk2.setOsVersion(android.os.Build.VERSION.RELEASE);

        // 其它信息
        GsmCellLocation cellLocation = TelephonyManagerUtils.getCellLocation(appContext);
        // When no GSM cell location is available, empty strings are stored instead of leaving the
        // values unset.
        if (cellLocation != null) {
            dataSdk2.setLac(String.valueOf(cellLocation.getLac()));
            dataSdk2.setCellId(String.valueOf(cellLocation.getCid()));
        } else {
            dataSdk2.setLac("");
            dataSdk2.setCellId("");
        }
        String latitude = LocationHelper.getInstance().getLatitude(appContext);
        String longitude = LocationHelper.getInstance().getLongitude(appContext);
        dataSdk2.setLatitude(latitude);
        dataSdk2.setLongitude(longitude);
        dataSdk2.setMac(DeviceConfig.mac);
        // Produces values such as "en_US" from the default locale.
        dataSdk2.setLanguage(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());

        String networkOperator = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // The operator string is the 3-digit MCC followed by the MNC. For example, "46000" yields
        // "00", and the length check keeps the substring non-empty.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
            dataSdk2.setMnc(networkOperator.substring(3));
        }

        String loginToken = SharedPreferenceHelp.getStringFromSharedPreference(appContext, "data_sdk", "ltk");
        // Restores the token that setLoginToken saved under "ltk".
        DataSdk2.getInstance().setLoginToken(loginToken);

        SessionManager.getInstance().startSession();
        FlushScheduler.getInstance().schedule();

        ApiEndpoints.getInstance();
        UidManager uidManager = UidManager.getInstance(context);
        // If no uid is known yet, an upload is triggered with 0 once one arrives. Failure is
        // ignored.
        if(uidManager.getUid() == null) {
            uidManager.addCallback(new UidCallback() {
                @Override
                public void getUidOk(String uid) {
                    UploadScheduler.getInstance().triggerUpload(0);
                }

                @Override
                public void onFailed(String error) {

                }
            });
        }

        // 监听app进入前台后台
        AppLifecycleMonitor.getInstance(context);
    }

    /**
     * 添加回调
     */
    public static void addListener(@NonNull Callback2 listener) {
        listeners.put(listener, null);
    }

    /**
     * 删除回调
     */
    public static void removeListener(@NonNull Callback2 listener) {
        listeners.remove(listener);
    }

    /**
     * 用户id变化时，重置并通知监听者
     */
    public static void setUserId(String userId) {
        // A null id or the current id does nothing. For example, setting "u1" twice resets only on
        // the first call.
        if (userId != null && !userId.equals(DataSdk2.getInstance().getUserId())) {
            DataSdk2.getInstance().setUserId(userId);

            resetAndNotify();
        }
    }

    public static void setChannel(String channelId) {
        DataSdk2.getInstance().setChannelId(channelId);
    }

    public static void setLoginToken(String loginToken) {
        DataSdk2.getInstance().setLoginToken(loginToken);
        // Saved with apply so the next init can restore it.
        SharedPreferenceHelp.saveStringToSharedPreferenceApply(appContext, "data_sdk", "ltk", loginToken);
    }

    /**
     * 设置经纬度
     */
    public static void setLocation(String latitude, String longitude) {
        DataSdk2.getInstance().setLatitude(latitude);
        DataSdk2.getInstance().setLongitude(longitude);
    }

    /**
     * 设置扩展字段
     */
    public static void setExtra(String extra) {
        DataSdk2.getInstance().setExtra(extra);
    }

    static void setUpack(String upack) {
        DataSdk2.getInstance().setUpack(upack);
    }

    public static void setPushUpack(String push_upack) {
        DataSdk2.getInstance().setPushUpack(push_upack);
    }

    /**
     * 更新过期时间
     */
    static void setExpireTime(long expire) {
        ConfigExpiry.getInstance().setExpireSeconds(expire);
    }

    public static void setStatus(int status) {
        DataSdk2.getInstance().setStatus(status);
    }

    /**
     * 重置状态，并通知所有监听者
     */
    static void resetAndNotify() {
        // 将过期时间置为0
        ConfigExpiry.getInstance().setExpireSeconds(0);

        for (Callback2 listener : listeners.keySet()) {
            // A WeakHashMap key cannot be null here, because put was only given non-null
            // listeners.
            if (listener != null) {
                listener.execute();
            }
        }

        // 上报事件
        UploadScheduler.getInstance().triggerUpload(5);
    }

    public static Map<String, Object> getDeviceInfo() {
        return DataSdk2.getInstance().getCommonParams();
    }

    public static boolean isDebugEnabled() {
        // Requires both the log debug flag and Android KitKat or later.
        return CommonLog.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void resetCounter() {
        debugCallCount = 0;
    }

    /**
     * Counts calls only while debugging is on and the overlay is hidden. The seventh counted call
     * shows the overlay and restarts the count. resetCounter also restarts it.
     */
    public static void checkDebugCounter() {
        if(isDebugEnabled() && !LogOverlay.isShowing()) {
            debugCallCount++;
            if(debugCallCount >= 7) {
                LogOverlay.show();
                debugCallCount = 0;
            }
        }
    }
}
