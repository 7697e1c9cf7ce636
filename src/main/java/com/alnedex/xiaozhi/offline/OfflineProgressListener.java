/*
 * Callbacks through which OfflineManager reports download counts and asks for view-state saving.
 */
package com.alnedex.xiaozhi.offline;

public interface OfflineProgressListener {
	public void onProgress(int current, int total);
	public void saveViewState();
}
