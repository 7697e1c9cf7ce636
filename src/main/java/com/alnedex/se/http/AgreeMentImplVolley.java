/*
 * Builds the app's HTTP requests, sends them through one shared VolleyHttp client, and turns each
 * JSON or text reply into a call on a DownloadCallback or a plain Volley listener. Most methods
 * follow the same path: a fresh parameter map gets the common fields from MustParam, then the
 * method's own fields, then two anonymous listeners are built and the request is queued against a
 * URL from AppConfig. Replies are parsed with the DAO helpers into model objects, and most parser
 * exceptions are caught inside the listener. Depending on the method, a caller then sees
 * onSuccess, onFailure or, on some paths, no call at all. The praise, collect, favourite-removal,
 * reading-deletion, feedback, vote and attitude calls also register their parameters with the
 * retransmission helpers under a type ID before sending. The context, MustParam and VolleyHttp are
 * shared by all calls on one instance, and getInstance keeps one static instance.
 */
package com.alnedex.se.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnedex.base.retransmission.RetransmissinHelp;
import com.alnedex.base.retransmission.RetransmissinIdType;
import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.StringUtils;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alnedex.se.NContext;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.config.Result;
import com.alnedex.se.discover.model.AutoWords;
import com.alnedex.se.discover.model.DiscoverDao;
import com.alnedex.se.discover.model.search.SearchResult;
import com.alnedex.se.discover.model.search.SearchResultDao;
import com.alnedex.se.model.action.ActionDao;
import com.alnedex.se.model.action.H5LoadTimeModel;
import com.alnedex.se.model.action.InOutPiflowScreenData;
import com.alnedex.se.model.action.ReturnComment;
import com.alnedex.se.model.action.ShareData;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.FlownewDao;
import com.alnedex.se.model.flownew.PushHeartInfos;
import com.alnedex.se.model.rss.RSSClassifyDao;
import com.alnedex.se.model.rss.RSSPackage;
import com.alnedex.se.model.rss.RSSPackageDao;
import com.alnedex.se.model.rss.RSSRecommend;
import com.alnedex.se.model.rss.RssDefault;
import com.alnedex.se.model.rss.RssInfo;
import com.alnedex.se.model.setting.AccountDao;
import com.alnedex.se.model.setting.Comment;
import com.alnedex.se.model.setting.FlashAd;
import com.alnedex.se.model.setting.MyComment;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.se.model.user.User;
import com.alnedex.se.model.weather.WeatherModel;
import com.alnedex.se.model.weather.WeatherTools;
import com.alnedex.se.networkrequest.VolleyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each method builds its own map and listeners, so calls can overlap,
 * and only the fields below are shared between them.
 */
public class AgreeMentImplVolley {

    /**
     * Logger used by most listeners in this instance; some listeners call LogFactory.createLog()
     * themselves, so changing this field does not change those log lines.
     */
    protected CommonLog log = LogFactory.createLog();
    /**
     * Static singleton, set once by getInstance; release() does not clear it, so getInstance keeps
     * returning this same object afterwards.
     */
    private static AgreeMentImplVolley instance;
    /**
     * Context given at construction and later handed to MustParam, WeatherTools and the
     * retransmission helpers; for the singleton it is whichever context the first getInstance
     * caller passed.
     */
    private Context context = null;
    /**
     * Supplies the common request fields (mappingParams, mappingParamsForUid) and stores the uid,
     * cid and local token that the feed, account and login replies update.
     */
    private MustParam mustParam;
    /**
     * Client that every request in this class is queued on; getVolleyHttp exposes it and release()
     * hands the release call to it.
     */
    private VolleyHttp volleyHttp;

    /**
     * Public, so callers can create further instances beside the singleton; each one asks
     * VolleyHttp.newInstance for its client and looks up MustParam for the same context.
     */
    public AgreeMentImplVolley(Context context) {
        this.context = context;
        volleyHttp = VolleyHttp.newInstance(context);
        mustParam = MustParam.getInstance(context);
    }
    /**
     * Lets callers queue their own requests on the same client this class uses.
     */
    public VolleyHttp getVolleyHttp() {
        return volleyHttp;
    }

    /**
     * Synchronized lazy singleton: the first call creates the instance with its Context, and later
     * calls return that instance and ignore the Context they pass.
     */
    public static synchronized AgreeMentImplVolley getInstance(Context mContext){
        if (instance == null) {
            instance = new AgreeMentImplVolley(mContext);
        }
        return instance;
    }

