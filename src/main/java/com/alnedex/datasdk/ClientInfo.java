package com.alnedex.datasdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnedex.se.config.MustParam;

import java.util.Map;

/**
 * The SDK's request params as strings for H5 JS bridges (WebAppInterface, SubjectJsBridge).
 */
public class ClientInfo {

    private static ClientInfo instance;

    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    private String param(String key) {
        Map<String, Object> params = DataSdk2.getInstance().getCommonParams();
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    /** The SIM (home) or the network operator code, "MCCMNC". */
    private String operator(boolean network) {
        Context context = DataSdk.appContext;
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : (network ? tm.getNetworkOperator() : tm.getSimOperator());
        return op == null ? "" : op;
    }

    public String getProductId() { return param("productId"); }
    public String getPromotion() { return param("promotion"); }
    public String getUid() { String uid = DataSdk2.getInstance().getUid(); return uid == null ? "" : uid; }
    /** The uid of the older xz protocol. */
    public String getFuid() { String fuid = DataSdk.appContext == null ? null : MustParam.getInstance(DataSdk.appContext).getUid(); return fuid == null ? "" : fuid; }
    public String getAppVersion() { return param("appVer"); }
    public String getSdkVersion() { return param("sdkVer"); }
    public String getApiVersion() { return param("apiVer"); }
    public String getLtk() { return param("ltk"); }
    public String getImei() { return param("imei"); }
    public String getAid() { return param("aid"); }
    public String getBrand() { return param("brand"); }
    public String getModel() { return param("model"); }
    public String getOsVersion() { return param("osv"); }
    public String getPlatform() { return param("platform"); }
    public String getLanguage() { return param("language"); }
    public String getAppLanguage() { return param("appLan"); }
    public String getMcc() { String op = operator(false); return op.length() >= 3 ? op.substring(0, 3) : ""; }
    public String getMnc() { String op = operator(false); return op.length() > 3 ? op.substring(3) : ""; }
    public String getNetworkMcc() { String op = operator(true); return op.length() >= 3 ? op.substring(0, 3) : ""; }
    public String getNetworkMnc() { return param("mnc"); }
    public String getLac() { return param("lac"); }
    public String getCellId() { return param("cellId"); }
    public String getLongitude() { return param("longitude"); }
    public String getLatitude() { return param("latitude"); }
    public String getMac() { return param("mac"); }
}
