/*
 * Callback interface with one method, invoked to signal a release.
 */
package com.alnedex.core.db;

public interface OnOperateListener {
    public void onRelease();
}
