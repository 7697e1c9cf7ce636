package com.alnedex.datasdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of failed report uploads (datasdk_report.db). Used from the OperationThread.
 */
class ReportDataStore extends SQLiteOpenHelper {

    private static final String TABLE = "report_data";

    ReportDataStore(Context context) {
        super(context, "datasdk_report.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static class Dao {
        private static Dao instance;
        private final ReportDataStore store;

        private Dao(Context context) {
            store = new ReportDataStore(context);
        }

        static synchronized Dao getInstance() {
            if (instance == null) {
                instance = new Dao(DataSdk.appContext);
            }
            return instance;
        }

        void insert(ReportData reportData) {
            ContentValues values = new ContentValues();
            values.put("data", reportData.data);
            reportData.id = store.getWritableDatabase().insert(TABLE, null, values);
        }

        void delete(ReportData reportData) {
            store.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(reportData.id)});
        }

        /** The n most recently stored reports, newest first. */
        List<ReportData> queryLatest(int n) {
            List<ReportData> list = new ArrayList<>();
            Cursor cursor = store.getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, null, null,
                    null, null, "_id DESC", String.valueOf(n));
            try {
                while (cursor.moveToNext()) {
                    list.add(new ReportData(cursor.getLong(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }
}
