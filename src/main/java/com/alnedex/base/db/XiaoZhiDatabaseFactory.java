/*
 * Creates the SQLite helper for hotoday.db and registers the DAO classes whose tables it holds;
 * PushNewsDao and UploadImgDao get their DBUtil by passing this class to DBUtilFactory.
 */
package com.alnedex.base.db;

import android.content.Context;

import com.alnedex.core.db.BasicSQLiteHelper;
import com.alnedex.core.db.ISQLiteHelperFactory;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

public class XiaoZhiDatabaseFactory implements ISQLiteHelperFactory {

    private CommonLog log = LogFactory.createLog();


    @Override
    public BasicSQLiteHelper createSQLiteHelper(Context context, Object... params) {
        // Registers five DAO classes by class object; a DAO not listed here is not registered with
        // this helper, and the log line runs after all registrations.
        XiaoZhiDataSQLiteHelper sqLiteHelper = new XiaoZhiDataSQLiteHelper(context);
        sqLiteHelper.registerDao(PostFailDao.class);
        sqLiteHelper.registerDao(UploadImgDao.class);
        sqLiteHelper.registerDao (GetXbIdDao.class);
        sqLiteHelper.registerDao(CommentDao.class);
        sqLiteHelper.registerDao(PushNewsDao.class);
        log.i("register dao ....");
        return sqLiteHelper;
    }
}
