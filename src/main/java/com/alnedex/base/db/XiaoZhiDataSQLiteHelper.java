/*
 * Names the database file hotoday.db and fixes its schema version at 4, handing both to
 * BasicSQLiteHelper.
 */
package com.alnedex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnedex.core.db.BasicSQLiteHelper;

public class XiaoZhiDataSQLiteHelper extends BasicSQLiteHelper
{

    private final static String DB_NAME = "hotoday.db";

    private final static int DB_VERSION = 4;

    public XiaoZhiDataSQLiteHelper(Context context)
    {
        // The Context constructor supplies the file name and version constants.
        this(context, DB_NAME, null, DB_VERSION);
    }
	
	public XiaoZhiDataSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, DB_NAME, factory, DB_VERSION);
    }
}
