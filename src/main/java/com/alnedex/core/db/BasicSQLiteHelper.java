/*
 * An SQLiteOpenHelper that keeps a set of registered DAO classes. When Android creates or upgrades
 * the database, it builds a new instance of each class by reflection and hands it the database.
 * Classes must be registered before the first open triggers onCreate or onUpgrade, or they are
 * skipped. A failing DAO is only logged, and the rest still run.
 */
package com.alnedex.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 基础的数据库操作类，这里定义好通用的接口，子类里具体实现by {@link BasicSQLiteHelper#createDaos(SQLiteDatabase)}
 *
 */
public class BasicSQLiteHelper extends SQLiteOpenHelper {
    private CommonLog log = LogFactory.createLog();

    /**
     * Being a HashSet, registering a class twice has no effect, and the order the DAOs run in is
     * not fixed.
     */
    private HashSet<Class<? extends IDatabaseDao>> mDaoClasssSet = new HashSet<Class<? extends IDatabaseDao>>();

    public BasicSQLiteHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void registerDao(Class<? extends IDatabaseDao> daoClass) {
        mDaoClasssSet.add(daoClass);
        log.d("111registerDao cls: "+daoClass);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDaos(db);
    }

    /**
     * Runs createDao on each registered class; with an empty set nothing runs.
     */
    protected void createDaos(SQLiteDatabase db) {
        Iterator<Class<? extends IDatabaseDao>> iterator = mDaoClasssSet
                .iterator();
        log.i("mDaoClasssSet.size(): "+mDaoClasssSet.size());
        while (iterator.hasNext()) {
            Class<? extends IDatabaseDao> daoClass = iterator.next();
            createDao(daoClass, db);
        }
    }

    private void createDao(Class<? extends IDatabaseDao> daoClassName,
                           SQLiteDatabase db) {
        try {
            // newInstance needs an accessible no-argument constructor, and any exception from it
            // or from createDao itself is caught below.
            daoClassName.newInstance().createDao(db);
            log.d("createDao: "+daoClassName);
        } catch (Exception e) {
            log.e("createDao: "+e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDaos(db, oldVersion, newVersion);
    }

    /**
     * Each DAO gets the same old and new version numbers and chooses its own migration steps.
     */
    protected void upgradeDaos(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator<Class<? extends IDatabaseDao>> iterator = mDaoClasssSet
                .iterator();
        while (iterator.hasNext()) {
            Class<? extends IDatabaseDao> daoClass = iterator.next();
            upgradeDao(daoClass, db, oldVersion, newVersion);
        }
    }

    private void upgradeDao(Class<? extends IDatabaseDao> daoClassName,
                            SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            daoClassName.newInstance().upgradeDao(db, oldVersion, newVersion);
            log.d("upgradeDao: "+daoClassName);
        } catch (Exception e) {
            log.e("createDao: "+e.toString());
        }
    }

}
