/*
 * Callback receiving an upload task's id when the task finishes or fails.
 */
package com.alnedex.core.upload;

public interface UploadFileMngListen
{
	/**
	 * 上传结束时回调任务id
	 */
	public void uploadFileMngListen(String id);
}
