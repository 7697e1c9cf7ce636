package com.alnedex.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public class DbTableUtils {

    /** Creates table with an "_id" key column followed by columns (written as the DAOs' upgrades write them). */
    public static void createTable(SQLiteDatabase db, String table, List<DataColumn> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (DataColumn column : columns) {
            sql.append(", ").append(column.name).append(" ").append(column.type);
            if (!column.defCanNull) {
                sql.append(" NOT NULL");
            }
            if (column.defValue != null) {
                sql.append(" DEFAULT ").append(String.valueOf(column.defValue));
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    public static void createUniqueIndex(SQLiteDatabase db, String indexName, String table, String[] columns) {
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + indexName + " ON " + table
                + " (" + TextUtils.join(",", columns) + ")");
    }
}
