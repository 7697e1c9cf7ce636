/*
 * One selectable interest with its display name, color, image path and selected flag. pathType
 * says whether the path is a local drawable, a local file or a URL, and it defaults to URL.
 */
package com.alnedex.se.model.user;

public class Interest {
	public final static int PATH_TYPE_LOCAL_DRAWABLE = 0;
	public final static int PATH_TYPE_LOCAL_FILE = 1;
	public final static int PATH_TYPE_URL = 2;

	public String name;
	public String color;
	public String path;
	public int selected;
	private int pathType = PATH_TYPE_URL;

	public int getPathType() {
		return pathType;
	}

	public void setPathType(int pathType) {
		this.pathType = pathType;
	}
}
