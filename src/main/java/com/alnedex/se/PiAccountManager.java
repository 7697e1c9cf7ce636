/*
 * Keeps the logged-in User in memory and in SPUtils storage, under a key built from the device id,
 * or the Android app id when there is no device id. The constructor loads the stored user and,
 * when it has an ltk, hands that token to DataSdk; setUser does the same for a new user and saves
 * it. login and logout go through DataApi. The login result is not stored here, so callers must
 * pass the user to setUser, while logout clears storage, token and user itself only on code "200".
 * setNick and setHeadUrl change the held user and save it again.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.TelephonyManagerUtils;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataApi;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class PiAccountManager extends Manager {
    private static PiAccountManager accountManager = null;

    private Context mcontext = null;
    private User user;

    /**
     * The prefix of the storage key; getUserKey appends the device or app id.
     */
    private static final String KEY_USER = "new_user";

    public static synchronized PiAccountManager getInstance(Context mcontext, String tag) {
        if (accountManager == null) {
            accountManager = new PiAccountManager(mcontext);
        }
        accountManager.register(tag);
        return accountManager;
    }

    public User getUser() {
        return user;
    }

    /**
     * setUser(null) clears only the in-memory user. saveUserToLocal skips null and the DataSdk
     * token is not reset, so the stored user returns on the next construction.
     */
    public void setUser(User user, Context context) {
        this.user = user;
        if (user != null && !StringUtils.isEmpty(user.ltk)) {
            DataSdk.setLoginToken(user.ltk);
        }

        saveUserToLocal(user, context);
    }

    /**
     * Does nothing when no user is held, so the nick is not saved anywhere.
     */
    public void setNick(String nick, Context context) {
        if (user != null) {
            this.user.nickName = nick;
            saveUserToLocal(user, context);
        }
    }

    public void setHeadUrl(String url, Context context) {
        if (user != null) {
            this.user.headurl = url;
            saveUserToLocal(user, context);
        }
    }

    /**
     * Reads storage on the constructing thread, which getInstance does only once per singleton
     * lifetime.
     */
    private PiAccountManager(Context context) {
        mcontext = context;
        user = loadUserFromLocal(context);
        if (user != null && !StringUtils.isEmpty(user.ltk)) {
            DataSdk.setLoginToken(user.ltk);
        }
    }


    /**
     * 通过渠道授权登陆
     *
     * @param userId
     * @param token
     * @param ext
     * @param json
     * @param callback
     */
    public void login(int utoken, String userId, String token, String ext, JSONObject json,
                      DataCallback callback) {
        // utoken is sent as its decimal string, for example 3 becomes "3".
        DataApi.requestWithJson(userId, utoken + "", token, ext, json, callback);
    }

    /**
     * 设置用户信息
     *
     * @param nickname
     * @param userface
     * @param callback
     */
    public void modifyNickName(String nickname, String userface, DownloadCallback<Result> callback) {
        AgreeMentImplVolley.getInstance(mcontext).upUserinfo(nickname, userface, callback);
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public void logout(final Context context, final DownloadCallback<String> callback) {
        // Local state is cleared only when the response code is "200". On any other code or
        // onFail, the user stays logged in locally and callback gets onFailure. On success,
        // callback receives null.
        DataApi.requestFlush(new DataCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String status = json.optString("code");
                if ("200".equals(status)) {
                    clearCache(context);
                    DataSdk.setLoginToken(null);
                    user = null;
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else if (callback != null) {
                    callback.onFailure(status);
                }
            }

            @Override
            public void onFail(String message) {
                log.i("logout onfailure");
                if (callback != null) {
                    callback.onFailure(message);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 清除本地登陆信息
     *
     * @param context
     */
    private void clearCache(Context context) {
        SPUtils.remove(context, getUserKey(context));
    }


    private void saveUserToLocal(User user, Context context) {
        if (user != null) {
            SPUtils.put(context, getUserKey(context), user.toJSONString());
        }
    }

    private User loadUserFromLocal(Context context) {
        // The "" default means nothing is stored, which yields a null user; a stored string that
        // is not valid JSON is logged and also yields null.
        String userJson = (String) SPUtils.get(context, getUserKey(context), "");
        log.d("userJson length:" + (userJson == null ? 0 : userJson.length()));
        if (!StringUtils.isEmpty(userJson)) {
            try {
                return User.parse(new JSONObject(userJson));
            } catch (JSONException e) {
                log.e(e);
            }
        }
        return null;
    }

    private String getUserKey(Context context) {
        // The key is computed on every call, so a deviceId set after saving makes the stored user
        // unreachable: it was saved under new_user plus the app id but is looked up under new_user
        // plus the device id.
        return StringUtils.isNotEmpty(DeviceConfig.deviceId) ? KEY_USER + DeviceConfig.deviceId : KEY_USER + TelephonyManagerUtils.getAndroidAppId(context);
    }

    @Override
    protected void release() {
        // The held user is not cleared, but the singleton is dropped, so the next getInstance
        // reloads the user from storage.
        AgreeMentImplVolley.getInstance(mcontext).release();
        accountManager = null;
        mcontext = null;

        log.i("PiAccountManager release");

    }
}
