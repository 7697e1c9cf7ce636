/*
 * Keeps one uid per process. It first reads the uid from a JSON cache file, and if that yields
 * nothing or a rejected fixed value, it asks the server with a signed request built from
 * DataSdk2's common parameters. A good response stores the uid statically, pushes it to DataSdk2,
 * saves it to the file and notifies the queued callbacks once. Failures retry until the attempt
 * counter passes 5 or the network is down, and then the error is reported to the queue. The
 * requesting flag stops a second request from starting while one is pending.
 */
package com.alnedex.datasdk;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.SDCardUtils;
import com.alnedex.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UidManager {
    private CommonLog log = LogFactory.createLog();
    private List<UidCallback> callbacks;
    private static String uid;
    private static UidManager instance;
    private Context context;
    private int retryCount;
    private boolean requesting = false;

    private UidManager(Context context) {
        this.context = context;
    }

    /**
     * The context is kept only from the first call, and later contexts are ignored. Each call made
     * while no uid is known and no request is pending reads the file again and may start a
     * request.
     */
    public static synchronized UidManager getInstance(Context context) {
        if (instance == null) {
            instance = new UidManager(context);
        }
        if (!instance.requesting && TextUtils.isEmpty(uid)) {
            instance.loadLocalUid();
        }
        return instance;
    }

    /**
     * Pushes the current value into DataSdk2 on every call, including null before any uid is
     * known.
     */
    public String getUid() {
        DataSdk2.getInstance().setUid(uid);
        return uid;
    }

    public void addCallback(UidCallback callback) {
        addCallbackOrReturn(callback, true);
    }

    /**
     * When isReturn is true and a uid is already known, the callback runs at once and is not
     * queued; otherwise it waits in callbacks for notifyCallbacks or a final failure.
     */
    public void addCallbackOrReturn(UidCallback callback, boolean isReturn) {
        if (callback == null) {
            log.i("UidManger callback is null, add fail !!!");
            return;
        }
        if (isReturn && !TextUtils.isEmpty(uid)) {
            callback.getUidOk(uid);
            return;
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    public void removeCallback(UidCallback callback) {
        if (callback == null || callbacks == null || callbacks.size() < 1) {
            log.i("uidCallbackHashMap is null, not need remove !!!");
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * A missing file, bad JSON or a missing "uid" key is only logged; the check below then decides
     * whether to fetch.
     */
    private void loadLocalUid() {
        try {
            String saveFileName = getCachePath();
            JSONObject jsonObject = new JSONObject(StringUtils.getJsonString(saveFileName));
            uid = jsonObject.getString("uid");
            DataSdk2.getInstance().setUid(uid);
            log.i("UidManger----success1--saveFileName:" + saveFileName + " \n uid:" + uid);
        } catch (Exception e) {
            log.e("获取本地uid失败, Exception e: " + e.toString());
        }
        // this fixed uid is treated as invalid and replaced by a fresh one
        if (TextUtils.isEmpty(uid) || "01011609220804275201000045748202".equals(uid)) {
            requestUid();
        }
    }

    public String getCachePath() {
        return SDCardUtils.getDiskCacheDir(context,
                "config" + File.separator + "abc_" + MD5Util.getMD5(AppConfig.SMART_HOST) + ".txt");
    }

    public void requestUid() {
        if (requesting) {
            log.i("UidManger Uid is getting !!!");
            return;
        }
        // retryCount rises on every attempt and is zeroed only when failures are given up, not on
        // success, so it counts attempts across separate requests.
        retryCount++;
        requesting = true;
        Map<String, Object> stringObjectMap = DataSdk2.getInstance().getCommonParams();
        DataApiClient.getInstance().sendSigned(ApiEndpoints.getInstance().getUidUrl, stringObjectMap, new DataCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                log.i("UidManger Uid response: " + response.toString());
                // requesting is cleared before any retry, so the requestUid call made from
                // handleRequestFailure is not stopped by its own guard.
                requesting = false;
                // result stays 0 on success; -2 marks code 200 without a uid, and -3 marks any
                // other code. Both lead to a retry or a failure report.
                int result = 0;
                int code = response.optInt("code");
                if (code == 200) {
                    String strUid = response.optString("uid");
                    if (!TextUtils.isEmpty(strUid)) {
                        uid = strUid;
                        DataSdk2.getInstance().setUid(uid);
                        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
                        jsonObject.addProperty("uid", uid);
                        try {
                            String uidPath = getCachePath();
                            // The file is written as a "uid" property, the key loadLocalUid reads
                            // back; a write error is only logged, and callbacks are still
                            // notified.
                            StringUtils.saveJsonStrToFile(jsonObject.toString(), uidPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            log.i("UidManger 保存uid到本地失败");
                        }
                        notifyCallbacks(uid);
                    } else {
                        result = -2;
                    }
                } else {
                    log.i("UidManger get uid fail, the code is: " + code);
                    result = -3;
                }
                if (result != 0) {
                    handleRequestFailure("response code = " + code);
                }

            }

            @Override
            public void onFail(String error) {
                requesting = false;
                log.e("UidManger 获取 Uid 失败, " + error);
                handleRequestFailure(error);
            }

            @Override
            public void onComplete() {
                requesting = false;
            }
        });
    }

    private void notifyCallbacks(String uid) {
        if (TextUtils.isEmpty(uid) || callbacks == null || callbacks.size() <= 0) {
            log.i("UidManger uid or uidCallbackHashMap is null, do not need set !!!");
            return;
        }
        for (UidCallback callback : callbacks) {
            if (callback != null) {
                callback.getUidOk(uid);
            }
        }
        callbacks.clear();
    }

    private void handleRequestFailure(String error) {
        // The first attempt sets retryCount to 1, and each failure calls requestUid again until
        // the sixth attempt raises it to 6, which is over 5. When the network is down, the error
        // is reported after the first failure. The queue is not cleared here, so these callbacks
        // still hear of a later uid.
        if (retryCount > 5 || !NetWorkUtil.isNetworkAvailable(context)) {
            retryCount = 0;
            if (callbacks != null) {
                for (UidCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            }
        } else {
            requestUid();
        }
    }

    /**
     * Dropping the static instance and uid makes the next getInstance build a fresh manager and
     * read the cache file again.
     */
    public synchronized void reset() {
        if (instance != null) {
            if (callbacks != null) {
                callbacks.clear();
                callbacks = null;
            }
            retryCount = 0;
            context = null;
            uid = null;
            instance = null;
        }
    }
}
