/*
 * Persists failed network posts in POST_FAIL_DATA so they can be retried. Each row is keyed by a
 * unique type_id and holds a url, params and a retry count. insertRetransmissin writes or replaces
 * a row, and updateTimes either stores a new count or deletes the row once the count leaves the
 * range 0 to MAX_TIMES. queryAllData hands a plain SELECT to query, which maps the rows back into
 * FailureRetransmission objects.
 */
package com.alnedex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alnedex.base.retransmission.FailureRetransmission;
import com.alnedex.base.retransmission.RetransmissinIdType;
import com.alnedex.core.db.DBUtil;
import com.alnedex.core.db.DBUtilFactory;
import com.alnedex.core.db.DataColumn;
import com.alnedex.core.db.DataColumn.DataType;
import com.alnedex.core.db.DbTableUtils;
import com.alnedex.core.db.IDatabaseDao;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;

public class PostFailDao implements IDatabaseDao {

	private CommonLog log = LogFactory.createLog();
	/**
	 * Assigned only by the Context constructor, and every data method below goes through it.
	 */
	private DBUtil mDbUtil;
	
	/** 数据库表名 */
	private static final String TABLE_NAME = "POST_FAIL_DATA";
	
	/** 用于生成唯一索引的列（TEXT） */
	private static final String UNIQUE_NAME = "FAIL_HISTORY";
	
	public static final String TYPE_ID = "type_id";//字符串类型的唯一键
	
	public static final String URL = "url";
	
	public static final String PARAMS = "params";
	
	public static final String TIMES = "times";//重试的次数
	   
	// 表主键列常量
	public static final String COLUMN_ID = "_id";
	
	/**
	 * 生成插入SQL模板，依赖于数据表结构
	 *
	 * <pre>
	 * "INSERT OR REPLACE INTO %s (%s,%s,%s,%s) VALUES(?,?,?,?)"
	 * </pre>
	 */
	private static final String INSERT_SQL = String.format("INSERT OR REPLACE INTO %s "
					+ "(%s,%s,%s,%s) VALUES(?,?,?,?)", 
					TABLE_NAME,
					TYPE_ID,
					URL,
					PARAMS,
					TIMES);
	
	public PostFailDao() {
	}
	
	public PostFailDao(Context context) {
		mDbUtil = DBUtilFactory.getDBUtil(context, XiaoZhiDatabaseFactory.class);
	}

	/**
	 * type_id and url pass false as the last DataColumn argument, while params and times pass true
	 * and times also passes 0. The unique index on type_id is what makes INSERT OR REPLACE
	 * overwrite a row with the same typeId.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
		log.i("createDao...");
		// 表的其他列
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn(PostFailDao.TYPE_ID, DataType.TEXT, null, false));
		columns.add(new DataColumn(PostFailDao.URL, DataType.TEXT, null, false));
		columns.add(new DataColumn(PostFailDao.PARAMS, DataType.TEXT, null, true));
		columns.add(new DataColumn(PostFailDao.TIMES, DataType.INTEGER, 0, true));
		
		// 创建表
		DbTableUtils.createTable(db, TABLE_NAME, columns);
		// 创建唯一索引
		DbTableUtils.createUniqueIndex(db, UNIQUE_NAME, TABLE_NAME, 
				new String[] {PostFailDao.TYPE_ID});
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVer, int newVersion) {
		log.d("upgradeDao oldVer: " + oldVer + " newVersion: " + newVersion);
		if (oldVer < 1) {
			// 版本1的列
			ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
			
			for (DataColumn column : columns) {
				StringBuilder sql = new StringBuilder();			
				sql.append("ALTER TABLE ").append(TABLE_NAME).append(" add COLUMN ");
				sql.append(column.name).append(" ").append(column.type);
				if (!column.defCanNull) {
					sql.append(" NOT NULL");
				}
				if (column.defValue != null) {
					sql.append(" DEFAULT ").append(String.valueOf(column.defValue));
				}
				db.execSQL(sql.toString());
			}
		}
	}	
	
	/**
	 * Returns null for a null input. Otherwise it copies the same four fields that INSERT_SQL
	 * binds, under the same column names.
	 */
	private ContentValues createContentValues(FailureRetransmission table) {
		if (table == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();
			cv.put(PostFailDao.TYPE_ID, table.typeId);
			cv.put(PostFailDao.URL, table.url);
			cv.put(PostFailDao.PARAMS, table.params);
			cv.put(PostFailDao.TIMES, table.times);
			return cv;
		}
	}
	
