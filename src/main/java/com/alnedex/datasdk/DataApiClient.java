/*
 * Builds and sends the SDK's server requests. Each request method fills a parameter map, either
 * with a RequestParams builder or with the common params plus its own fields. It then passes the
 * map to sendSigned with a URL from the current ApiEndpoints. sendSigned adds the uid (except for
 * the uid URL) and an MD5 token "tk" built from the app secret, the "data" parameter and
 * "request_time". postWithListeners then queues the request on the RequestManager with method code
 * 1. Replies with code 200 update SDK-wide state (reset, expiry time, upack) before the callback's
 * onSuccess, while other replies and transport errors go to onFail; postRaw skips both signing and
 * reply handling.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.GetFileMD5;
import com.alnedex.core.utils.StringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alnedex.datasdk.entity.StringTriple;
import com.alnedex.datasdk.network.RequestManager;
import com.alnedex.datasdk.network.XxteaCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唯一请求入口
 */
class DataApiClient {

    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static DataApiClient instance;
    /**
     * Endpoint table; getInstance re-reads it on every call, so a held reference is only as
     * current as its last getInstance.
     */
    private ApiEndpoints apiUrls;
    /**
     * Built from DataSdk.appContext in the constructor, so that context must be set before the
     * first getInstance call.
     */
    private RequestManager requester = null;

