/*
 * Contract each registered DAO class meets so BasicSQLiteHelper can run its create and upgrade
 * steps.
 */
package com.alnedex.core.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseDao {
    public void createDao(SQLiteDatabase db);

    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion);
}
