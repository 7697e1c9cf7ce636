/*
 * Defines the UPLOAD_IMG_DATA table, which holds one row per image to upload with its server id,
 * version md5, check string, file path, position among the total images, description, send count
 * and size. createDao builds the table with these columns and a unique index on check_str, so each
 * check string can appear in only one row. upgradeDao acts only when the old version is below 1.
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

/**
 * 图片上传表
 *
 */
public class UploadImgDao implements IDatabaseDao {

    private CommonLog log = LogFactory.createLog();;
	
	private static final String TABLE_NAME = "UPLOAD_IMG_DATA";

	/**
	 * Set only by the Context constructor, from the same factory the other DAOs use.
	 */
	private DBUtil mDbUtil;

	/**
	 * 数据serverID
	 */
	public static final String XB_ID = "xb_id";

	/**
	 * 记录版本的md5
	 */
	public static final String MD5 = "md5_ver";
	/**
	 * 微薄纯id
	 */
	public static final String UID = "uid";
	/**
	 * 图片校验信息
	 */
	public static final String CHECK_STR = "check_str";
	/**
	 * 数据对应的图片file
	 */
	public static final String FILE_PATH = "file_path";
	/**
	 * 图片总数
	 */
	public static final String TOTAL_IMGS = "total_imgs";

	/**
	 * 该条记录，图片的位置
	 */
	public static final String IMG_INDEX = "img_index";

	/**
	 * 图片描述信息
	 */
	public static final String IMG_DSC = "img_dsc";

	/**
	 * 发送次数
	 */
	public static final String TIMES = "times";

	/**
	 * 图片的高
	 */
	public static final String HEIGHT = "height";
	/**
	 * 图片的宽
	 */
	public static final String WIDTH = "width";


	public static final String COLUMN_ID = "_id";

	//添加唯一索引字段
	private static final String UNIQUE_NAME = "IMG_CHECK";

	// 插入数据的语句
	private static final String INSERT_SQL = String.format(
			"INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
			TABLE_NAME,
			XB_ID,
			MD5,
			UID,
			CHECK_STR,
			FILE_PATH,
			TOTAL_IMGS,
			IMG_INDEX,
			IMG_DSC,
			TIMES,
			HEIGHT,
			WIDTH
			);

	public UploadImgDao(){

	}

	public UploadImgDao(Context con){
		mDbUtil = DBUtilFactory.getDBUtil(con, XiaoZhiDatabaseFactory.class);
	}

	/**
	 * Columns are defined inline here rather than in a shared list; total_imgs, img_index, times,
	 * height and width are INTEGER and the rest TEXT.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
        log.i("createDao...");
		// 创建表
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add (new DataColumn (XB_ID, DataType.TEXT, null, false));
		columns.add (new DataColumn (MD5, DataType.TEXT, null, false));
		columns.add (new DataColumn (UID, DataType.TEXT, null, false));
		columns.add (new DataColumn (CHECK_STR, DataType.TEXT, null, false));
		columns.add (new DataColumn (FILE_PATH, DataType.TEXT, null, false));
		columns.add (new DataColumn (TOTAL_IMGS, DataType.INTEGER, 0, false));
		columns.add (new DataColumn (IMG_INDEX, DataType.INTEGER, -1, false));
		columns.add (new DataColumn (IMG_DSC, DataType.TEXT, null, true));
		columns.add (new DataColumn (TIMES, DataType.INTEGER, 0, true));
		columns.add (new DataColumn (HEIGHT, DataType.INTEGER, 0, true));
		columns.add (new DataColumn (WIDTH, DataType.INTEGER, 0, true));

		// After the table exists, the unique index IMG_CHECK is created on check_str, so inserting
		// a second row with the same check string fails in SQLite.
		DbTableUtils.createTable (db, TABLE_NAME, columns);
		// 创建索引index
		DbTableUtils.createUniqueIndex (db, UNIQUE_NAME, TABLE_NAME, new String[]{
				CHECK_STR
		});
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVer, int newVersion) {
        log.d ("upgradeDao oldVer: " + oldVer + " newVersion: " + newVersion);
		// Entered only when upgrading from a version below 1; the columns iterated are those in
		// the local list built on the next line.
		if (oldVer < 1)
		{
			ArrayList<DataColumn> columns = new ArrayList<DataColumn> ();
			for (DataColumn column : columns)
			{

				//				更新数据库
				StringBuilder sb = new StringBuilder ();
				// Builds ALTER TABLE UPLOAD_IMG_DATA add COLUMN <name> <type>, then NOT NULL when
				// defCanNull is false and DEFAULT <value> when defValue is set.
				sb.append ("ALTER TABLE ")
				.append (TABLE_NAME)
				.append (" add COLUMN ")
				.append (column.name)
				.append (" ")
				.append (column.type);

				if (! column.defCanNull)
				{
					sb.append (" NOT NULL");
				}

				if (column.defValue != null)
				{
					sb.append (" DEFAULT ").append (String.valueOf (column.defValue));
				}

				db.execSQL (sb.toString ());
			}
		}
	}


}
