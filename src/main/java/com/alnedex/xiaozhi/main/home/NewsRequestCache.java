/*
 * Keeps the results of channel news requests in static maps keyed by scenario, so a screen that
 * registers after the response arrives still receives it. requestData2 starts at most one request
 * per key and marks it in typeMap. Each result goes to a listener from listenerMap, which then
 * clears the key, or else waits in responseMap. putRequestListener2 either delivers a waiting
 * result at once, clearing the key, or stores the listener for the pending request. On Wi-Fi,
 * successful responses also queue their list images for offline download.
 */
package com.alnedex.xiaozhi.main.home;

import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.fragment.ChannelConfig;
import com.alnedex.xiaozhi.offline.OfflineImageDownloader;
import com.alnedex.xiaozhi.offline.OfflineManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>Desc: 所有工程中使用到的请求结果的中间缓存，也是数据监听的桥梁。
 * 因为某个界面或者Fragment封装在对象中没法持久化，以至于返回
 * 的数据因为原Activity、Fragment已经被系统销毁而无法监听。为了数据能持久化回传，将
 * 数据放在如此的缓存里对监听和响应请求的数据进行分配。
 * </p>
 */
public class NewsRequestCache {
    /**
     * A key in typeMap means its request is still in flight or its result is not yet consumed; the
     * value is the last requested type.
     */
    private static HashMap<String, String> typeMap;
    private static HashMap<String, DataCallback> listenerMap;
    /**
     * Holds a JSONObject for a success or the String message for a failure; putRequestListener2
     * tells them apart by type.
     */
    private static HashMap<String, Object> responseMap; // 这里缓存的是返回请求的数据
    private static OfflineImageDownloader offlineStore = new OfflineImageDownloader();

    static {
        typeMap = new HashMap<String, String>();
        responseMap = new HashMap<String, Object>();
        listenerMap = new HashMap<String, DataCallback>();
    }

    /**
     * Shortcut that asks for 8 items with no direct callback.
     */
    public static void request(final String scenario, final String type) {
        requestData2(scenario, 8, type, null);
    }

