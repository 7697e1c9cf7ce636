/*
 * Builds the helper that DBUtilFactory wraps; the same params also form its cache key.
 */
package com.alnedex.core.db;

import android.content.Context;

public interface ISQLiteHelperFactory {

    public BasicSQLiteHelper createSQLiteHelper(Context context, Object... params);
}
