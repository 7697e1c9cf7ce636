/*
 * Stores pushed news items in the PUSH_NEWS_DATA table of the database that XiaoZhiDatabaseFactory
 * builds, and reads them back as FlowNewsinfo objects. The schema comes from getColumnList, which
 * createDao uses to build the table and upgradeDao uses to add any column an older table lacks,
 * checked through isColumnExists. Reads go through queryData, which pages rows newest first, and
 * the private query, which maps each cursor row to a FlowNewsinfo. createDao and upgradeDao work
 * on the database passed in, while queryData, clearAllData and clearExpiredData go through
 * mDbUtil, which only the Context constructor sets.
 */
package com.alnedex.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnedex.core.db.DBUtil;
import com.alnedex.core.db.DBUtilFactory;
import com.alnedex.core.db.DataColumn;
import com.alnedex.core.db.DataColumn.DataType;
import com.alnedex.core.db.DbTableUtils;
import com.alnedex.core.db.IDatabaseDao;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;

import java.util.ArrayList;

public class PushNewsDao implements IDatabaseDao
{

    /**
     * Table name used by createDao, upgradeDao and the delete statements; queryData writes the
     * same name literally in its SQL, so renaming the table means changing that string too.
     */
    public final static String TABLE_NAME = "PUSH_NEWS_DATA";

    public  final static String COLUMN_ID       = "_id";
    public final static String CONTENT_ID = "content_id";
    public final static String PUSH_TITLE = "push_title";
    public final static String SOURCE = "source";
    public final static String IMG_SURL = "img_surl";
    public final static String IMG_URL = "img_url";
    public final static String LINK = "link";
    public final static String LINK_TYPE = "link_type";
    public final static String TIME = "time";

    // 添加唯一索引字段
    private final static String UNIQUE_NAME = "content_id";

    // 插入数据的语句
    private static final String INSERT_SQL = String.format(
                                             "INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?)",
             TABLE_NAME,
             CONTENT_ID,
             PUSH_TITLE,
             SOURCE,
             IMG_SURL,
             IMG_URL,
             LINK,
             LINK_TYPE,
             TIME
    );


    private CommonLog log = LogFactory.createLog();

    /**
     * Null when the object is built with the no-argument constructor, so calling queryData or the
     * clear methods on such an instance throws NullPointerException.
     */
    public DBUtil mDbUtil;


    public PushNewsDao()
    {
    }


    public PushNewsDao(Context con)
    {
        // Gets the DBUtil for the database whose helper XiaoZhiDatabaseFactory creates.
        mDbUtil = DBUtilFactory.getDBUtil(con, XiaoZhiDatabaseFactory.class);
    }


    /**
     * Returns a new list on each call; every column is TEXT except time, which is TIMESTAMP, and
     * _id is not in this list.
     */
    public ArrayList<DataColumn> getColumnList()
    {
        ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn(CONTENT_ID, DataType.TEXT, null, false));
        columns.add(new DataColumn(PUSH_TITLE, DataType.TEXT, null, false));
        columns.add(new DataColumn(SOURCE, DataType.TEXT, null, false));
        columns.add(new DataColumn(IMG_SURL, DataType.TEXT, null, false));
        columns.add(new DataColumn(IMG_URL, DataType.TEXT, null, false));
        columns.add(new DataColumn(LINK, DataType.TEXT, null, false));
        columns.add(new DataColumn(LINK_TYPE, DataType.TEXT, null, false));
        columns.add(new DataColumn(TIME, DataType.TIMESTAMP, null, false));

