package com.alnedex.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

/** Operations on the database of one helper (opened on first use). */
public class DBUtil {

    private final CommonLog log = LogFactory.createLog();
    private final BasicSQLiteHelper helper;

    public DBUtil(BasicSQLiteHelper helper, Context context) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** true when the statement ran. */
    public boolean execSQL(String sql, Object[] bindArgs) {
        try {
            db().execSQL(sql, bindArgs);
            return true;
        } catch (SQLException e) {
            log.e("execSQL: " + e);
            return false;
        }
    }

    public boolean execSQL(String sql) {
        try {
            db().execSQL(sql);
            return true;
        } catch (SQLException e) {
            log.e("execSQL: " + e);
            return false;
        }
    }

    /** Row id, or -1 when the row was refused. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void release() {
        helper.close();
    }
}
