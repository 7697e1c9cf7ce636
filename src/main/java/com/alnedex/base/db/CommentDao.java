/*
 * Stores comments in the COMMENT_DATA table and reads them back a page at a time for the current
 * device's user. createDao builds the table from twenty column definitions plus a unique index,
 * and upgradeDao adds columns when an older schema version is opened. queryData builds a filtered,
 * time-ordered SQL string and hands it to query, which turns each row into a NewsDetailComment
 * holding a nested parent comment and a FlowNewsinfo article. TIME holds epoch seconds:
 * clearExpiredData compares it against the current time in seconds, and query multiplies it by
 * 1000.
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
import com.alnedex.datasdk.DataSdk;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.ArrayList;

public class CommentDao implements IDatabaseDao {

	private CommonLog log = LogFactory.createLog();
	/**
	 * Set only by the Context constructor and null after the no-arg one, so queryData,
	 * clearAllData and clearExpiredData need an instance built with a Context.
	 */
	public DBUtil mDbUtil;
	private Context mContext;
	/**
	 * 数据库表名
	 */
	private static final String TABLE_NAME = "COMMENT_DATA";

	/**
	 * 用于生成唯一索引的列（TEXT）
	 */
	private static final String UNIQUE_NAME = "comm_id";

	// 评论ID
	public static final String COMM_ID = "comm_id";

	// 评论内容
	public static final String COMM_CONTENT = "comm_content";

	// 用户UID
	public static final String UID = "uid";

	// 用户id
	public static final String USER_ID = "user_id";

	// 用户名
	public static final String USER_NAME = "username";

	// 用户头像
	public static final String USER_PHOTO = "user_photo";

	// 用户评论ID
	public static final String COMM_ID_REF = "comm_id_ref";

	// 用户评论内容
	public static final String COMM_CONTENT_REF = "comm_content_ref";

	// 用户的UID
	public static final String UID_REF = "uid_ref";

	// 用户的id
	public static final String USER_ID_REF = "user_id_ref";

	// 用户的用户名
	public static final String USER_NAME_REF = "username_ref";

	// 用户的头像
	public static final String USER_PHOTO_REF = "user_photo_ref";

	// 显示方式
	public static final String DISPLAY = "display";

	// 文章ID
	public static final String CONTENT_ID = "content_id";

	// 文章标题
	public static final String TITLE = "title";

	// 文章url
	public static final String LINK = "link";

	// 文章链接的类型
	public static final String LINK_TYPE = "link_type";

	// 渠道
	public static final String CPACK = "cpack";

	// 语言
	public static final String UPACK = "upack";

	// 评论时间
	public static final String TIME = "time";
	
	
	// 表主键列常量
	public static final String COLUMN_ID = "_id";

	/**
	 * 生成插入SQL模板，依赖于数据表结构
	 */
	private static final String INSERT_SQL = String.format("INSERT INTO %s "
			+ "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", TABLE_NAME,
			COMM_ID, COMM_CONTENT, UID, USER_ID, USER_NAME ,
			USER_PHOTO, COMM_ID_REF, COMM_CONTENT_REF, UID_REF, USER_ID_REF,
			USER_NAME_REF, USER_PHOTO_REF, DISPLAY, CONTENT_ID, TITLE, LINK,
			LINK_TYPE, CPACK, UPACK, TIME);

	public CommentDao() {
	}

	/**
	 * Gets the database helper from DBUtilFactory keyed by XiaoZhiDatabaseFactory, the same lookup
	 * the other DAOs in this package make, so they all reach one database.
	 */
	public CommentDao(Context context) {
		mContext = context;
		mDbUtil = DBUtilFactory.getDBUtil(context, XiaoZhiDatabaseFactory.class);
	}

	/**
	 * Columns are declared in the same order as INSERT_SQL lists them: nineteen TEXT columns and
	 * TIME as TIMESTAMP. The unique index named by UNIQUE_NAME covers comm_id_ref alone, so two
	 * rows cannot share a comm_id_ref value.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
		log.i("createDao...");
		// 表的其他列
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();

		columns.add(new DataColumn(CommentDao.COMM_ID, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.COMM_CONTENT, DataType.TEXT,
				null, false));
		columns.add(new DataColumn(CommentDao.UID, DataType.TEXT, null, false));
		columns.add(new DataColumn(CommentDao.USER_ID, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.USER_NAME, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.USER_PHOTO, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.COMM_ID_REF, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.COMM_CONTENT_REF, DataType.TEXT,
				null, false));
		columns.add(new DataColumn(CommentDao.UID_REF, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.USER_ID_REF, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.USER_NAME_REF, DataType.TEXT,
				null, false));
		columns.add(new DataColumn(CommentDao.USER_PHOTO_REF, DataType.TEXT,
				null, false));
		columns.add(new DataColumn(CommentDao.DISPLAY, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.CONTENT_ID, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.TITLE, DataType.TEXT, null, false));
		columns.add(new DataColumn(CommentDao.LINK, DataType.TEXT, null, false));
		columns.add(new DataColumn(CommentDao.LINK_TYPE, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(CommentDao.CPACK, DataType.TEXT, null, false));
		columns.add(new DataColumn(CommentDao.UPACK, DataType.TEXT, null, false));
		columns.add(new DataColumn(CommentDao.TIME, DataType.TIMESTAMP, null,
				false));

		// 创建表
		DbTableUtils.createTable(db, TABLE_NAME, columns);
		// 创建唯一索引
		DbTableUtils.createUniqueIndex(db, UNIQUE_NAME, TABLE_NAME,
				new String[] { CommentDao.COMM_ID_REF });
	}

	/**
	 * Runs only when the stored version is below 1. For each column in the list it issues ALTER
	 * TABLE COMMENT_DATA add COLUMN name type. It appends NOT NULL when defCanNull is false, and
	 * DEFAULT plus String.valueOf(defValue) when a default is set.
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
	
	public ArrayList<NewsDetailComment> queryData(int pageSize, int pageNo) {

		// The user id is read from the device info map under the key "ltk". When it is absent it
		// becomes an empty string, so the query still forms and matches only rows whose user_id is
		// empty.
		String userId = (String) DataSdk.getDeviceInfo().get("ltk");
		if (userId == null) {
			userId = "";
		}

		// pageNo counts from 1 and rows come newest first by TIME. For example, pageSize 20 and
		// pageNo 3 give limit 20 offset 40, which is rows 41 to 60.
		String sql = String.format("select * from %s where " + USER_ID + "=" +"'%s'" + " order by "+ CommentDao.TIME +" desc limit %d offset %d", TABLE_NAME, userId, pageSize, (pageNo-1)*pageSize);
		log.i("queryData sql : " + sql);
		return query(sql);
	}

	/**
	 * Returns null rather than an empty list when the cursor is null or has no rows, so callers
	 * must check for null.
	 */
	private ArrayList<NewsDetailComment> query(String sql) {
		
		ArrayList<NewsDetailComment> pushDatas = null;

		Cursor cursor = mDbUtil.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Column indexes are looked up once per query. A -1 means the result set lacks that
			// column, and the matching field keeps its default in every object.
			int comm_id_index=cursor.getColumnIndex(COMM_ID);
			int comm_content_index=cursor.getColumnIndex(COMM_CONTENT);
			int uid_index=cursor.getColumnIndex(UID);
			int user_id_index=cursor.getColumnIndex(USER_ID);
			int username_index=cursor.getColumnIndex(USER_NAME);
			int user_photo_index=cursor.getColumnIndex(USER_PHOTO);
			int comm_id_ref_index=cursor.getColumnIndex(COMM_ID_REF);
			int comm_content_ref_index=cursor.getColumnIndex(COMM_CONTENT_REF);
			int uid_ref_index=cursor.getColumnIndex(UID_REF);
			int user_id_ref_index=cursor.getColumnIndex(USER_ID_REF);
			int user_name_ref_index=cursor.getColumnIndex(USER_NAME_REF);
			int user_photo_ref_index=cursor.getColumnIndex(USER_PHOTO_REF);
			int display_index=cursor.getColumnIndex(DISPLAY);
			int content_id_index=cursor.getColumnIndex(CONTENT_ID);
			int title_index=cursor.getColumnIndex(TITLE);
			int link_index=cursor.getColumnIndex(LINK);
			int link_type_index=cursor.getColumnIndex(LINK_TYPE);
			int cpack_index=cursor.getColumnIndex(CPACK);
			int upack_index=cursor.getColumnIndex(UPACK);
			int time_index=cursor.getColumnIndex(TIME);
			pushDatas = new ArrayList<NewsDetailComment>(cursor.getCount());
			
			do {
				NewsDetailComment newsDetailComment = new NewsDetailComment();
				
				// Columns land in fields with different names: comm_id goes to nickname,
				// comm_content to content, uid to parentId, user_id to userName, username to
				// userIcon and user_photo to language. Changing this mapping changes what callers
				// see in each field.
				if(-1!=comm_id_index) newsDetailComment.nickname=cursor.getString(comm_id_index);
				if(-1!=comm_content_index) newsDetailComment.content=cursor.getString(comm_content_index);
				if(-1!=uid_index) newsDetailComment.parentId=cursor.getString(uid_index);
				if(-1!=user_id_index) newsDetailComment.userName=cursor.getString(user_id_index);
				if(-1!=username_index) newsDetailComment.userIcon=cursor.getString(username_index);
				if(-1!=user_photo_index) newsDetailComment.language=cursor.getString(user_photo_index);
				// A parent comment object is created for every row, even when all the ref columns
				// are null, so results from this method never carry a null parentComment. The
				// *_ref columns fill it with the same field mapping.
				newsDetailComment.parentComment = new NewsDetailComment();
				if(-1!=comm_id_ref_index) newsDetailComment.parentComment.nickname=cursor.getString(comm_id_ref_index);
				if(-1!=comm_content_ref_index) newsDetailComment.parentComment.content=cursor.getString(comm_content_ref_index);
				if(-1!=uid_ref_index) newsDetailComment.parentComment.parentId=cursor.getString(uid_ref_index);
				if(-1!=user_id_ref_index) newsDetailComment.parentComment.userName=cursor.getString(user_id_ref_index);
				if(-1!=user_name_ref_index) newsDetailComment.parentComment.userIcon=cursor.getString(user_name_ref_index);
				if(-1!=user_photo_ref_index) newsDetailComment.parentComment.language=cursor.getString(user_photo_ref_index);
				// Each row also gets a fresh FlowNewsinfo. display and link_type are stored as
				// TEXT and converted to int through FlowNewsinfo.Parser.s2int.
				newsDetailComment.newsInfo=new FlowNewsinfo();
				if(-1!=display_index) newsDetailComment.newsInfo.display =FlowNewsinfo.Parser.s2int(cursor.getString(display_index));
				if(-1!=content_id_index) newsDetailComment.newsInfo.content_id =cursor.getString(content_id_index);
				if(-1!=title_index) newsDetailComment.newsInfo.title =cursor.getString(title_index);
				if(-1!=link_index) newsDetailComment.newsInfo.url =cursor.getString(link_index);
				if(-1!=link_type_index) newsDetailComment.newsInfo.link_type =FlowNewsinfo.Parser.s2int(cursor.getString(link_type_index));
				// cpack is copied into timeText and upack into location.
				if(-1!=cpack_index) newsDetailComment.timeText=cursor.getString(cpack_index);
				if(-1!=upack_index) newsDetailComment.location=cursor.getString(upack_index);
				// Stored seconds become milliseconds, so a value of 86400 becomes 86,400,000.
				if(-1!=time_index) newsDetailComment.createTime=cursor.getLong(time_index)*1000;
				pushDatas.add(newsDetailComment);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on both the empty path and the filled path.
		if(cursor != null){
			cursor.close();
		}
		return pushDatas;
	}

	/**
	 * Deletes every row but keeps the table and its unique index.
	 */
	public void clearAllData() {
		String sql = "DELETE FROM " + TABLE_NAME;
		mDbUtil.execSQL(sql);
	}

	/**
	 * Keeps seven days of comments, since expires is 7*24*60*60 = 604800 seconds. With the current
	 * time at 1,000,000 seconds, rows with TIME below 395,200 are deleted.
	 */
	public void clearExpiredData() {
		// 保留7天内的评论
		long expires = 7 * 24 * 60 * 60;
		
		long currentTime = System.currentTimeMillis() / 1000;
		String sql = String.format("DELETE FROM %s" + " WHERE "+ TIME + " <" + " %d", TABLE_NAME, currentTime - expires);
		mDbUtil.execSQL(sql);
	}
	
}