    /**
     * Requests a uid for this device.
     */
    public void getUid(final DownloadCallback<JSONObject> callback){
        // Uses mappingParamsForUid instead of the mappingParams the other methods call. It then
        // adds device fields: imei and mac only when non-empty, and mb and ram as DeviceConfig
        // holds them.
        Map<String,Object> params = new HashMap<>();
        mustParam.mappingParamsForUid(params);

        if(StringUtils.isNotEmpty(DeviceConfig.imei))
            params.put("imi",DeviceConfig.imei);
        if(StringUtils.isNotEmpty(DeviceConfig.mac))
            params.put("mac",DeviceConfig.mac);
        // Width and height are sent as decimal strings; for example, a 1080-pixel-wide screen
        // gives w="1080".
        params.put("w", String.valueOf(DeviceConfig.getDeviceWidth()));
        params.put("h", String.valueOf(DeviceConfig.getDeviceHeight()));
        params.put("mb", DeviceConfig.mb);
        params.put("ram", DeviceConfig.ram);

        // Hands the raw reply object to the callback without parsing it; this listener stores no
        // uid itself.
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(callback!= null && response!= null){
                    callback.onSuccess(response);
                }else{
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback!= null && error!= null){
                    LogFactory.createLog().e("VolleyError:" +error);
                    callback.onFailure(error.getMessage());
                }else{
                    log.e("callback or error is null !!!");
                }
            }
        };
        // Unlike the list queries, which pass false for both trailing flags, this call passes true
        // for both. Keep that pair when moving the request.
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uid"), params, listener, errorListener, true, true);
    }


    /**
     * Fetches a page of the main feed. The boolean type is sent as "1" when true and as "all" when
     * false, and requid is only sent when non-empty. The numeric arguments travel as decimal
     * strings, so gid 42 becomes "42". The reply is parsed into FlowNews, notifications are
     * posted, a server uid may be adopted, and then the parsed object goes to onSuccess.
     */
    public void queryFlows(final DownloadCallback<FlowNews> callback, int pgn, int pull, int tab, boolean type, long gid, long gtm, String requid) {
        Map<String, Object> params = new HashMap<>();
        // Common fields go in first, so if mappingParams writes a key with the same name, the
        // method-specific puts below replace its value.
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(pgn));
        params.put("pull", String.valueOf(pull));
        params.put("tab", String.valueOf(tab));
        params.put("type", type ? "1" : "all");
        params.put("gid", String.valueOf(gid));
        params.put("gtm", String.valueOf(gtm));
        if (!TextUtils.isEmpty(requid)) {
            params.put("requid", requid);
        }

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    // Starts as null, so if parseflownews throws, onSuccess below receives null;
                    // querySuFlows and the other feed queries start from an empty FlowNews
                    // instead.
                    FlowNews flows = null;
                    try {
                        flows = FlownewDao.parseflownews(response);
                        // When msg is 1, NEW_MESSAGE is posted with sum in a Bundle; for example,
                        // sum 3 gives a bundle holding "sum"=3. When imsg is 1, interest_change is
                        // posted with no extras. Both are posted before onSuccess is called.
                        if (flows.msg == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("sum", flows.sum);
                            NContext.getInstance().getNotificationCenter().postNotification("NEW_MESSAGE", bundle);
                        }
                        if (flows.imsg == 1) {
                            NContext.getInstance().getNotificationCenter().postNotification("interest_change", null);
                            
                        }
                        
                        // Adopts the server's uid only while no local uid is stored, so the first
                        // uid seen stays and a later, different server uid never replaces it.
                        if(!TextUtils.isEmpty(flows.uid) && TextUtils.isEmpty(MustParam.getInstance(context).getUid())){
                            MustParam.getInstance(context).setUid(flows.uid);
                        }
                    } catch (Exception e) {

                    }

                    // Reached whether or not parsing and the notifications succeeded, because the
                    // catch above does nothing; an exception thrown after parsing still leaves
                    // flows holding the parsed object.
                    callback.onSuccess(flows);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u8d44\u8baf\u5217\u8868\u5931\u8d25:" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_q"), params, listener, errorListener, false, false);
    }

    /**
     * Fetches a feed page for id, bounded by maxid and minid, with pull passed through unchanged.
     * Unlike queryFlows, it posts no notifications and adopts no uid. It starts from an empty
     * FlowNews, so a parser that throws leaves that empty object to be delivered.
     */
    public void queryInterestsQLMFlows(final DownloadCallback<FlowNews> callback, int id, int pull, long maxid, long minid) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        
        params.put("id", String.valueOf(id));
        params.put("pull", String.valueOf(pull));
        params.put("maxid", String.valueOf(maxid));
        params.put("minid", String.valueOf(minid));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    FlowNews flows = new FlowNews();
                    try {
                        flows = FlownewDao.parseflownews(response);
                        
                    } catch (Exception e) {

                    }

                    callback.onSuccess(flows);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u8d44\u8baf\u5217\u8868\u5931\u8d25:" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qlm"), params, listener, errorListener, false, false);
    }


    /**
     * Uses the same parse-and-notify handling as queryFlows, but sends tab and id instead of gid,
     * gtm and requid, goes to the xz_qasi key, and never touches the stored uid.
     */
    public void querySuFlows(final DownloadCallback<FlowNews> callback, int pgn, int pull, int tab, long id) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(pgn));
        params.put("pull", String.valueOf(pull));
        params.put("tab", String.valueOf(tab));
        params.put("id", String.valueOf(id));


        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    FlowNews flows = new FlowNews();
                    try {
                        flows = FlownewDao.parseflownews(response);
                        if(flows.msg == 1){
                            Bundle bundle = new Bundle();
                            bundle.putInt("sum", flows.sum);
                            NContext.getInstance().getNotificationCenter().postNotification("NEW_MESSAGE", bundle);
                        }
                        if (flows.imsg == 1) {
                            NContext.getInstance().getNotificationCenter().postNotification("interest_change", null);

                        }
                    } catch (Exception e) {

                    }

                    callback.onSuccess(flows);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u8d44\u8baf\u5217\u8868\u5931\u8d25:" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qasi"), params, listener, errorListener, false, false);
    }

    /**
     * Sends the same fields as querySuFlows plus rsstm. The reply can take two shapes, so the
     * callback is typed Object, and callers must check whether they received a FlowNews or an
     * RSSPackage.
     */
    public void querySuFlowsNew(final DownloadCallback<Object> callback, int pgn, int pull, int tab, long id, long rsstm) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(pgn));
        params.put("pull", String.valueOf(pull));
        params.put("tab", String.valueOf(tab));
        params.put("id", String.valueOf(id));
        params.put("rsstm", String.valueOf(rsstm));


        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    // rssflag 1 or missing: a news flow; 0: an RSS package
                    int rssflag = -1;

                    if (response.has("rssflag")) {
                        try {
                            rssflag = response.getInt("rssflag");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // A flag of neither 0 nor 1, such as 2, falls to the last branch, which only
                    // logs, so the callback gets neither onSuccess nor onFailure.
                    if (rssflag == 1 || rssflag == -1) {
                        FlowNews flows = new FlowNews();
                        try {
                            flows = FlownewDao.parseflownews(response);
                            if(flows.msg == 1){
                                Bundle bundle = new Bundle();
                                bundle.putInt("sum", flows.sum);
                                NContext.getInstance().getNotificationCenter().postNotification("NEW_MESSAGE", bundle);
                            }
                            if (flows.imsg == 1) {
                                NContext.getInstance().getNotificationCenter().postNotification("interest_change", null);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onSuccess(flows);

                    } else if (rssflag == 0) {
                        // If parseRSS throws, an empty RSSPackage is substituted, so this branch
                        // still calls onSuccess.
                        RSSPackage rssPackage = null;
                        try {
                            rssPackage = RSSPackageDao.parseRSS(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rssPackage = new RSSPackage();
                        }
                        callback.onSuccess(rssPackage);

                    } else {
                        log.v("rssflag = " + rssflag);
                    }
                    
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u8d44\u8baf\u5217\u8868\u5931\u8d25:" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qasi"), params, listener, errorListener, false, false);
    }

    /**
     * Fetches the local feed for a city. icity is added only when iCity is non-empty, so the
     * server sees no city field at all for null or "". The reply goes through the same
     * parse-and-notify path as querySuFlows.
     */
    public void queryLoFlows(final DownloadCallback<FlowNews> callback, int pgn, String iCity, long id) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(pgn));
        if (!TextUtils.isEmpty(iCity))
            params.put("icity", String.valueOf((iCity)));
        params.put("id", String.valueOf(id));


        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    FlowNews flows = new FlowNews();
                    try {
                        flows = FlownewDao.parseflownews(response);
                        if(flows.msg == 1){
                            Bundle bundle = new Bundle();
                            bundle.putInt("sum", flows.sum);
                            NContext.getInstance().getNotificationCenter().postNotification("NEW_MESSAGE", bundle);
                        }
                        if (flows.imsg == 1) {
                            NContext.getInstance().getNotificationCenter().postNotification("interest_change", null);

                        }
                    } catch (Exception e) {

                    }

                    callback.onSuccess(flows);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u8d44\u8baf\u5217\u8868\u5931\u8d25:" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_loc"), params, listener, errorListener, false, false);
    }

    
    /**
     * Fetches text from a caller-supplied URL with caller-supplied string parameters; no MustParam
     * fields are added. The body goes to onSuccess unchanged and is then written to the error log
     * in full.
     */
    public void getH5WebSourceStr(DownloadCallback<String> callback, String url, Map<String, String> params) {
        Listener<String> successListener = new Listener<String>() {
            @Override
            public void onResponse(String html) {
                if (callback != null && html != null) {
                    callback.onSuccess(html);
                    LogFactory.createLog().e("取到的H5的 内容:" + html);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure(error.getMessage());
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        // Uses requestString, so the reply is never treated as JSON, and any text body, such as an
        // HTML page, reaches onSuccess unchanged.
        volleyHttp.requestString(0, url, params,successListener,errorListener,false,true);
    }

    /**
     * Fetches the configuration; on error the listener receives null.
     */
    public void getConfig(final Listener<JSONObject> listener) {
        // The caller's listener receives successful replies directly, with no parsing or code
        // check in this class, so it must examine the code itself; hash is always the same fixed
        // string.
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("hash", "12312");

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogFactory.createLog().e("VolleyError:" + error);
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_getcfg"), params, listener, errorListener, false, true);
    }

    /**
     * Loads the detail of one item: info_id goes out as id and p as type. Only JSONException is
     * caught around parsedetail, and in that case an empty FlowNewsDetail is substituted so
     * onSuccess still runs.
     */
    public void getDetailInfo(final DownloadCallback<FlowNewsDetail> callback, String info_id, int p) {

        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("id", String.valueOf(info_id));
        params.put("type", String.valueOf(p));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (callback != null && response != null) {
                    FlowNewsDetail mFlowNewsDetail =null;
                    try{
                        mFlowNewsDetail = FlownewDao.parsedetail(response);
                    }catch (JSONException e){
                        mFlowNewsDetail = new FlowNewsDetail();
                        e.printStackTrace();
                    }
                    callback.onSuccess(mFlowNewsDetail);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure(error.getMessage());
                } else {
                    log.e("callback is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_i"), params, listener, errorListener, false, false);


    }


    /**
     * Returns the interest labels in types, converting each element with toString; for example,
     * ["tech", 5] gives ["tech", "5"]. A code other than 200 delivers an empty list through
     * onSuccess. An exception from getInt or getJSONArray lands in the empty catch, and then no
     * callback method is called.
     */
    public void getInterests(final DownloadCallback<List<String>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    List<String> labels = new ArrayList<>();
                    try {

                        if (response.getInt("code") == 200) {
                            JSONArray jsonArray = response.getJSONArray("types");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String v = jsonArray.get(i).toString();
                                labels.add(v);
                            }
                        }

                        callback.onSuccess(labels);
                    } catch (Exception e) {

                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and reported to the callback.
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure(error.toString());
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_geti"), params, listener, errorListener, false, false);

    }

    /**
     * Uploads the given array as the info string and only logs the outcome. There is no callback,
     * and a 200 code produces nothing more than a log line.
     */
    public void upPer(JSONArray jsonArray) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("info", jsonArray.toString());

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.e("\u4e0a\u4f20\u6027\u80fd\u8fd4\u56de\uff1a" + response);
                Result r = Result.parse(response);
                if (r != null) {
                    if (200 == r.code) {
                        log.e("\u4e0a\u4f20\u6027\u80fd\u8fd4\u56de\u6210\u529f\uff0c\u6e05\u9664");
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    log.e("error is null !!!");
                } else {
                    log.e("VolleyError:" + error);
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_upfun"), params, listener, errorListener, false, false);
    }

    /**
     * Sends to a URL the caller gives, with the caller's success listener. The local error
     * listener logs only when Volley passes it a null error, so non-null errors leave no log line
     * here.
     */
    public void upInOutPiflowScreen(JSONArray jsonArray, Listener<JSONObject> listener , String jsonPathUrl) {
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("info", jsonArray.toString());
        log.e("\u6ed1\u5165\u6ed1\u51fa\u4e0a\u4f20\u7684json\uff1a" + jsonArray.toString());
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    log.e("error is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, jsonPathUrl, params, listener, errorListener, false, false);
    }
    
    /**
     * Registers or refreshes a third-party login. account_type is sent as state and type as type,
     * and cid is added only when MustParam already holds a non-empty one. On reply, the ltk field
     * is stored as the local token before onSuccess, but only when a callback is given. A reply
     * without ltk logs the JSONException and still reaches onSuccess.
     */
    public void updateAccount(final DownloadCallback<JSONObject> callback, int account_type, int type, String openid, String tokens, String refreshtoken, String headurl, String nick) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("type", String.valueOf(type));
        params.put("openid", openid);
        params.put("tokens", tokens);
        params.put("refreshtoken", refreshtoken);
        params.put("state", String.valueOf(account_type));
        params.put("headurl", headurl);
        params.put("nick", nick);
        if(!TextUtils.isEmpty(mustParam.getCid())){
            params.put("cid", mustParam.getCid());
        }


        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Calls toString on the reply before any null check, so the reply is assumed to be
                // present here.
                log.e("comm, \u4e0a\u4f20\u8d26\u6237\u4fe1\u606f\u8fd4\u56de\uff1a" + response.toString());
                if(callback != null){
                    try{
                        mustParam.setLocalToken(response.getString("ltk"));
                    }catch (JSONException e){
                        log.e(e);
                    }
                    callback.onSuccess(response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        // Passes true, false as trailing flags, the pair used by both account calls and by no
        // other method in this class.
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uac"), params, listener, errorListener, true, false);
    }

    /**
     * Same as updateAccount, except that cid comes from the argument and is always put, even when
     * null or empty, and the request goes to the xz_uacc key.
     */
    public void updateAccountCid(final DownloadCallback<JSONObject> callback, int account_type, int type, String openid, String tokens, String refreshtoken, String headurl, String nick, String cid) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("type", String.valueOf(type));
        params.put("openid", openid);
        params.put("tokens", tokens);
        params.put("refreshtoken", refreshtoken);
        params.put("state", String.valueOf(account_type));
        params.put("headurl", headurl);
        params.put("nick", nick);
        params.put("cid", cid);


        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.e("comm, \u4e0a\u4f20\u8d26\u6237\u4fe1\u606f\u8fd4\u56de\uff1a" + response.toString());
                if(callback != null){
                    try{
                        mustParam.setLocalToken(response.getString("ltk"));
                    }catch (JSONException e){
                        log.e(e);
                    }
                    callback.onSuccess(response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uacc"), params, listener, errorListener, true, false);
    }


    /**
     * @param callback
     * @param info_id
     * @param info_type
     * @param like
     */
    public void updateInfoOperate(final DownloadCallback<Result> callback, String info_id, int info_type, final int like) {

        // Sends a like or unlike for one item, with info_type and like as decimal strings. The
        // reply is judged by Result.code: 200 calls onSuccess with the parsed Result, and any
        // other code calls onFailure with the raw JSON text. When Result.parse returns null, the
        // listener returns without calling the callback.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", info_id);
        params.put("type", String.valueOf(info_type));
        params.put("like", String.valueOf(like));

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                log.i("info operate update:" + response);
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }

                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_unlike"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param info_id
     * @param info_type
     * @param report
     */
    public void updateInfoReport(final DownloadCallback<Result> callback, String info_id, int info_type, final int report) {

        // Uses the same reply handling as updateInfoOperate, but reports an item with the report
        // value instead of like, and sends to xz_uirep.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", info_id);
        params.put("type", String.valueOf(info_type));
        params.put("report", String.valueOf(report));

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                log.i("info report update:" + response);
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }

                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uirep"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param id
     * @param type
     * @param value
     * @param value2
     */
    public void updateComm(final DownloadCallback<ReturnComment> callback, long id, final int type, String value, String value2) {

        // Posts the comment text as content for item id, and passes value2 to requestJsonObj as an
        // extra final argument. A reply with code 200 is parsed into ReturnComment. Any other code
        // sends the whole reply text to onFailure, and a JSONException sends its toString.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", String.valueOf(id));
        params.put("content", value);
        RetransmissinIdType.getTypeID(String.valueOf(id), RetransmissinIdType.COMMINT);

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {
                        if (200 == response.getInt("code")) {
                            ReturnComment r = ActionDao.parsecomment(response);
                            if (callback != null) {
                                callback.onSuccess(r);
                            }
                            return;
                        } else {
                            String declar = "" + response;
                            callback.onFailure(declar);
                        }
                    } catch (JSONException e) {
                        callback.onFailure(e.toString());
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_review"), params, listener, errorListener, false, false, value2);
    }


    /**
     * @param callback
     * @param s
     * @param p
     * @param type
     * @param value
     */
    public void getComm(final DownloadCallback<List<Comment>> callback, String s, int p, final int type, String value) {
        // Loads one page of comments for item s. title and commnum from the top level are copied
        // into every parsed Comment; for example, commnum 12 with three entries in info gives
        // three comments that each have commnum 12. A missing or empty info array delivers an
        // empty list. A code other than 200 skips the block, and then no callback method is
        // called.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", String.valueOf(s));
        params.put("page", String.valueOf(p));
        params.put("type", String.valueOf(type));


        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (callback != null && response != null) {
                    try {
                        if (200 == response.getInt("code")) {
                            // The initial capacity of 3 only sizes the backing array; the list
                            // grows as entries are added.
                            List<Comment> comments = new ArrayList<Comment>(3);
                            String title = null;
                            int commentNum = 0;
                            if (response.has("title")) {
                                title = response.getString("title");
                            }
                            if (response.has("commnum")) {
                                commentNum = response.getInt("commnum");
                            }


                            if (response.has("info")) {
                                JSONArray array = response.getJSONArray("info");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject mObject = array.getJSONObject(i);
                                        Comment comment = AccountDao.parsecomment(mObject);
                                        comment.title = title;
                                        comment.commnum = commentNum;
                                        LogFactory.createLog().e("dbg, ----commnum-" + commentNum);
                                        comments.add(comment);
                                    }
                                }
                            }

                            if (callback != null) {
                                callback.onSuccess(comments);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        callback.onFailure(e.getMessage());
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        // value goes to requestJsonObj as the extra final argument, in the same place where
        // updateComm passes value2.
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qcomm"), params, listener, errorListener, false, false, value);
    }

    /**
     * @param callback
     * @param s
     * @param type
     * @param comment_id
     */
    public void updatePraise(final DownloadCallback<Result> callback, long s, final int type, long comment_id) {
        // Likes a comment. typeID is derived from the item id and AGREE_SUPPORT, and that one ID
        // ties together the stored retransmission record, the request and the failure notice.
        // Success delivers null, not a Result, so callers must not dereference the argument.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", String.valueOf(s));
        params.put("type", String.valueOf(type));
        params.put("commid", String.valueOf(comment_id));
        final String typeID = RetransmissinIdType.getTypeID(String.valueOf(s), RetransmissinIdType.AGREE_SUPPORT);

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (200 == response.getInt("code")) {

                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(response.toString());
                    }
                } catch (JSONException e) {
                    callback.onFailure(e.toString());
                }

            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }

            }
        };
        // The record is stored before the request is queued, so it exists even if the request
        // fails at once. requestJsonObjPost also receives the retransmission helper's listener
        // alongside this method's own listener.
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_upr");
        volleyHttp.requestJsonObjPost(AppConfig.getURL("xz_upr"), params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * Loads a page of the user's own comments from the info array. When info is missing or
     * malformed, the JSONException path falls back to the top-level code: 200 gives
     * onSuccess(null), for example for {"code":200} with no info, and any other code gives
     * onFailure.
     */
    public void getMyComment(int page, DownloadCallback<List<MyComment>> callback, String tag) {
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(page));
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        Listener<JSONObject> responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(callback != null && response != null){
                    try {
                        JSONArray array = response.getJSONArray("info");
                        List<MyComment> comments = new ArrayList<MyComment>();
                        int length = array.length();
                        log.i("length: " + length);
                        for (int i = 0; i < length; i++) {
                            comments.add(MyComment.parse(array.getJSONObject(i)));
                        }
                        callback.onSuccess(comments);
                    } catch (JSONException e) {
                        // Parsed again here only to tell "no list but code 200" apart from an
                        // actual failure.
                        Result r = Result.parse(response);
                        if(r == null){
                            log.i("result is null !");
                            return;
                        }
                        if(200 == r.code){
                            callback.onSuccess(null);
                        }else{
                            callback.onFailure("array info jason error");
                        }
                        
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };    
        
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qicomm"), params, responseListener, errorListener, false, false, tag);

    }

    /**
     * Reports one comment. The parsed Result goes to onSuccess whatever its code, even when
     * Result.parse returns null, so callers must check the code themselves.
     */
    public void updateCommentReport(final DownloadCallback<Result> callback, String info_id, int info_type, String comment_id, int reportType,
                                    String tag) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", info_id);
        params.put("type", String.valueOf(info_type));
        params.put("commid", comment_id);
        params.put("report", String.valueOf(reportType));

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (callback != null && response != null) {
                    Result r = Result.parse(response);
                    callback.onSuccess(r);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_urep"), params, listener, errorListener, false, false, tag);

    }


    /**
     * Adds an item to favourites. The request URL is built from AppConfig.HOST and a fixed path,
     * while the retransmission record is stored under the xz_ucoll key; the two are set
     * separately. The typeID is built from an empty id, not from info_id.
     */
    public void updateCollect(final DownloadCallback<Result> callback, final String info_id) {
        Map<String, Object> params = new HashMap();
        mustParam.mappingParams(params);
        params.put("contentId", info_id);
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.INFORMATION_COLLECTION);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.i(response.toString());
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !!!");
                        return;
                    }

                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_ucoll");
        // The URL comes from AppConfig.HOST plus a path rather than from a getURL key, so changing
        // the getURL mapping has no effect on this request.
        volleyHttp.requestJsonObjPost(AppConfig.HOST + "gateweb/user/collect", params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }


    /**
     * Fetches a page of favourites, sending page as pageNum. With code 200 the list comes from
     * parsemoreflow. A JSONException there still delivers the empty list created beforehand, so
     * onSuccess is called in that case too.
     */
    public void getCollectList(final DownloadCallback<List<FlowNewsinfo>> callback, int page) {
        Map<String, Object> params = new HashMap();
        mustParam.mappingParams(params);
        params.put("pageNum", String.valueOf(page));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.i(response.toString());
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    log.i("response: " + response);
                    if(200 == r.code){
                        List<FlowNewsinfo> ADs = new ArrayList<FlowNewsinfo>();
                        try {
                            ADs = FlownewDao.parsemoreflow(response);
                        } catch (JSONException e) {
                            log.i("result is null !");
                        }
                        callback.onSuccess(ADs);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.HOST + "gateweb/user/getCollectList", params, listener, errorListener, false, false);

    }


    /**
     * Removes one favourite by contentId, while deleteFavs below sends contentIds to a batch path.
     * Both store their retransmission record under the xz_dcoll key and the INFORMATION_CANCEL
     * type, even though their request URLs differ.
     */
    public void deleteFav(String contentTypes, final DownloadCallback<Result> callback) {
        Map<String, Object> params = new HashMap();
        mustParam.mappingParams(params);
        params.put("contentId", contentTypes);
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.INFORMATION_CANCEL);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    Result r = Result.parse(response);
                    
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }

                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_dcoll");
        volleyHttp.requestJsonObjPost(AppConfig.HOST + "gateweb/user/cancelCollect", params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * Batch form of deleteFav. The contentIds string is passed through unchanged, so its format is
     * whatever the caller built.
     */
    public void deleteFavs(String contentType, final DownloadCallback<Result> callback) {
        Map<String, Object> params = new HashMap();
        mustParam.mappingParams(params);
        params.put("contentIds", contentType);
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.INFORMATION_CANCEL);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_dcoll");
        volleyHttp.requestJsonObjPost(AppConfig.HOST + "gateweb/user/cancelCollectBatch", params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * @param callback
     * @param p
     */
    public void getReadingList(final DownloadCallback<List<FlowNewsinfo>> callback, int p) {
        // Loads a page of reading history. The reply is parsed as a flow, and only its newsBlocks
        // list is delivered. A null FlowNews or null newsBlocks becomes onFailure with the raw
        // reply, so onSuccess only ever gets a non-null list.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(p));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.i("MyReading, response: " + response.toString());
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    if(200 == r.code){
                        // parseflownews is called here outside any try block, as it is in
                        // getMessage and the search and RSS list calls, so it throws no checked
                        // exception.
                        FlowNews flows =  FlownewDao.parseflownews(response);
                        
                        if(flows == null || flows.newsBlocks == null){
                            callback.onFailure(response.toString());
                        }else{
                            List<FlowNewsinfo> ADs = flows.newsBlocks;
                            callback.onSuccess(ADs);
                        }
                        
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qireaded"), params, listener, errorListener, false, false);

    }


    /**
     * @param infos
     * @param callback
     */
    public void deleteMyReading(String infos, final DownloadCallback<Result> callback) {
        // Deletes reading-history entries, sending infos unchanged as info. It follows the same
        // retransmission steps as the other write calls, with the DELETE_READING type and the
        // xz_dmyread key, which also supplies the request URL.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", infos);
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.DELETE_READING);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }

                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_dmyread");
        volleyHttp.requestJsonObjPost(AppConfig.getURL("xz_dmyread"), params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * @param pageNumber
     * @param callback
     */
    public void getMessage(int pageNumber, final DownloadCallback<FlowNews> callback) {
        // Loads a page of messages, parsed with the same parseflownews as the feeds; a null parse
        // result becomes onFailure with the raw reply text.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("pgn", String.valueOf(pageNumber));

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    if(200 == r.code){
                        FlowNews news = FlownewDao.parseflownews(response);
                        if (news != null) {
                            FlowNews as = news;
                            callback.onSuccess(as);
                        } else {
                            callback.onFailure(response.toString());
                        }
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_ms"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     */
    public void getPushHeartInfo(final DownloadCallback<PushHeartInfos> callback) {
        // Polls the push endpoint. With code 200 the reply is parsed by parsePushs. On a
        // JSONException the value stays null and onSuccess(null) is still called, so callers must
        // accept a null result.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    log.i("push response is null !!!");
                }
                log.i("push JSONObject: " + response);
                if (callback != null) {
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    if(200 == r.code){
                        PushHeartInfos mFlowNews = null;
                        try {
                            mFlowNews = FlownewDao.parsePushs(response);
                        } catch (JSONException e) {
                            log.i("\u89e3\u6790\u63a8\u9001\u65b0\u95fb\u9519\u8bef\uff1a" + e);
                        }
                        log.i("\u63a8\u9001\u65b0\u95fb\uff1a" + mFlowNews);
                        callback.onSuccess(mFlowNews);
                    }else{
                        callback.onFailure(response.toString());
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };

        // The URL comes from AppConfig.getPushURL, not getURL, so the push key is looked up
        // separately from every other request in this class.
        volleyHttp.requestJsonObj(1, AppConfig.getPushURL("xz_push"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     */
    public void checkVersion(final DownloadCallback<VersionData> callback) {
        // Asks for version-update data. Code 200 parses a VersionData and delivers it. A parse
        // error or another code calls onFailure with a fixed text, and every network error is
        // reported as "time out", whatever its cause.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                log.i("\u68c0\u67e5\u7248\u672c\u5347\u7ea7\u8fd4\u56de\uff1a" + response);
                Result r = Result.parse(response);
                if(r == null){
                    log.i("result is null !");
                    return;
                }
                
                if(200 == r.code){
                    VersionData vd = null;
                    try {
                        vd = AccountDao.parseVersion(response);
                        callback.onSuccess(vd);
                    } catch (JSONException e) {
                        callback.onFailure("check version json exception:" + e.getMessage());
                    }
                }else {
                    callback.onFailure("check version fail");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure("time out");
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_cv"), params, listener, errorListener, false, false);
    }

    /**
     * Uploads reading-duration records: ActionDao.composedetail turns the list into JSON, which is
     * sent as the info string. The callback only learns the outcome, as the fixed strings
     * onSuccess, onFailure or error, and never sees the reply itself.
     */
    public void updateDetailDuration(final List<InOutPiflowScreenData> inOutPiflowScreenDatas, final DownloadCallback<String> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", ActionDao.composedetail(inOutPiflowScreenDatas).toString());

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);

                if (r != null && callback != null) {
                    if (200 == r.code)
                        callback.onSuccess("onSuccess");
                    else
                        callback.onFailure("onFailure");
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogFactory.createLog().e("VolleyError:" + error);
                callback.onFailure("error");
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_ucltm"), params, listener, errorListener, false, false);
    }

    /**
     * Same reporting pattern as updateDetailDuration, with the strings composed by exposuredetail
     * and sent to xz_pv.
     */
    public void updateDetailExposure(final List<String> exposureStr, final DownloadCallback<String> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", ActionDao.exposuredetail(exposureStr).toString());

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);

                if (r != null && callback != null) {
                    if (200 == r.code)
                        callback.onSuccess("onSuccess");
                    else
                        callback.onFailure("onFailure");
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogFactory.createLog().e("VolleyError:" + error);
                callback.onFailure("error");
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_pv"), params, listener, errorListener, false, false);
    }



    /**
     * Same reporting pattern for H5 page load times, composed by composeh5 and sent to
     * xz_openh5tm.
     */
    public void updateDetailH5LoadTime(final List<H5LoadTimeModel> h5LoadtimeData, final DownloadCallback<String> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", ActionDao.composeh5(h5LoadtimeData).toString());

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);

                if (r != null && callback != null) {
                    if (200 == r.code)
                        callback.onSuccess("onSuccess");
                    else
                        callback.onFailure("onFailure");
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogFactory.createLog().e("VolleyError:" + error);
                callback.onFailure("error");
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_openh5tm"), params, listener, errorListener, false, false);
    }

    /**
     * Same reporting pattern for one ShareData record, composed by composeShareData and sent to
     * xz_share.
     */
    public void updateShareData(final ShareData mShareData, final DownloadCallback<String> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", ActionDao.composeShareData(mShareData).toString());

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);
                if (r != null && callback != null) {
                    if (200 == r.code)
                        callback.onSuccess("onSuccess");
                    else
                        callback.onFailure("onFailure");
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogFactory.createLog().e("VolleyError:" + error);
                callback.onFailure("error");
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_share"), params, listener, errorListener, false, false);
    }


    /**
     * @param info
     * @param contact
     * @param callback
     */
    public void userFeedback(String info, String contact, final DownloadCallback<String> callback) {

        // Sends the feedback text as finfo, plus contact details as cinfo when they are non-empty.
        // The whole map, common fields included, is logged before sending. The method then follows
        // the retransmission steps with the FEEDBACK type and the xz_feedback key, and reports the
        // outcome as fixed strings.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("finfo", info);
        if(StringUtils.isNotEmpty(contact)){
            params.put("cinfo", contact);
        }
        LogFactory.createLog().e("userFeedbackJson info:" + params.toString());
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.FEEDBACK);

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);

                if (r != null && callback != null) {
                    if (200 == r.code) {
                        callback.onSuccess("onSuccess");
                    } else {
                        callback.onFailure("onFailure");
                    }
                    log.i("\u7528\u6237\u53cd\u9988\u6570\u636e\u8fd4\u56de\uff1a" + response);
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure("error");
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_feedback");
        volleyHttp.requestJsonObjPost(AppConfig.getURL("xz_feedback"), params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * @param type
     * @param topicid
     */
    public void uploadVote(final String type, String topicid, final DownloadCallback<String> callback) {
        // Casts a vote of the given type on topicid. It logs, registers for retransmission and
        // reports fixed strings the same way userFeedback does, under the VOTE type and the
        // xz_uvote key.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("type", type);
        params.put("topicid", topicid);
        LogFactory.createLog().e("vote info:" + params.toString());
        final String typeID = RetransmissinIdType.getTypeID("", RetransmissinIdType.VOTE);

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result r = Result.parse(response);
                log.i("\u6295\u7968\u7ed3\u679c\uff1a" + response);
                if (r != null && callback != null) {
                    if (200 == r.code) {
                        callback.onSuccess("onSuccess");
                    } else {
                        callback.onFailure("onFailure");
                    }
                } else {
                    log.i("result is null or callback is null !");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    LogFactory.createLog().e("VolleyError:" + error);
                    callback.onFailure("error");
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_uvote");
        volleyHttp.requestJsonObjPost(AppConfig.getURL("xz_uvote"), params, listener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * @param num
     * @param callback
     */
    public void getVerifyCode(String num, final DownloadCallback<Result> callback) {
        // Requests a verification code for num. A reply with code 200 passes the parsed Result to
        // onSuccess. Another code calls onFailure with text built from the code; for example, code
        // 207 gives "code:207".
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("num", num);

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    // a network error is still reported as success
                    Result r = new Result();
                    // The synthetic Result sets only code; its other fields keep their defaults.
                    r.code = 200;
                    callback.onSuccess(r);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    Result r = Result.parse(response);
                    if (r == null) {
                        log.i("result is null !");
                        return;
                    }

                    if (200 == r.code) {
                        callback.onSuccess(r);
                    } else {
                        callback.onFailure("code:"+r.code);
                    }

                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qc"), params, responseListener, errorListener, false, false);
    }


    /**
     * @param num
     * @param code
     * @param callback
     */
    public void regist(String num, String code, final DownloadCallback<User> callback) {

        // Logs in with num and code. On code 200 the reply is parsed into a User, and its ltk is
        // stored through setLocalToken before onSuccess is called. A null Result or any other code
        // calls onFailure(null), so failure handlers must accept a null message.
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("num", num);
        params.put("code", code);

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error.toString());
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    Result r = Result.parse(response);
                    if (r != null && r.code == 200) {
                        User u;
                        try {
                            u = User.parse(response);
                            mustParam.setLocalToken(u.ltk);
                            callback.onSuccess(u);
                            return;
                        } catch (JSONException e) {
                            callback.onFailure(e.toString());
                        }
                    } else {
                        callback.onFailure(null);
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_lo"), params, responseListener, errorListener, false, false);


    }
    

    /**
     * @param ltk
     * @param nickname
     * @param callback
     */
    public void upUserinfo(String ltk, String nickname, final DownloadCallback<Result> callback) {
        // Changes the nickname, sending ltk explicitly besides the common fields. Code 200 gives
        // onSuccess, and 207 gives onFailure("speical"), spelled exactly as written. Any other
        // code gives onFailure("failure").
        Map<String, Object> params = new HashMap<>();
        mustParam.mappingParams(params);
        params.put("nick", nickname);
        params.put("ltk", ltk);


        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback != null && error != null){
                    // Every network error maps to one fixed message, whatever the error.
                    callback.onFailure("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(callback != null && response != null){
                    log.e("piaccount, response upuserinfo:" + response);
                    Result r = Result.parse(response);
                    if(r == null){
                        log.i("result is null !");
                        return;
                    }
                    if(200 == r.code){
                        callback.onSuccess(r);
                    }else if (207 == r.code){
                        callback.onFailure("speical");
                    }else {
                        callback.onFailure("failure");
                    }
                }else{
                    log.e("callback or response is null !!!");
                }

            }
        };

        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uda"), params, responseListener, errorListener, false, false);


    }

    
    /**
     * @param callback
     */
    public void getFlashAd(final DownloadCallback<FlashAd> callback) {
        // Fetches the splash advert. AccountDao.parsead reads the reply without a code check, and
        // a JSONException becomes onFailure with the exception text.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback != null && error != null){
                    callback.onFailure(error.toString());
                }else{
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {
                        FlashAd ad = AccountDao.parsead(response);
                        callback.onSuccess(ad);
                    } catch (JSONException e) {
                        callback.onFailure(e.toString());
                        log.i("JSONException e: " + e.toString());
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_flash"), params, responseListener, errorListener, false, false);
    }

    /**
     * @param callback
     */
    public void getHotLabelList(final DownloadCallback<List<String>> callback) {
        // Loads hot search labels from info and drops empty strings; for example, ["a","","b"]
        // gives ["a","b"]. A non-200 code, or a JSONException part way through, still calls
        // onSuccess with whatever was collected, which may be an empty list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    List<String> labels = new ArrayList<String>();
                    try {
                        if (response.getInt("code") == 200) {
                            JSONArray jsonArray = response.getJSONArray("info");
                            String v ;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                v = jsonArray.get(i).toString();
                                if(!TextUtils.isEmpty(v))
                                    labels.add(v);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onSuccess(labels);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error.getMessage());
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_sh"), params, listener, errorListener, false, false);
    }


    /**
     * @param key
     * @param page
     * @param callback
     */
    public void getSearchResultList(String key, int page, final DownloadCallback<FlowNews> callback) {

        // key and page are put before mappingParams runs, the reverse of most methods here, so a
        // common field with the same name would replace them. The reply goes straight through
        // parseflownews with no code check.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("page", String.valueOf(page));
        mustParam.mappingParams(params);


        Listener responseListener = new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (callback != null && response != null) {
                    FlowNews mFlowNews = FlownewDao.parseflownews(response);
                    callback.onSuccess(mFlowNews);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    log.e("VolleyError:" + error);
                    callback.onFailure(error.getMessage());
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_se"), params, responseListener, errorListener, false, false);


    }

    
    /**
     * Builds info by string concatenation instead of JSONObject; for example, gender 1 gives
     * {"gender": 1}. The caller's listeners are used directly, so handling the reply and any error
     * is up to them.
     */
    public void updateUserGender(int gender, Listener<JSONObject> listener , ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("info", "{\"gender\": " + String.valueOf(gender) +"}");
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_uguide"), params, listener, errorListener,false,false);
    }

    /**
     * @param callback
     * @param infoId
     * @param attitude
     */
    public void uploadAttitude(final DownloadCallback<Result> callback, String infoId, final int attitude){
        // Sends an attitude value for item infoId, with retransmission under the ATTITUDE type and
        // a typeID built from infoId. Codes 200 and 102 both count as success and deliver the
        // Result. Any other code calls onFailure with the fixed text "check version fail".
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", infoId);
        params.put("att", String.valueOf(attitude));
        final String typeID = RetransmissinIdType.getTypeID(infoId, RetransmissinIdType.ATTITUDE);

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onFailure("error :" + error);
                    RetransmissinHelp.getInstance(context).callback.onFailureSource("error :" + error, typeID);
                } else {
                    log.e("callback or error is null !!!");
                }
            }
        };
        Listener responseListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                
                    Result r = Result.parse(response);
                    if (r == null) {
                        log.i("result is null !");
                        return;
                    }

                    if (200 == r.code) {
                        callback.onSuccess(r);
                    }else if(102 == r.code){
                        callback.onSuccess(r);
                    }else {
                        callback.onFailure("check version fail");
                    }
            }
        };
        
        RetransmissinIdType.addRetransmissinToSQL(context, typeID, params, "xz_att");
        volleyHttp.requestJsonObjPost(AppConfig.getURL("xz_att"), params, responseListener, RetransmissinHelp.getInstance(context).listener, errorListener, false, false, typeID);
    }

    /**
     * @param hash
     * @param callback
     */
    public void getRssInfos(long hash, final DownloadCallback<JSONObject> callback) {
        // Passes the raw reply to onSuccess and the error message to onFailure, with no parsing or
        // code check; hash is sent as a decimal string.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("hash", String.valueOf(hash));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qsou"), params, listener, errorListener, false, false);

    }


    /**
     * @param callback
     * @param id
     * @param pgn
     */
    public void getRssInfoList(final DownloadCallback<FlowNews> callback, long id, int pgn) {
        // Loads a page of one RSS source's items, parsed with parseflownews and delivered without
        // a code check.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("id", String.valueOf(id));
        params.put("pgn", String.valueOf(pgn));


        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                FlowNews flows = FlownewDao.parseflownews(response);

                callback.onSuccess(flows);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qsi"), params, listener, errorListener, false, false);
    }


    /**
     * @param callback
     */
    public void getSubsRssinfos(final DownloadCallback<List<RssInfo>> callback) {
        // Loads the user's subscribed RSS sources through parseRSSListMine and delivers the list
        // without a code check.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {

                    ArrayList<RssInfo> list = RSSPackageDao.parseRSSListMine(response);
                    callback.onSuccess(list);

                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qsubs"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param id
     * @param subs
     */
    public void addOrDeleteSubs(final DownloadCallback<Result> callback, int id, boolean subs) {
        // Wraps one change in a one-element array; for example, id 5 with subs true gives
        // info=[{"id":"5","sub":"1"}], with the id sent as a string inside the JSON.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("sub", subs ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(jsonObject);
        params.put("info", String.valueOf(array));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Result r = Result.parse(response);
                if (r == null) {
                    log.i("result is null !");
                    return;
                }
                if (200 == r.code) {
                    callback.onSuccess(r);
                } else {
                    callback.onFailure(response.toString());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_usous"), params, listener, errorListener, false, false);

    }


    /**
     * @param callback
     * @param rssInfoList
     */
    public void addOrDeleteSubs(final DownloadCallback<Result> callback, ArrayList<RssInfo> rssInfoList) {
        // Batch form: each RssInfo adds one object, whose sub value comes from isSubs(), and an
        // empty list sends info=[]. An item whose put throws is logged and left out, and the
        // remaining items are still sent.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        int size = rssInfoList.size();
        for (int i = 0; i < size; i++) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(rssInfoList.get(i).id));
                jsonObject.put("sub", rssInfoList.get(i).isSubs() ? "1" : "0");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.put("info", String.valueOf(array));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Result r = Result.parse(response);
                if (r == null) {
                    log.i("result is null !");
                    return;
                }

                if (200 == r.code) {
                    callback.onSuccess(r);
                } else {
                    callback.onFailure(response.toString());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_usous"), params, listener, errorListener, false, false);
    }


    /**
     * @param callback
     */
    public void getRssRecommend(final DownloadCallback<RSSRecommend> callback) {
        // Fills an RSSRecommend using two parsers on the same reply. If the first one throws, the
        // second is skipped, and any exception still ends in onSuccess with a partly or wholly
        // empty object.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    RSSRecommend rc = new RSSRecommend();
                    try {
                        rc.mRssInfoList = RSSPackageDao.parseRSSList(response);
                        rc.mRSSClassifyList = RSSClassifyDao.parseRSSClassifyList(response);
                    } catch (Exception e) {
                    }
                    callback.onSuccess(rc);

                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qrssrec"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param type
     */
    public void getRssClassifyDetail(final DownloadCallback<List<RssInfo>> callback, int type) {
        // Loads the RSS sources of one category, sending type as a decimal string, and parses the
        // reply with parseRSSListClassifyDetail.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("type", String.valueOf(type));

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {

                    ArrayList<RssInfo> list = RSSPackageDao.parseRSSListClassifyDetail(response);
                    callback.onSuccess(list);
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qcrss"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param num
     * @param oid
     * @param p
     * @param rssId
     */
    public void getAllRssInfoList(final DownloadCallback<FlowNews> callback, int num, long oid, int p, String rssId) {
        // Uses the same xz_qasi key as querySuFlows but sends different fields (num, oid, page and
        // rss), and has none of its notification side effects.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("num", String.valueOf(num));
        params.put("oid", String.valueOf(oid));
        params.put("page", String.valueOf(p));
        params.put("rss", rssId);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                FlowNews flows = FlownewDao.parseflownews(response);
                callback.onSuccess(flows);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qasi"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     */
    public void getDefaultRss(final DownloadCallback<RssDefault> callback) {
        // Parses the reply with RssDefault.parse and delivers the result without a code check.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RssDefault rd = RssDefault.parse(response);
                callback.onSuccess(rd);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qgr"), params, listener, errorListener, false, false);

    }


    /**
     * @param callback
     */
    public void getHotRss(final DownloadCallback<List<Integer>> callback) {
        // Collects the integers in rssids; for example, [3,7] gives a list holding 3 and 7. A
        // reply without code calls onFailure(""). A code other than 200, or an exception while
        // reading, ends with no callback call.
        HashMap<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);

        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response.has("code")) {
                    try {
                        if (response.getInt("code") == 200) {
                            JSONArray JSONArray = response.getJSONArray("rssids");
                            List<Integer> rssids = new ArrayList<Integer>();
                            for (int i = 0; i < JSONArray.length(); i++) {
                                rssids.add(JSONArray.getInt(i));
                            }

                            callback.onSuccess(rssids);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    callback.onFailure("");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_qhr"), params, listener, errorListener, false, false);
    }


    /**
     * @param cityName
     * @param callback
     */
    public void getCityWeather(final String cityName, final DownloadCallback<WeatherModel> callback) {
        // Fetches weather for cityName. On code 200, WeatherTools saves the raw reply, the fetch
        // time and the city name before the parsed WeatherModel is delivered. A reply without code
        // calls onFailure. A non-200 code, or an exception while saving or parsing, ends with no
        // callback call.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        params.put("icity", String.valueOf(cityName));
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    if (response.has("code")) {
                        try {
                            if (response.getInt("code") == 200) {
                                WeatherTools.saveWeatherInfo(context, response);
                                WeatherTools.saveWeatherTime(context);
                                WeatherTools.saveWeatherCityName(context, cityName);
                                callback.onSuccess(WeatherTools.parseWeatherModel(context, response));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        callback.onFailure("get city weather failure");
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("get city weather failure\uff1a" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_wea"), params, listener, errorListener, false, false);
    }


    /**
     * @param callback
     * @param key
     * @param page
     */
    public void getSearchResult(final DownloadCallback<SearchResult> callback, String key, int page) {

        // Searches by key and page, with mappingParams running after both are put. Any exception
        // from ParseSearchResult becomes onFailure with a fixed message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("key", String.valueOf(key));
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {
                        SearchResult searchResult = SearchResultDao.ParseSearchResult(response);
                        callback.onSuccess(searchResult);
                    } catch (Exception e) {
                        callback.onFailure(" \u83b7\u53d6\u641c\u7d22\u7ed3\u679c\u5931\u8d25");
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u641c\u7d22\u7ed3\u679c\u5931\u8d25\uff1a" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_sea"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param key
     * @param page
     */
    public void getSearchRSSResult(final DownloadCallback<ArrayList<RssInfo>> callback, String key, int page) {

        // Same flow as getSearchResult, but for RSS sources: the reply is parsed by
        // parseSearchRSSList and the request goes to xz_smr.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("key", String.valueOf(key));
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {

                        ArrayList<RssInfo> list = RSSPackageDao.parseSearchRSSList(response);

                        callback.onSuccess(list);
                    } catch (Exception e) {
                        callback.onFailure(" \u83b7\u53d6\u641c\u7d22\u7ed3\u679c\u5931\u8d25");
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u641c\u7d22\u7ed3\u679c\u5931\u8d25\uff1a" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_smr"), params, listener, errorListener, false, false);
    }

    /**
     * @param callback
     * @param key
     */
    public void getAutoWords(final DownloadCallback<AutoWords> callback, String key) {

        // Requests completion words for the typed text, which is sent as word. Any parse error
        // becomes onFailure with a fixed message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("word", String.valueOf(key));

        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {
                        AutoWords autoWord = DiscoverDao.ParseAutoWords(response);
                        callback.onSuccess(autoWord);
                    } catch (Exception e) {
                        callback.onFailure(" \u83b7\u53d6\u641c\u7d22\u83b7\u53d6\u5339\u914d\u8bcd\u7ed3\u679c\u5931\u8d25");
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("\u83b7\u53d6\u641c\u7d22\u83b7\u53d6\u5339\u914d\u8bcd\u5931\u8d25\uff1a" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_su"), params, listener, errorListener, false, false);
    }

    public void logout(final DownloadCallback<String> callback) {

        // Code 200 calls onSuccess("onsuccess") and another code calls onFailure, while a reply
        // whose code cannot be read is only logged. This method leaves the uid and token stored in
        // MustParam untouched.
        Map<String, Object> params = new HashMap<String, Object>();
        mustParam.mappingParams(params);
        Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null && response != null) {
                    try {
                        if(response.getInt("code") == 200)
                            callback.onSuccess("onsuccess");
                        else callback.onFailure("logout failure");
                    } catch (Exception e) {
                        log.e(e.toString());
                    }
                } else {
                    log.e("callback or response is null !!!");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("logout error \uff1a" + error);
                callback.onFailure(error.toString());
            }
        };
        volleyHttp.requestJsonObj(1, AppConfig.getURL("xz_logout"), params, listener, errorListener, false, false);
    }



    /**
     * Sends a text request to a caller-supplied URL with a null parameter map and no MustParam
     * fields; both success and failure are only logged.
     */
    public void doubleClick(String url){
        Listener listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                log.e("double click response success: ");
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log.i("double click error \uff1a" + error);
            }
        };
        volleyHttp.requestString(0, url, null, listener, errorListener,false,false);

    }



    /**
     * Passes the release call to the client but keeps both the volleyHttp field and the singleton
     * as they are, so methods called afterwards still use this same client object.
     */
    public void release(){
        volleyHttp.release();
    }

}
