/*
 * Stores and reads RSS categories and RSS entries in a SQLite file kept in the app's cache
 * "database" directory, through one shared instance from getInstance. Every public method opens
 * the file with getRssDbFile, runs its statement and closes the cursor and database before it
 * returns, so no connection is held between calls. Bulk inserts run inside a transaction. Reads
 * map rows through CursorUtils. Subscription changes rewrite every column of a matching rssInfo
 * row.
 */
package com.alnedex.se.model.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RssInfoDao {
	/**
	 * Not final, so the file name joined with the cache directory in getRssDbFile can be changed
	 * at run time.
	 */
	public static String RSS_DB_NAME = "rss.db";

	private Context mcontext;
	/**
	 * Set once and then reused, so it keeps the Context given on the first getInstance call.
	 */
	private static RssInfoDao instance;
	private CommonLog log = LogFactory.createLog();

	private RssInfoDao(Context mcontext) {
		this.mcontext = mcontext;
	}

	/**
	 * 表名
	 */
	public static final String TABLE_RSS_TYPE = "rssType";
	public static final String TABLE_RSS_INFO = "rssInfo";

	/**
	 * 数据库表的字段
	 */
	public static final String COLUM_ID = "id";
	public static final String COLUM_NAME = "name";
	public static final String COLUM_TYPEID = "typeId";
	public static final String COLUM_LOGOURLTY = "logoUrl";
	public static final String COLUM_SORT = "sort";
	
	public static final String COLUM_ITR = "itr";
	public static final String COLUM_SNUM = "snum";
	public static final String COLUM_URL = "url";
	public static final String COLUM_VURL = "vurl";
	public static final String COLUM_WID = "wid";
	public static final String COLUM_NO = "RecNo";
	public static final String COLUM_ISSUBS = "isSubs";
	public static final String COLUM_SUBTIME = "subTime";

	/**
	 * These have the same string values as the rssInfo column names above, so either set can name
	 * the rssType columns.
	 */
	public static final String COLUM_IDTy = "id";
	public static final String COLUM_NAMETY = "name";
	public static final String COLUM_TYPEIDTY = "typeId";
	public static final String COLUM_SORTTY = "sort";
	public static final String COLUM_NOTY = "RecNo";

	/**
	 * Synchronized, so concurrent first calls still build a single instance. The context is used
	 * only on the first call and ignored afterwards.
	 */
	public static synchronized RssInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new RssInfoDao(context);
		}
		return instance;

	}

	/**
	 * @return File
	 * @Description:get local file of RssDb
	 */
	private File getRssDbFile() {
		String filePath = getRssDbFilePath(mcontext);
		File file = new File(filePath, RSS_DB_NAME);
		// A missing file is only logged; the File is still returned and openOrCreateDatabase
		// creates it at that path.
		if (!file.exists()) {
			log.i("file is not exists, open fail !!! " + "filePath = "
					+ filePath + ", fileName = " + RSS_DB_NAME);
		} else {
			log.i("file is exist !!! file.length(): " + file.length());
		}
		return file;
	}

	/**
	 * @description :get the path to cache db file
	 * @param context
	 * @return path to cache db file
	 */
	private String getRssDbFilePath(Context context) {
		return SDCardUtils.getAppCacheDir(context, "database");
	}

	/**
	 * 插入到RssType表details
	 * 
	 * @param details
	 * 
	 * @return boolean
	 * 
	 */
	public boolean insertRssType(List<RssByType> details) {
		if (details != null) {
			// The open happens outside the try, so a failure to open propagates to the caller
			// instead of being logged.
			SQLiteDatabase sh = SQLiteDatabase.openOrCreateDatabase(
					getRssDbFile(), null);
			// All rows are committed together, or none are, if an exception escapes the loop.
			sh.beginTransaction();
			try {
				for (RssByType item : details) {
					ContentValues contentValues = fillContentValues(item);
					// SQLiteDatabase.insert reports a constraint error such as a duplicate key by
					// returning -1 rather than throwing, so that row is skipped and the
					// transaction still commits.
					sh.insert(TABLE_RSS_TYPE, null, contentValues);
				}
				// Reached only when the loop finished; otherwise endTransaction rolls back the
				// rows inserted so far.
				sh.setTransactionSuccessful();
			} catch (Exception e) {
				log.e("Exception e: " + e.toString());
			} finally {
				if (sh != null) {
					sh.endTransaction();
					sh.close();
				}
			}
		}
		// Returns true in every case, including null input and a rolled-back transaction.
		return true;
	}

	/**
	 * @Description: fill ContentValues with detail
	 * @param item
	 * @return ContentValues
	 */

	public ContentValues fillContentValues(RssByType item) {
		// The keys must match the rssType column names, because insert uses this map as the row.
		ContentValues cv = new ContentValues();
		cv.put(COLUM_ID, item.id);
		cv.put(COLUM_NAME, item.name);
		cv.put(COLUM_TYPEID, item.typeId);
		cv.put(COLUM_LOGOURLTY, item.logoUrl);
		cv.put(COLUM_SORT, item.sort);
		return cv;

		}

	/**
	 * 查询RssType所有Item
	 * 
	 * @return List<RssByType>
	 * 
	 */
	public List<RssByType> findAllRssType() {
		List<RssByType> list = new ArrayList<RssByType>();
		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			// Rows come back in ascending sort order; the resulting list is empty if the table has
			// no rows.
			String sql = "select * from " + TABLE_RSS_TYPE + " ORDER BY "
					+ COLUM_SORT;
			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssByType item = CursorUtils.getTypeEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			// Any failure is only logged, and the rows read before it are still returned.
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * 将ids拼接为SQL的in条件，形如(1,2,3)
	 * 
	 * @param ids
	 * @return
	 */
	private String getWhereIds(int[] ids) {
		// For {1, 2, 3} the loop adds a comma before every element except the first and gives
		// "(1,2,3)". An empty array gives "()", and a null array throws, which the callers catch
		// and log.
		StringBuffer id = new StringBuffer();
		id.append("(");
		for (int i = 0; i < ids.length; i++) {
			if (i != 0) {
				id.append(",");
			}
			id.append(ids[i]);
		}
		id.append(")");

		return id.toString();
	}

	/**
	 * @Description:find RssType By ids
	 * 
	 * @param ids
	 * @return List<RssByType>
	 */
	public List<RssByType> findRssTypeByIds(int[] ids) {
		List<RssByType> list = new ArrayList<RssByType>();
		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			// For ids {4, 7} this builds "select * from rssType where id in(4,7) ORDER BY sort".
			String sql = "select * from " + TABLE_RSS_TYPE + " where "
					+ COLUM_ID + " in" + getWhereIds(ids) + " ORDER BY "
					+ COLUM_SORT;
			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssByType item = CursorUtils.getTypeEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description:find Rss By id
	 * 
	 * @param id
	 * @return RssInfo
	 */
	public RssInfo findRssById(int id) {
		RssInfo info = null;

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_ID + " =" + id;
			cursor = sh.rawQuery(sql, null);
			// If several rows share the id, the last one read wins. The result stays null when
			// nothing matches or an error occurs.
			while (cursor.moveToNext()) {
				info = CursorUtils.getInfoEntity(cursor);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return info;
	}

	/**
	 * @Description:find Rss By ids
	 * 
	 * @param ids
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findRssByIds(int[] ids) {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			// Logs and returns an empty list if the open yields null.
			if (sh == null) {
				log.e("sh is null, open db fail !!!");
			} else {
				String sql = "select * from " + TABLE_RSS_INFO + " where "
						+ COLUM_ID + " in" + getWhereIds(ids) + " ORDER BY "
						+ COLUM_SORT;
				cursor = sh.rawQuery(sql, null);
				// Counts the matched rows, for the log only.
				log.i("cursor.getCount(): " + cursor.getCount());
				while (cursor.moveToNext()) {
					log.i("get RssInfo from DB !!!");
					RssInfo item = CursorUtils.getInfoEntity(cursor);
					list.add(item);
				}
			}
		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description:find Rss By web id
	 * 
	 * @param id
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findRssByWebId(int id) {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_WID + "=" + id;
			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssInfo item = CursorUtils.getInfoEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description:find Rssinfo By rsstype
	 * 
	 * @param rsstypeid
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findRssinfoByRsstype(int rsstypeid) {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			// Selects every entry whose typeId equals the category id, ordered by sort.
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_TYPEID + "=" + rsstypeid + " ORDER BY "
					+ COLUM_SORT;

			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssInfo item = CursorUtils.getInfoEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description:find all subscribed Rss
	 * 
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findAllSubscribeRss() {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_ISSUBS + "=1 group by " + COLUM_ID;
			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssInfo item = CursorUtils.getInfoEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description:find all subscribed Rss orderby SubTime Desc
	 * 
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findAllSubscribeRssDesc() {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			// The grouping is applied first. Then the newest subTime comes first, because of DESC.
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_ISSUBS + "=1 group by " + COLUM_ID + " ORDER BY "
					+ COLUM_SUBTIME + " DESC";
			cursor = sh.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				RssInfo item = CursorUtils.getInfoEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

	/**
	 * @Description: insert List<RssInfo> to Table RssInfo
	 * @param details
	 * @return boolean
	 */
	public boolean insert(List<RssInfo> details) {
		if (details != null) {
			// As in insertRssType, an open failure propagates and the transaction makes the batch
			// all-or-nothing for thrown errors.
			SQLiteDatabase sh = SQLiteDatabase.openOrCreateDatabase(
					getRssDbFile(), null);
			sh.beginTransaction();
			try {
				for (RssInfo item : details) {
					// Each RssInfo becomes a full row, including its subscription flag and time.
					ContentValues contentValues = fillInfoValues(item);
					sh.insert(TABLE_RSS_INFO, null, contentValues);
				}
				sh.setTransactionSuccessful();
			} catch (Exception e) {
				log.e("Exception e: " + e.toString());
			} finally {
				if (sh != null) {
					sh.endTransaction();
					sh.close();
				}
			}
		}
		return true;
	}

	/**
	 * @param item
	 * @return ContentValues
	 */
	public ContentValues fillInfoValues(RssInfo item) {
		ContentValues cv = new ContentValues();
		cv.put(COLUM_ID, item.id);
		cv.put(COLUM_NAME, item.name);
		cv.put(COLUM_ITR, item.itr);
		cv.put(COLUM_TYPEID, item.typeId);
		cv.put(COLUM_SNUM, item.snum);
		cv.put(COLUM_URL, item.url);
		// isSubs and subTime are read through getters, while the other fields are read directly.
		cv.put(COLUM_ISSUBS, item.getIsSubs());
		cv.put(COLUM_SORT, item.sort);
		cv.put(COLUM_VURL, item.vurl);
		cv.put(COLUM_WID, item.wid);
		cv.put(COLUM_SUBTIME, item.getSubTime());
		return cv;
	}

	/**
	 * 更新字段IsSubs=1
	 * 
	 * @param item
	 * 
	 * @return boolean
	 */
	public boolean addSubsRss(RssInfo item) {
		SQLiteDatabase sh = null;
		if (item != null) {
			try {
				sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
				// The caller's object is changed before the write, so it shows isSubs=1 even if
				// the update then fails.
				item.setIsSubs(1);
				ContentValues values = fillInfoValues(item);
				String where = COLUM_ID + "=?";
				// The id is passed as a bound argument. The update rewrites every column of each
				// row with that id, using the values currently in item, and runs without a
				// transaction.
				String[] whereValue = { Integer.toString(item.id) };
				sh.update(TABLE_RSS_INFO, values, where, whereValue);
			} catch (Exception e) {
				log.e("Exception e: " + e.toString());
			} finally {
				if (sh != null) {
					sh.close();
				}
			}
		}
		// Returns true even when no row matched or the update threw.
		return true;
	}

	/**
	 * 更新字段IsSubs=0
	 * 
	 * @param item
	 * 
	 * @return boolean
	 */
	public boolean deleteSubsRss(RssInfo item) {
		SQLiteDatabase sh = null;
		if (item != null) {
			try {
				sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
				// Mirrors addSubsRss with the flag set to 0, so the item's other fields are
				// written back as well.
				item.setIsSubs(0);
				ContentValues values = fillInfoValues(item);
				String where = COLUM_ID + "=?";
				String[] whereValue = { Integer.toString(item.id) };
				sh.update(TABLE_RSS_INFO, values, where, whereValue);
			} catch (Exception e) {
				log.e("Exception e: " + e.toString());
			} finally {
				if (sh != null) {
					sh.close();
				}
			}
		}
		return true;
	}

	/**
	 * 按名称模糊查询订阅号
	 * 
	 * @param key
	 * @return List<RssInfo>
	 */
	public List<RssInfo> findRssinfosBykey(String key) {
		List<RssInfo> list = new ArrayList<RssInfo>();

		Cursor cursor = null;
		SQLiteDatabase sh = null;
		try {
			sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
			String sql = "select * from " + TABLE_RSS_INFO + " where "
					+ COLUM_NAME + " LIKE ?";

			// The key is wrapped in % so it matches anywhere in the name; "news" becomes "%news%".
			// A null key turns into the text "%null%" through string concatenation.
			cursor = sh.rawQuery(sql, new String[] { "%" + key + "%" });
			while (cursor.moveToNext()) {
				RssInfo item = CursorUtils.getInfoEntity(cursor);
				list.add(item);
			}

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sh != null) {
				sh.close();
			}
		}

		return list;
	}

}
