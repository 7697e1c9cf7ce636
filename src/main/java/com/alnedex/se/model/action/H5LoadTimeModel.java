/*
 * Record of a page id and its load time, serialized by ActionDao.composeh5.
 */
package com.alnedex.se.model.action;

public class H5LoadTimeModel {

	public long id;
	public long loadTime;
}