        return columns;
    }


    /**
     * Builds the table from getColumnList, then a unique index named content_id on the content_id
     * column, so SQLite rejects a second row with the same content_id.
     */
    @Override
    public void createDao(SQLiteDatabase db)
    {

        log.i("createDao...");

        // 创建表
        DbTableUtils.createTable(db, TABLE_NAME, getColumnList());
        // 创建索引index
        DbTableUtils.createUniqueIndex(db, "content_id", TABLE_NAME,
                new String[]{ CONTENT_ID,});
    }


    /**
     * Acts only when the version rises; for each column in getColumnList that the table lacks it
     * runs one ALTER TABLE ADD COLUMN, so columns already present are left alone and a repeated
     * upgrade adds nothing.
     */
    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVer, int newVersion)
    {
        log.d("upgradeDao oldVer: " + oldVer + " newVersion: " + newVersion);

        if (oldVer < newVersion)
        {
            boolean isCheckField = false;
            for (DataColumn column : getColumnList())
            {
                isCheckField = isColumnExists(db, TABLE_NAME, column.name);

                if (!isCheckField)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("ALTER TABLE ").append(TABLE_NAME)
                    .append(" add COLUMN ").append(column.name)
                    .append(" ").append(column.type);

                    // defCanNull false adds NOT NULL; defValue, when set, becomes the DEFAULT
                    // clause through String.valueOf.
                    if (!column.defCanNull)
                    {
                        sb.append(" NOT NULL");
                    }

                    if (column.defValue != null)
                    {
                        sb.append(" DEFAULT ").append(String.valueOf(column.defValue));
                    }

                    db.execSQL(sb.toString());
                }
            }
        }
    }


    public boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result = false;
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

        if (null != cursor)
        {
            while (cursor.moveToNext())
            {
                String name = cursor.getString(cursor.getColumnIndex("name"));

                if (columnName.equalsIgnoreCase(name))
                {
                    result = true;
                    break;
                }
            }
            cursor.close();
        }
        return result;
    }



    /**
     * aPage counts from 1: with aCount 10 and aPage 3 the offset is (3-1)*10 = 20, giving rows 21
     * to 30 ordered by time, newest first.
     */
    public ArrayList<FlowNewsinfo> queryData(int aCount, int aPage)
    {
        String sql = String.format(
                "SELECT * from PUSH_NEWS_DATA order by time desc limit %d offset %d",
                aCount,
                (aPage - 1) * aCount
        );

        log.i("queryData sql : " + sql);
        return query(sql);
    }


    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. Column indexes are
     * looked up once before the loop; a column absent from the result gives -1 and its field is
     * left unset.
     */
    private ArrayList<FlowNewsinfo> query(String sql)
    {
        ArrayList<FlowNewsinfo> result = null;
        Cursor cursor = mDbUtil.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int index_content_id = cursor.getColumnIndex(CONTENT_ID);
            int index_push_title = cursor.getColumnIndex(PUSH_TITLE);
            int index_source = cursor.getColumnIndex(SOURCE);

            int index_img_surl = cursor.getColumnIndex(IMG_SURL);
            int index_img_url = cursor.getColumnIndex(IMG_URL);
            int index_link = cursor.getColumnIndex(LINK);
            int index_link_type = cursor.getColumnIndex(LINK_TYPE);
            int index_time = cursor.getColumnIndex(TIME);

            result = new ArrayList<FlowNewsinfo>(cursor.getCount());
            do
            {
                FlowNewsinfo info = new FlowNewsinfo();
                if (index_content_id != -1)
                {
                    info.content_id = cursor.getString(index_content_id);
                }
                if (index_push_title != -1)
                {
                    info.title = cursor.getString(index_push_title);
                }
                if (index_source != -1)
                {
                    info.source = cursor.getString(index_source);
                }

                // Both image URLs go into one Imgs, stored as the only entry of list_images, which
                // is set even when both URLs are null.
                Imgs imgs = new Imgs();
                if (index_img_surl != -1)
                {
                    imgs.surl = cursor.getString(index_img_surl);
                }
                if (index_img_url != -1)
                {
                    imgs.img_url = cursor.getString(index_img_url);
                }

                info.list_images = new ArrayList<Imgs>();
                info.list_images.add(imgs);

                if (index_link != -1)
                {
                    info.url = cursor.getString(index_link);
                }
                if (index_link_type != -1)
                {
                    // link_type is kept as text in the table and converted to an int here.
                    info.link_type = FlowNewsinfo.Parser.s2int(cursor.getString(index_link_type));
                }
                if (index_time != -1)
                {
                    info.time = cursor.getString(index_time);
                }
                result.add(info);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return result;
    }


    public void clearAllData()
    {
        // Removes every row but keeps the table and its unique index.
        mDbUtil.execSQL("DELETE FROM "+ TABLE_NAME);
    }


    public void clearExpiredData()
    {
        // Current time in seconds minus seven days, 60*60*24*7 = 604800 seconds; at now =
        // 1,000,000 s the cut-off is 395,200, and rows whose time is below it are deleted,
        // compared as whole seconds.
        long overTime = System.currentTimeMillis()/1000 - 60*60*24*7;

        mDbUtil.execSQL(
                String.format("DELETE FROM %s WHERE time < %d",
                        TABLE_NAME,
                        overTime)
        );
        // 删除时间小于7天前的
    }

}
