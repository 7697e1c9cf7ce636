/*
 * The base for the singleton managers, tying their lifetime to caller tags. register counts
 * registrations per tag in mMap. unRegister removes the tag outright whatever its count, and it
 * calls the subclass's release once the map is empty. clearAllRegister empties the map and
 * releases at once.
 */
package com.alnedex.se;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.HashMap;

/**
 * manager 抽象类
 */
public abstract class Manager {

    protected CommonLog log = LogFactory.createLog();
    /**
     * 记录各个注册标记的注册次数，没有标记时释放当前manager
     */
    protected HashMap<String,Integer> mMap = null;

    /**
     * 注册标记，进行引用次数加1
     * @param tag
     */
    protected void register(String tag){
        if(mMap == null){
            mMap = new HashMap<>();
        }
        if(mMap.containsKey(tag)){
            int i = mMap.get(tag);
            i++;
            mMap.put(tag,i);
        }else{
            mMap.put(tag,1);
        }
        LogFactory.createLog().i(tag + " 1mMap.size(): " + mMap.size());
    }

    /**
     * 反注册标记，移除该标记，当没有标记时调用manager的release
     * @param tag
     */
    public void unRegister(String tag){
        // The whole entry is removed, not decremented. For example, register("a") twice gives
        // {a=2}; one unRegister("a") gives {} and triggers release.
        if(mMap.containsKey(tag)){
            mMap.remove(tag);
        }
        log.i("unRegister: " + tag + ", mMap.size(): " + mMap.size());
        // Reached even for a tag that was never registered, so unregistering an unknown tag on an
        // empty map also calls release.
        if(mMap.size() <= 0){
            release();
            log.i("mMap.size() is null , release " + tag);
        }
    }

    /**
     * 清除所有注册标记
     */
    public void clearAllRegister(){
        mMap.clear();
        release();
    }


    protected abstract void release();

}
