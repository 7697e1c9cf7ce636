package com.alnedex.se.model.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind arguments for SQLiteDatabase.execSQL(String, Object[]).
 */
public class SqlInfo {

    private List<Object> bindArgs = new ArrayList<Object>();

    public void addValue(Object value) {
        bindArgs.add(value);
    }

    public Object[] getBindArgsAsArray() {
        return bindArgs.toArray();
    }
}
