/*
 * Interests parsed by UserDao.parcegygender, kept alongside the raw JSON they came from.
 */
package com.alnedex.se.model.user;

import java.util.List;

public class InterestByGender {
	// 未知的兴趣 类型
	public List<Interest> unknownInterests;

	public int hashCode;

	public String orignalJson;

}
