/*
 * Collects one heartbeat's push items plus the next-request interval; getNewInfos returns the live
 * list that FlownewDao.parsePushs appends to.
 */
package com.alnedex.se.model.flownew;

import java.util.ArrayList;
import java.util.List;

public class PushHeartInfos {
	// 新领到的新内容
	private List<PushHeartInfo> newInfos = new ArrayList<PushHeartInfo>();

	// 下一次时间
	private long alarm;

	public PushHeartInfos() {

	}

	public List<PushHeartInfo> getNewInfos() {
		return newInfos;
	}

	public void setNewInfos(List<PushHeartInfo> newInfos) {
		this.newInfos = newInfos;
	}

	public long getAlarm() {
		return alarm;
	}

	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}

}