    private DataApiClient() {
        requester = RequestManager.getInstance(DataSdk.appContext);
        apiUrls = ApiEndpoints.getInstance();
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances; the
     * apiUrls refresh below also runs under the lock.
     */
    static synchronized DataApiClient getInstance() {
        if (instance == null) {
            instance = new DataApiClient();
        }
        // follows AppConfig.switchServer
        instance.apiUrls = ApiEndpoints.getInstance();
        return instance;
    }

    /**
     * 获取资讯频道列表，配置过期时 mode 强制为 1
     */
    void requestChannelList(String ch_id, int length, int page, int quality, int version, DataCallback callback, int mode) {
        // With an expired config the builder receives mode 1 whatever the caller passed, e.g. a
        // caller passing 2 still gets 1.
        if (ConfigExpiry.getInstance().isExpired()) mode = 1;
        Map<String, Object> params = RequestParams.getInstance().buildInfoListParams(ch_id, length, page, quality, version, mode);
        // Replies from infoListUrl are one of the four cases where postWithListeners copies
        // server_time into each item of "data".
        sendSigned(apiUrls.infoListUrl, params, callback);
    }

    void requestContentQuery(String id, String type, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildContentQueryParams(id, type);
        sendSigned(apiUrls.selfMediaAccountUrl, params, callback);
    }

    /**
     * 配置过期时 mode 强制为 1
     */
    void requestContentList(String ch_id, String type, int length, int page, int quality, DataCallback callback, int mode) {
        // Same expiry rule as requestChannelList: an expired config replaces the caller's mode
        // with 1 before the params are built.
        if (ConfigExpiry.getInstance().isExpired()) mode = 1;
        Map<String, Object> params = RequestParams.getInstance().buildContentListParams(ch_id, type, length, page, quality, mode);
        sendSigned(apiUrls.selfMediaContentsUrl, params, callback);
    }

    /**
     * 请求频道新闻列表
     */
    void requestPageList(String requestId, int imgWidth, String imgHeight, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildSearchNewsParams(requestId, imgWidth, imgHeight);
        // searchNewsUrl replies also get the top-level server_time stamped into each item.
        sendSigned(apiUrls.searchNewsUrl, params, callback);
    }

    /**
     * 请求订阅列表
     */
    void requestSubscribeList(String page, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildSearchSuggestParams(page);
        sendSigned(apiUrls.searchSuggestUrl, params, callback);
    }

    /**
     * 获取资讯详情，该接口会返回推荐资讯列表
     */
    void requestUserInfo(String id, String channelId, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildInfoDetailParams(id, channelId);
        sendSigned(apiUrls.infoDetailUrl, params, callback);
    }

    /**
     * 获取相关资讯列表
     */
    void requestRelatedList(String ch_id, String contentId, int page, int quality, int version, DataCallback callback) {
        Map<String, Object> map = RequestParams.getInstance().buildRelevantParams(ch_id, contentId, page, quality, version);
        // infoRelevantUrl replies also get server_time stamped into each item.
        sendSigned(apiUrls.infoRelevantUrl, map, callback);
    }

    /**
     * 请求全部频道
     */
    void requestChannelVersion(String version, DataCallback callback) {
        // The three channel-version requests build identical maps and differ only in URL;
        // api_ch_ver is always the literal "0" and ch_ver is the caller's version.
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("ch_ver", version);
        params.put("api_ch_ver", "0");
        sendSigned(apiUrls.allChannelUrl, params, callback);
    }

    /**
     * 请求用户已开通的频道
     */
    void requestApiChannelVersion(String version, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("ch_ver", version);
        params.put("api_ch_ver", "0");
        sendSigned(apiUrls.userChannelUrl, params, callback);
    }

    /**
     * 请求所有视频频道
     */
    void requestAdChannelVersion(String version, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("ch_ver", version);
        params.put("api_ch_ver", "0");
        sendSigned(apiUrls.allVideoChannelUrl, params, callback);
    }

    /**
     * 更新标签
     */
    void requestTagList(String requestAction, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildUpdateChannelParams(requestAction);
        sendSigned(apiUrls.updateChannelUrl, params, callback);
    }

    /**
     * 初始化信息
     */
    void requestInitData(DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildUpgradeParams();
        sendSigned(apiUrls.upgradeUrl, params, callback);
    }

    void requestRecordList(String bwid, int length, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildThumbParams(bwid, length);
        sendSigned(apiUrls.thumbUrl, params, callback);
    }

    /**
     * 上报推送 token 与开关状态
     */
    void updateSwitches(String pushToken, boolean isPushNewsNotify, boolean isOpenMsgEntrance, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        // The booleans are sent as "1"/"0": isPushNewsNotify=true with isOpenMsgEntrance=false
        // gives newSwitch "1" and mesgSwitch "0".
        params.put("token", pushToken);
        params.put("mesgSwitch", isOpenMsgEntrance ? "1" : "0");
        params.put("newSwitch", isPushNewsNotify ? "1" : "0");
        sendSigned(apiUrls.bindTokenUrl, params, callback);
    }

    /**
     * 获取广告配置
     */
    void requestVersionInfo(String version, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("ver", version);
        sendSigned(apiUrls.adConfigUrl, params, callback);
    }

    /**
     * 开屏广告：上次广告 id 与屏幕宽高 (splash ad for the last ad id and the screen size)
     */
    void reportAdClick(String uc_id, int x, int y, DataCallback callback) {
        // A raw HashMap, so the puts below are unchecked; every value added here is still a
        // String.
        HashMap params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("adId", uc_id);
        params.put("phoneX", x + "");
        // The sizes are sent as decimal strings, e.g. x=120 gives "120".
        params.put("phoneY", y + "");
        sendSigned(apiUrls.openScreenAdUrl, params, callback);
    }

    void requestAdPosition(String adIds, int pos, int count, DataCallback callback) {
        HashMap params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        // Switch config: the config version is sent as ver, the screen width as phoneX and the
        // height as phoneY.
        params.put("ver", adIds);
        params.put("phoneX", pos + "");
        params.put("phoneY", count + "");
        sendSigned(apiUrls.switchUrl, params, callback);
    }

    /**
     * 获取配置信息
     */
    void requestConfig(String configVer, String configApiVer, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("ver", configVer);
        params.put("configApiVer", configApiVer);
        sendSigned(apiUrls.incrConfigUrl, params, callback);
    }

    /**
     * 不要再显示接口(HashMap)
     */
    void submitFeedbackMap(HashMap<String, String> feedbackMap, DataCallback callback) {
        // A null map leaves info as "", so the request is still sent with an empty feedbackInfo;
        // an empty map gives "[]" instead.
        JSONArray feedbackList = null;
        String info = "";
        if (feedbackMap != null) {
            feedbackList = new JSONArray();
            for (Map.Entry<String, String> entry : feedbackMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // Entries with an empty key or value are skipped; a JSONException on one entry
                    // drops only that entry and the loop goes on.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        JSONObject object = new JSONObject();
                        object.put("contentId", key);
                        object.put("feedbackId", value);
                        feedbackList.put(object);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Example: {"a1":"3"} becomes [{"contentId":"a1","feedbackId":"3"}]; element order
            // follows HashMap iteration, which is not insertion order.
            info = feedbackList.toString();
        }
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("feedbackInfo", info);
        sendSigned(apiUrls.noInterestUrl, params, callback);
    }

    /**
     * 不要再显示接口(ArrayList)
     */
    void submitFeedbackList(ArrayList<StringTriple> feedbackList, DataCallback callback) {
        JSONArray feedbacks = null;
        String feedbackInfo = "";
        // Same encoding as submitFeedbackMap, but the list order is kept and feedbackType is added
        // only when the entry's type is non-null.
        if (feedbackList != null) {
            feedbacks = new JSONArray();
            for (StringTriple entry : feedbackList) {
                try {
                    // A null element makes entry.key throw inside the try, so it is caught and
                    // that element is skipped like a bad entry.
                    if (!TextUtils.isEmpty(entry.key) && !TextUtils.isEmpty(entry.value)) {
                        JSONObject object = new JSONObject();
                        object.put("contentId", entry.key);
                        object.put("feedbackId", entry.value);
                        if (entry.type != null) {
                            object.put("feedbackType", entry.type);
                        }
                        feedbacks.put(object);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            feedbackInfo = feedbacks.toString();
        }
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("feedbackInfo", feedbackInfo);
        sendSigned(apiUrls.noInterestUrl, params, callback);
    }

    public void reportContentRead(String contentId, String articleBallot, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("contentId", contentId);
        params.put("contentType", articleBallot);
        sendSigned(apiUrls.articleBallotStatisticsUrl, params, callback);
    }

    public void reportContentShare(String contentId, String articlePoll, String abId, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("contentId", contentId);
        params.put("contentType", articlePoll);
        params.put("abId", abId);
        sendSigned(apiUrls.articlePollUrl, params, callback);
    }

    /**
     * 附加 uid 与签名 tk 后发送请求
     */
    @SuppressWarnings("unchecked")
    void sendSigned(String url, Map params, DataCallback callback) {
        // Every URL except the uid URL needs a uid; without one the request is never sent, and the
        // callback, if any, gets onFail("5000"). A null callback makes this a silent drop.
        if (!url.equals(apiUrls.getUidUrl)) {    // 除获取uid接口外都需要携带uid
            if (StringUtils.isEmpty(RequestParams.getInstance().getUid())) {
                if (callback != null) {
                    LogFactory.createLog().i("uid is null !!!");
                    callback.onFail("5000");
                }
                return;
            }
            // Put after the caller's params, so it overwrites any uid the caller already set.
            params.put("uid", RequestParams.getInstance().getUid());
        }
        // When present, "data" must be a String; the cast would throw for any other type. Null and
        // empty both sign as "".
        String rawData = (String) params.get("data");
        if (StringUtils.isEmpty(rawData)) rawData = "";
        // Example: secret "S", no data and request_time "42" give "S::42". A missing request_time
        // is concatenated as "null".
        String ssid = SdkConstants.appSecret + ':' + rawData + ':' + params.get("request_time");
        // The hash covers only the secret, data and request_time, not uid or the other fields; it
        // is added last, just before sending.
        params.put("tk", GetFileMD5.getMD5Str(ssid));
        postWithListeners(url, params, callback);
    }

    /**
     * url, params and callback are final so the anonymous listeners can capture them; the success
     * listener compares url against the endpoint table to choose the server_time case.
     */
    private void postWithListeners(final String url, final Map params, final DataCallback callback) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                com.c.a.a_2.a("DataSDK",url);
                com.c.a.a_2.a("DataSDK",params);
                com.c.a.a_2.a("DataSDK",response);
                // With a null callback nothing past this point runs, so reset, t_expire_c and
                // upack in the reply are not applied either.
                if (callback != null) {
                    // A null reply body reaches the caller as onFail with an empty string.
                    if (response == null) {
                        callback.onFail("");
                    } else {
                        // optInt reads a missing or non-numeric code as 0, so such replies go to
                        // onFail with the whole JSON text.
                        if (response.optInt("code") == 200) {
                            // reset=1 triggers DataSdk.resetAndNotify before the callback runs, so
                            // the caller sees the reset state.
                            if (response.has("reset") &&
                                    response.optInt("reset") == 1)
                                DataSdk.resetAndNotify();
                            // The expiry value is stored and then removed, so the callback's
                            // onSuccess never sees t_expire_c.
                            if (response.has("t_expire_c")) {
                                DataSdk.setExpireTime(response.optLong("t_expire_c"));
                                response.remove("t_expire_c");
                            }
                            // upack is stored but, unlike t_expire_c, left in the reply passed to
                            // the callback.
                            if (response.has("upack")) {
                                DataSdk.setUpack(response.optString("upack"));
                            }
                            // 部分接口需要返回内容时间戳
                            if ((apiUrls.infoListUrl.equals(url) ||
                                    apiUrls.searchNewsUrl.equals(url) ||
                                    apiUrls.subSourceContentListUrl.equals(url) ||
                                    apiUrls.infoRelevantUrl.equals(url)) &&
                                    response.has("server_time")) {
                                // The top-level server_time is copied into each item of "data". It
                                // overwrites any per-item server_time, since JSONObject.put
                                // replaces existing keys. A reply without "data" is passed on as is.
                                JSONArray datas = response.optJSONArray("data");
                                // Stops at once when "data" is missing or not an array.
                                for (int i = 0; datas != null && i < datas.length(); ++i) {
                                    JSONObject tmp = datas.optJSONObject(i);
                                    try {
                                        tmp.put("server_time", response.optLong("server_time"));
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            // onSuccess receives the reply after the removals and server_time
                            // stamping above.
                            callback.onSuccess(response);
                        } else {
                            callback.onFail(response.toString());
                        }
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.c.a.a_2.c("DataSDK",url);
                com.c.a.a_2.c("DataSDK",params);
                com.c.a.a_2.c("DataSDK",error);
                // On transport errors onComplete runs before onFail; the success listener above
                // calls neither onComplete nor anything else first.
                if (callback != null) {
                    callback.onComplete();
                    callback.onFail(error.toString());
                }
            }
        };
        // Method code 1 with the URL and signed params; the two boolean flags are passed as false
        // for every signed request.
        requester.addRequest(1, url, params,
                listener, errorListener, false, false);
    }

    /**
     * Sends params as given: no uid check, no tk, and every reply, whatever its code, goes to
     * onSuccess. Errors call onFail without onComplete.
     */
    public void postRaw(final String url, Map params, final DataCallback callback) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                if (callback != null)
                    callback.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.c.a.a_2.c(error);
                if (callback != null) {
                    callback.onFail(error.toString());
                }
            }
        };
        requester.addRequest(1, url, params,
                listener, errorListener, false, false);

    }

    /**
     * 请求资讯评论列表（分页）
     */
    void requestCommentList(String contentId, String contentType, String reserved, int currPage, int sizePerPage, DataCallback callback) {
        HashMap map = new HashMap();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        map.put("contentType", contentType);
        // Page numbers are sent as decimal strings, e.g. currPage 2 gives "2".
        map.put("currPage", currPage + "");
        map.put("sizePerPage", sizePerPage + "");
        sendSigned(apiUrls.queryCommentByPageUrl, map, callback);
    }

    /**
     * 请求资讯热门评论
     */
    void requestCommentCount(String contentId, String contentType, String currPage, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        map.put("contentType", contentType);
        sendSigned(apiUrls.queryHotCommentUrl, map, callback);
    }

    /**
     * 发布评论接口
     */
    void postComment(String contentId, String contentType, String commContent, String ltk, DataCallback callback) {
        HashMap map = new HashMap();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        map.put("contentType", contentType);
        // Concatenation turns a null comment text into the string "null" instead of leaving the
        // value null.
        map.put("commContent", commContent + "");
        // ltk is sent only when non-empty; the same rule applies in postReply and updateComments.
        if (!TextUtils.isEmpty(ltk)) {
            map.put("ltk", ltk);
        }
        sendSigned(apiUrls.addCommentUrl, map, callback);
    }

    /**
     * 发布回复接口
     */
    void postReply(String contentId, String contentType, String commContent, String parentId, String ltk, DataCallback callback) {
        HashMap map = new HashMap();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        map.put("contentType", contentType);
        map.put("commContent", commContent + "");
        map.put("commParentId", parentId);
        if (!TextUtils.isEmpty(ltk)) {
            map.put("ltk", ltk);
        }
        sendSigned(apiUrls.addCommentUrl, map, callback);
    }

    /**
     * 更新评论赞
     */
    void updateComments(JSONArray updComments, String ltk, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(map);
        // updComments must be non-null; it is sent as its JSON text.
        map.put("updComments", updComments.toString());
        if (!TextUtils.isEmpty(ltk)) {
            map.put("ltk", ltk);
        }
        sendSigned(apiUrls.batchUpdCommentUrl, map, callback);
    }

    void requestHotTags(@NonNull String openType, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildInterestConfigParams(openType);
        // Reads ApiEndpoints.getInstance() directly rather than the apiUrls field; both come from
        // the same getInstance.
        sendSigned(ApiEndpoints.getInstance().interestConfigUrl, params, callback);
    }

    void requestContentsByIds(@NonNull JSONArray idList, DataCallback callback) {
        Map<String, Object> params = RequestParams.getInstance().buildInterestParams(idList);
        sendSigned(ApiEndpoints.getInstance().interestUrl, params, callback);
    }

    /**
     * 收藏接口
     */
    void reportContentView(String contentId, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        sendSigned(apiUrls.collectUrl, map, callback);
    }

    /**
     * 取消收藏接口
     */
    void reportContentLike(String contentId, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentId", contentId);
        sendSigned(apiUrls.cancelCollectUrl, map, callback);
    }

    /**
     * 批量取消收藏
     */
    void requestContentsByContentIds(String contentIds, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(map);
        map.put("contentIds", contentIds);
        sendSigned(apiUrls.cancelCollectBatchUrl, map, callback);
    }

    /**
     * 收藏列表分页
     */
    void requestPagedList(int msgType, String iDisList, int dc, int iImgWidth,
                          int iImgHeight, int v, DataCallback callback) {
        // Built with mode 0, then pageNum carries msgType as a decimal string, e.g. 3 gives "3".
        Map<String, Object> params = RequestParams.getInstance().buildInfoListParams(iDisList, dc, iImgWidth, iImgHeight, v, 0);
        params.put("pageNum", String.valueOf(msgType));
        sendSigned(apiUrls.collectListUrl, params, callback);
    }

    /**
     * 登录接口
     */
    void loginThirdParty(String userId, String openType, String nickname,
                         String headpic, JSONObject user, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("openid", userId);
        params.put("opentype", openType);
        params.put("username", nickname);
        params.put("headpic", headpic);
        String raw = user.toString();
        // The user JSON is encrypted with XxteaCipher under the app key converted by
        // StringUtils.asBin, then Base64-encoded without line breaks; user must be non-null.
        byte[] bypes = XxteaCipher.encrypt(raw.getBytes(), StringUtils.asBin(SdkConstants.appKey));
        String code = Base64.encodeToString(bypes, Base64.NO_WRAP);
        // openType "1" sends the result as fbUser and "2" as gUser; any other openType sends
        // neither, though the encryption still runs.
        if ("1".equals(openType)) {
            params.put("fbUser", code);
        } else if ("2".equals(openType)) {
            params.put("gUser", code);
        }
        sendSigned(apiUrls.loginUrl, params, callback);
    }

    /**
     * 退出登录
     */
    void requestFavorites(DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        sendSigned(apiUrls.logoutUrl, params, callback);
    }

    void requestHistory(int msgType, int dc, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        // count carries msgType and currPage carries dc, both as decimal strings.
        params.put("count", String.valueOf(msgType));
        params.put("currPage", String.valueOf(dc));
        sendSigned(apiUrls.subscribeListUrl, params, callback);
    }

    void reportSource(@NonNull String source, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("source", source);
        sendSigned(apiUrls.subSourceInfoUrl, params, callback);
    }

    /**
     * 请求订阅来源的内容列表
     */
    void requestRecommendStream(String sourceId, int size, String queryId, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("scenario", "0x010180");
        params.put("source", sourceId);
        // downQueryStartId is sent only when queryId is non-null; an empty string is still sent.
        if (queryId != null) params.put("downQueryStartId", queryId);
        // operation is 1 while the config is expired and 2 otherwise.
        int operation = ConfigExpiry.getInstance().isExpired() ? 1 : 2;
        params.put("operation", String.valueOf(operation));
        params.put("scenario", "0x010180");
        params.put("count", String.valueOf(size));
        params.put("content_type", StringUtils.intToHexString(0x01, 0x08));
        params.put("display", StringUtils.intToHexString(0x0f, 0x08));
        params.put("link_type", StringUtils.intToHexString(0x312f, 0x08));
        params.put("mode", String.valueOf(RequestParams.getInstance().getMode()));
        // subSourceContentListUrl replies also get the top-level server_time stamped into each
        // item.
        sendSigned(apiUrls.subSourceContentListUrl, params, callback);
    }

    void requestDownloadStatus(String url, int status, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("source", url);
        // The status is sent as a decimal string under "handle", with url under "source".
        params.put("handle", String.valueOf(status));
        sendSigned(apiUrls.subscribeUrl, params, callback);
    }

    void requestSettings(DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        sendSigned(apiUrls.weatherUrl, params, callback);
    }

    /**
     * 发送反馈邮件
     */
    public void sendFeedbackEmail(String email, String content, DataCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.getInstance().appendCommonParams(params);
        params.put("email", email);
        params.put("message", content);
        sendSigned(apiUrls.feedbackUrl, params, callback);
    }
}
