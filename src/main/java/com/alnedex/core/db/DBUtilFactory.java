/*
 * Caches one DBUtil per helper factory class and parameter list. It builds the DBUtil on first
 * request and releases every cached one in release.
 */
package com.alnedex.core.db;

import android.content.Context;

import com.alnedex.core.log.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这里主要缓存了对DBUtil的操作
 *
 */
public class DBUtilFactory {
    private static HashMap<String, DBUtil> mMaps = new HashMap<String, DBUtil>();

    public static <T> DBUtil getDBUtil(Context context, Class<? extends ISQLiteHelperFactory> factoryClass, Object... params) {
        // The key is the full class name with each parameter's toString appended after an
        // underscore, e.g. factory com.x.Foo with params "user", 3 gives "com.x.Foo_user_3";
        // params must not contain null.
        String key = factoryClass.getName();
        if (params != null) {
            for (Object t : params) {
                key = key + "_" + t.toString();
            }
        }

        DBUtil dbUtil;
        synchronized (DBUtilFactory.class) {
            dbUtil = mMaps.get(key);
        }
        if (dbUtil == null) {
            // The second lookup under the lock stops two threads that both missed from building
            // two helpers for one key.
            synchronized (DBUtilFactory.class) {
                dbUtil = mMaps.get(key);
                if (dbUtil == null) {
                    try {
                        BasicSQLiteHelper sqliteHelper = factoryClass.newInstance().createSQLiteHelper(context, params);

                        dbUtil = new DBUtil(sqliteHelper, context);
                        mMaps.put(key, dbUtil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogFactory.createLog().e("getDBUtil: " + e.toString());
                    }
                }
            }
        }

        LogFactory.createLog().d("getDBUtil: " + dbUtil + " cls: " + factoryClass);
        return dbUtil;
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        // Each cached DBUtil is released before the map is cleared, so the next request builds a
        // new one.
        Iterator<Map.Entry<String, DBUtil>> iterator = mMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            DBUtil dbUtil = iterator.next().getValue();
            dbUtil.release();
        }

        mMaps.clear();
    }
}