	/**
	 * 插入失败信息
	 */
	public boolean insertRetransmissin( FailureRetransmission retransmission){
		boolean isSuccess = false;
		// A null object or an empty typeId is refused, and false is returned, because type_id is
		// the key that the index and later updates rely on.
		if(retransmission == null || TextUtils.isEmpty(retransmission.typeId)){
			log.i("retransmission is null or retransmission.typeId is null !!!");
		}else{
			// Arguments are bound in the template's column order: typeId, url, params, times. An
			// existing row with the same typeId is replaced, including its retry count.
			isSuccess = mDbUtil.execSQL(INSERT_SQL, new Object[]{
					retransmission.typeId,
					retransmission.url,
					retransmission.params,
					retransmission.times
			});
			log.i("insertRetransmissin result : " + isSuccess);
		}
		return isSuccess;
	}

	/**
	 * 删除失败的信息
	 */
	public int delete(String typeId){
		// Removes the row whose type_id equals typeId and returns the deleted row count, which is
		// 0 when there is no match.
		int result = mDbUtil.delete(TABLE_NAME, PostFailDao.TYPE_ID + "=?", new String[] {typeId});
		log.d("delete result : " + result);
		return result;
	}

	/**
	 * 更新重试次数，次数超出范围时删除该记录
	 */
	public int updateTimes(String typeId, int times) {
		// -1 is returned for an empty typeId and also for an out-of-range count. In the
		// out-of-range case the row is deleted, but delete's count is not returned.
		int result = -1;
		if (TextUtils.isEmpty(typeId)) {
			log.i("typeId is null, update fail !!!");
		} else if (times >= 0 && times < RetransmissinIdType.MAX_TIMES){
			ContentValues values = new ContentValues();
			values.put(TIMES, times);		
			result = mDbUtil.update(TABLE_NAME, values, TYPE_ID + "=?", new String[] {typeId});
			log.d("updateSynStatusToComplete result : " + result);
		} else {
			log.i(times+"times is out of bounds, remove the typeId"+typeId);
			delete(typeId);
		}
		return result;
	}
	
	/**
	 * Returns all failed posts in storage order, or null when the table is empty.
	 */
	public ArrayList<FailureRetransmission> queryAllData() {
		String sql = String.format("SELECT * FROM %s", 
				TABLE_NAME);
		log.i("queryData sql : " + sql);
		return query(sql);
	}
	
	/**
	 * Yields null rather than an empty list when the cursor is null or empty. The cursor is closed
	 * on both paths.
	 */
	private ArrayList<FailureRetransmission> query(String sql) {
		ArrayList<FailureRetransmission> results = null;
		Cursor c = mDbUtil.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			int type_id_index = c.getColumnIndex(TYPE_ID);
			int url_index = c.getColumnIndex(URL);
			int params_index = c.getColumnIndex(PARAMS);
			int times_index = c.getColumnIndex(TIMES);

			// 初始化返回数组
			results = new ArrayList<FailureRetransmission>(c.getCount());
			
			do {
				FailureRetransmission table = new FailureRetransmission();

				// A column index of -1 leaves that field at the FailureRetransmission default, and
				// times is read as an int.
				if (-1 != type_id_index) table.typeId = c.getString(type_id_index);
				if (url_index != -1) table.url= c.getString(url_index);
				if (-1 != params_index) table.params = c.getString(params_index);
				if (-1 != times_index) table.times = c.getInt(times_index);

				results.add(table);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return results;
	}
	
}
