/*
 * Collects serialized events in memory as a lazily created singleton until drain hands them out as
 * one JSON array string. Once thirty or more are pending, each add asks UploadScheduler to upload
 * with trigger 7.
 */
package com.alnedex.datasdk;

import com.util.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件池
 */
class EventPool {

    private List<JSONObject> pending; // 待上传
    private static EventPool instance; // 事件池实例

    /**
     * 私有构造方法
     */
    private EventPool() {
        pending = new ArrayList<>();
    }

    /**
     * 单例获取方法
     */
    static synchronized EventPool getInstance() {
        if (instance == null) {
            instance = new EventPool();
        }
        return instance;
    }


    void add(JSONObject event) {
        // Skips null events, which the event classes return when serialization fails.
        if (event != null) {
            pending.add(event);
            DebugLog.log("DataSDK", "加入事件池：" + event.toString());
            // 日志Overlay显示
            if (DataSdk.isDebugEnabled()) {
                LogOverlay.appendLog(event);
            }
            // 长度上限数量
            if (pending.size() >= 30) {
                UploadScheduler.getInstance().onTrigger(7);
            }
        }
    }

    boolean isEmpty() {
        return pending.isEmpty();
    }

    /**
     * 排出事件池
     * @return the json array
     */
    String drain() {
        // Returns null rather than "[]" when nothing is pending.
        if (isEmpty()) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            for (JSONObject o : pending) {
                array.put(o);
            }
            // Clearing means a second drain returns null until new events arrive.
            pending.clear();
            DebugLog.log("DataSDK", array);
            return array.toString();
        }
    }
}
