/*
 * Copies the current row of a database Cursor into an RssInfo or an RssByType, looking columns up
 * by name. Each method starts from an empty entity and returns it unchanged for a null cursor. On
 * an exception it keeps the fields already copied and leaves later ones at their defaults. The
 * caller must position the cursor on a row first.
 */
package com.alnedex.se.model.rss;

import android.database.Cursor;

import com.alnedex.core.log.LogFactory;

public class CursorUtils {

	public static RssInfo getInfoEntity(Cursor cursor) {
		RssInfo localEntity = new RssInfo();
		if (cursor == null)
			return localEntity;
		try {
			try {
				// getColumnIndex returns -1 when the query did not select that column.
				int idIndex = cursor.getColumnIndex("id");
				int id = cursor.getInt(idIndex);
				localEntity.id = id;
				localEntity.name = cursor.getString(cursor.getColumnIndex("name"));
				localEntity.itr = cursor.getString(cursor.getColumnIndex("itr"));
				localEntity.typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
				localEntity.snum = cursor.getInt(cursor.getColumnIndex("snum"));
				localEntity.url = cursor.getString(cursor.getColumnIndex("url"));
				localEntity.setIsSubs(cursor.getInt(cursor.getColumnIndex("isSubs")));
				localEntity.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				localEntity.vurl = cursor.getString(cursor.getColumnIndex("vurl"));
				localEntity.wid = cursor.getInt(cursor.getColumnIndex("wid"));
				localEntity.setSubTime(cursor.getString(cursor.getColumnIndex("subTime")));
			} catch (Exception localException) {
				// Logged rather than rethrown, so a bad row still yields an entity.
				LogFactory.createLog().e("Exception e: " + localException.toString());
			}
		} catch (Throwable ignored) {
			// anything thrown while logging is swallowed as well
		}

		return localEntity;
	}

	/**
	 * Same pattern as getInfoEntity, except that an exception here is only printed.
	 */
	public static RssByType getTypeEntity(Cursor cursor) {
		RssByType entity = new RssByType();
		if (cursor == null)
			return entity;
		try {
			try {
				int j = cursor.getColumnIndex("id");
				int k = cursor.getInt(j);
				entity.id = k;
				entity.name = cursor.getString(cursor.getColumnIndex("name"));
				entity.typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
				entity.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
				entity.sort = cursor.getInt(cursor.getColumnIndex("sort"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ignored) {
		}
		return entity;
	}

}
