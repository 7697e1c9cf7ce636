package com.alnedex.xiaozhi.user.biz.c;

/**
 * Row model holding the edit-mode check state and a numeric content id, which stays 0 unless it is
 * set.
 */
public class SelectableItem {
	
	private boolean checked = false;
	private long contentId;

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the contentId
	 */
	public long getContentId() {
		return contentId;
	}

	/**
	 * @param contentId the contentId to set
	 */
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	
	
}