    /**
     *
     * @param scenario 请求的场景
     * @param pageSize 一次请求多少条数据
     * @param type 请求类型
     * @param callback 收到返回数据的回调函数，可为null。无论是否设置此项，返回的数据都会交给
     *                 通过putRequestListener2注册的监听；若没有监听，则缓存在Map(responseMap)中
     */
    public static void requestData2(final String scenario, final int pageSize, final String type, final DataCallback callback) {
        if (CommonLog.isDebug) {
            LogFactory.createLog().i("requestData() - scenario =" + scenario + " pageSize = " + pageSize + " type = " + type);
        }

        final String key;
        
        // Scenarios that are not among the user's channels are all requested and stored under the
        // single fallback key, so listeners for them must register under that key to get the data.
        if (!hasUserChannel(scenario)) {
            key = "0x010100";
        } else {
            key = scenario;
        }
        
        // A second call for a key that is still present only records the new type and returns, so
        // no duplicate network request is made until removeEntry frees the key.
        if (typeMap.containsKey(key)) {
            typeMap.put(key, type);
            return;
        }

        typeMap.put(key, type);
        final ChannelConfig config = new ChannelConfig(key);
        // Passes 2 to the SDK when on Wi-Fi, otherwise 1, before each request.
        DataSdk.setStatus(NetWorkUtil.isWifiConnected(XZAplication.getInstance()) ? 2 : 1);
        DataApi.requestEventsType3(key, pageSize, config.settingsFlags, config.settingsMask, config.settingsCode, new DataCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (CommonLog.isDebug) {
                    LogFactory.createLog().i("requestData() -> onSuccess() " + key);
                }

                // The direct callback runs before the cache dispatch, whether or not a listener
                // exists.
                if (callback != null) {
                    callback.onSuccess(data);
                }

                // Wi-Fi is checked again when the response arrives; only blocks with at least one
                // list image contribute URLs.
                if (NetWorkUtil.isWifiConnected(XZAplication.getInstance())) {
                    FlowNews newsBlk = new FlowNews();
                    newsBlk.parse(data);
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    for (FlowNewsinfo info : newsBlk.newsBlocks) {
                        if (info.list_images != null && info.list_images.size() > 0) {
                            OfflineManager.composeChannelImgUrls(imgUrls, info);
                        }
                    }
                    offlineStore.enqueueDownload(imgUrls);
                }

               
                /* 这里监听到请求FlowNews的回调回来的数据，如果有订阅这个频道的Activity或者
                 * Fragment，直接执行onSuccess应用拿到的JSONObject;如果没有监听的Activity和
                 * Fragment，就将回调回来的JSON对象缓存在responseMap中 */
                if (hasListener(key)) {
                    listenerMap.get(key).onSuccess(data);
                    removeEntry(key);
                } else {
                    responseMap.put(key, data);
                }            
            }

            @Override
            public void onFail(String msg) {
                if (CommonLog.isDebug) {
                    LogFactory.createLog().i("requestData() -> onFail()" + key);
                }

                if (callback != null) {
                    callback.onFail(msg);
                }
                
                if (hasListener(key)) {
                    listenerMap.get(key).onFail(msg);
                    removeEntry(key);
                } else {
                    responseMap.put(key, msg);
                }
            }

            @Override
            public void onComplete() {
                if (CommonLog.isDebug) {
                    LogFactory.createLog().i("requestData() -> onComplete()" + key);
                }
                
                if (callback != null) {
                    callback.onComplete();
                }
                
                // onComplete is forwarded but does not clear the key; if onSuccess or onFail
                // already removed the listener, nothing is forwarded here.
                if (hasListener(key)) {
                    listenerMap.get(key).onComplete();
                }
            }
        });
    }

    /**
     * 判断scenario是不是用户的频道
     * @return 是用户的频道返回TRUE，反之FALSE
     */
    private static boolean hasUserChannel(String scenario) {
        // A null or empty scenario is never a user channel; otherwise it is matched
        // case-insensitively against each stored channel's scenarioId.
        if (TextUtils.isEmpty(scenario)) {
            return false;
        }
        
        ArrayList<UserInterest> uisList = InterestTools.getUserChannels(XZAplication.getInstance(), null);
        if (uisList != null) {
            for (UserInterest ui : uisList) {
                if (ui.scenarioId.equalsIgnoreCase(scenario)) {
                    return true;
                }                        
            }
        }
        
        return false;
    }
    

    public static void removeEntry(String key) {
        typeMap.remove(key);
        responseMap.remove(key);
        listenerMap.remove(key);
    }

    public static void clearAll() {
        typeMap.clear();
        responseMap.clear();
        listenerMap.clear();
    }

    /**
     * 判断这个场景是否已经在请求或有缓存
     */
    public static boolean hasResponse(String scenario) {
        // Checks only typeMap, so this is true both while a request is pending and while its
        // result waits.
        return typeMap.containsKey(scenario);
    }

    /**
     * 返回这个场景的请求类型，没有时返回"TypeDefault"
     */
    public static String getType(String scenario) {
        String type = typeMap.get(scenario);
        return (type == null || type.length() == 0) ? "TypeDefault" : type;
    }


    /**
     * 是否有订阅这个请求数据的监听
     */
    public  static boolean  hasListener(String key) {
        return listenerMap != null && listenerMap.containsKey(key);
    }


    public static void putRequestListener2(final String scenario, final DataCallback listener) {
        if (CommonLog.isDebug) {
            LogFactory.createLog().i("putRequestListener()" + scenario + "  response = " + responseMap.get(scenario));
        }
        // A later listener for the same scenario replaces an earlier one.
        if(TextUtils.isEmpty(scenario) || listener == null){
            return;
        }
        Object response = responseMap.get(scenario);
        // With no cached result, the listener waits for the callback set up in requestData2.
        if (response == null ) {
            // 缓存没有
            listenerMap.put(scenario, listener);
        } else {
            // The entry is cleared before delivery, so the listener can start a new request for
            // this scenario. A cached result reaches it only through onSuccess or onFail, never
            // onComplete.
            removeEntry(scenario);
            if (response instanceof JSONObject) {
                listener.onSuccess((JSONObject) response);
            } else if (response instanceof String) {
                listener.onFail((String) response);
            } 
        }
    }
}
