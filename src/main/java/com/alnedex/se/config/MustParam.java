package com.alnedex.se.config;

import android.content.Context;
import android.os.Build;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.GetFileMD5;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.UidManager;

import java.util.Map;

/**
 * Shared params of the xz_* protocol (the same set the WebView cookie carries). uid, ltk, cid and
 * the languages are kept in the "must_param" preferences so they survive restarts.
 */
public class MustParam {

    private static final String FILE = "must_param";
    private static MustParam instance;

    private Context context;
    private String uid;
    private String localToken;
    private String cid;
    private String lan;
    private String appLan;

    private MustParam(Context context) {
        this.context = context;
        uid = read("uid");
        localToken = read("ltk");
        cid = read("cid");
        lan = read("lan");
        appLan = read("app_lan");
    }

    public static synchronized MustParam getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new MustParam(app != null ? app : context);
        }
        return instance;
    }

    private String read(String key) {
        return (String) SPUtils.get(context, FILE, key, "");
    }

    private void write(String key, String value) {
        SPUtils.put(context, FILE, key, value == null ? "" : value);
    }

    /** Params for the uid request itself: no uid yet, so tk signs app::tm. */
    public void mappingParamsForUid(Map<String, Object> params) {
        putCommon(params, "");
    }

    public void mappingParams(Map<String, Object> params) {
        putCommon(params, getUid());
        params.put("uid", uid);
        if (StringUtils.isNotEmpty(localToken)) {
            params.put("ltk", localToken);
        }
        if (StringUtils.isNotEmpty(cid)) {
            params.put("cid", cid);
        }
    }

    private void putCommon(Map<String, Object> params, String signUid) {
        String app = getAppName();
        String tm = String.valueOf(System.currentTimeMillis());
        params.put("app", app);
        params.put("ver", Const.VERSION);
        if (StringUtils.isNotEmpty(DeviceConfig.operator)) {
            params.put("op", DeviceConfig.operator);
        }
        params.put("os", "android");
        params.put("osver", Build.VERSION.RELEASE);
        params.put("pm", Build.MODEL);
        params.put("tm", tm);
        params.put("sdk", Const.SDK_VERSION);
        params.put("rver", Const.AGREEMENT_VERSION);
        if (StringUtils.isNotEmpty(DeviceConfig.net)) {
            params.put("net", DeviceConfig.net);
        }
        if (StringUtils.isNotEmpty(lan)) {
            params.put("lan", lan);
        }
        params.put("tk", GetFileMD5.getMD5Str(app + ":" + signUid + ":" + tm));
    }

    /** The uid an xz_* answer set, else the app's uid from gate/getuid (UidManager). */
    public String getUid() {
        if (StringUtils.isEmpty(uid)) {
            String appUid = UidManager.getInstance(context).getUid();
            if (StringUtils.isNotEmpty(appUid)) {
                setUid(appUid);
            }
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        write("uid", uid);
    }

    public String getAppName() {
        return AppConfig.APP_NAME;
    }

    /** The product (flavour) name; LanguageHelper fixes the language for some of them. */
    public String getProduct() {
        return AppConfig.APP_NAME;
    }

    /** The client version reported to H5 pages. */
    public String getSrc() {
        return Const.VERSION;
    }

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
        write("ltk", localToken);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
        write("cid", cid);
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
        write("lan", lan);
    }

    public void setApp_lan(String appLan) {
        this.appLan = appLan;
        write("app_lan", appLan);
    }
}
