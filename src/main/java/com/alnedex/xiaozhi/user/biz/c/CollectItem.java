/*
 * Wraps a news entry as a selectable item and takes its numeric content_id as the item's content
 * id.
 */
package com.alnedex.xiaozhi.user.biz.c;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.model.flownew.FlowNewsinfo;

public class CollectItem extends SelectableItem {

	private FlowNewsinfo newsInfo;

	public CollectItem(FlowNewsinfo newsInfo) {
		this.newsInfo = newsInfo;
		if (null != newsInfo && StringUtils.isNotEmpty(newsInfo.content_id)) {
			try {
				// For example, "123" becomes 123, while a non-numeric id prints a stack trace and
				// leaves contentId at 0.
				setContentId(Long.parseLong(newsInfo.content_id));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public FlowNewsinfo getNewsInfo() {
		return newsInfo;
	}

}
