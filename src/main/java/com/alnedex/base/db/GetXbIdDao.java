/*
 * Defines the GET_XB_ID table with five columns (xb_id and topic as TEXT, type and anony as
 * INTEGER, location as TEXT) and a unique index on xb_id. The database layer calls createDao for a
 * new schema and upgradeDao for older versions. Because of that index, the INSERT OR REPLACE
 * template replaces any existing row with the same xb_id instead of adding a second one.
 */
package com.alnedex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnedex.core.db.DBUtil;
import com.alnedex.core.db.DBUtilFactory;
import com.alnedex.core.db.DataColumn;
import com.alnedex.core.db.DataColumn.DataType;
import com.alnedex.core.db.DbTableUtils;
import com.alnedex.core.db.IDatabaseDao;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;

public class GetXbIdDao implements IDatabaseDao {

	private CommonLog log = LogFactory.createLog();
	/**
	 * Obtained from DBUtilFactory only in the Context constructor, and null after the no-arg one.
	 */
	private DBUtil mDbUtil;

	/**
	 * 数据库表名
	 */
	private static final String TABLE_NAME = "GET_XB_ID";

	/**
	 * 用于生成唯一索引的列（TEXT）
	 */
	private static final String UNIQUE_NAME = "xiaobao_id";

	// 小包的ID
	private static final String XB_ID = "xb_id";

	// 小包的topic
	private static final String TOPIC = "topic";

	// 小包的类型
	private static final String TYPE = "type";

	// 曝光服务器的banner位置
	private static final String LOCATION = "location";

	// 匿名状态
	private static final String ANONY = "anony";

	// 表主键列常量
	private static final String COLUMN_ID = "_id";

	/**
	 * 生成插入SQL模板，依赖于数据表结构
	 */
	private static final String INSERT_SQL = String.format("INSERT OR REPLACE INTO %s "
			+ "(%s,%s,%s,%s,%s) "
			+ "VALUES(?,?,?,?,?)", TABLE_NAME,
			XB_ID, TOPIC, TYPE, ANONY, LOCATION);

	public GetXbIdDao() {
	}

	public GetXbIdDao(Context context) {
		mDbUtil = DBUtilFactory.getDBUtil(context, XiaoZhiDatabaseFactory.class);
	}

	/**
	 * Column order matches the INSERT_SQL template: xb_id, topic, type, anony, location. The
	 * unique index on xb_id is what gives the template its replace behavior.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
		log.i("createDao...");
		// 表的其他列
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();

		columns.add(new DataColumn(GetXbIdDao.XB_ID, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(GetXbIdDao.TOPIC, DataType.TEXT,
				null, false));
		columns.add(new DataColumn(GetXbIdDao.TYPE, DataType.INTEGER, null,
				false));
		columns.add(new DataColumn(GetXbIdDao.ANONY, DataType.INTEGER, null,
				false));
		columns.add(new DataColumn(GetXbIdDao.LOCATION, DataType.TEXT, null,
				false));

		// 创建表
		DbTableUtils.createTable(db, TABLE_NAME, columns);
		// 创建唯一索引
		DbTableUtils.createUniqueIndex(db, UNIQUE_NAME, TABLE_NAME,
				new String[] { GetXbIdDao.XB_ID });
	}

	/**
	 * Below version 1, each listed column is added with ALTER TABLE GET_XB_ID add COLUMN name
	 * type. NOT NULL is appended when defCanNull is false, and DEFAULT when defValue is not null.
	 */
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVer, int newVersion) {
		log.d("upgradeDao oldVer: " + oldVer + " newVersion: " + newVersion);
		if (oldVer < 1) {
			// 版本1的列
			ArrayList<DataColumn> columns = new ArrayList<DataColumn>();

			for (DataColumn column : columns) {
				StringBuilder sql = new StringBuilder();
				sql.append("ALTER TABLE ").append(TABLE_NAME)
						.append(" add COLUMN ");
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
}
