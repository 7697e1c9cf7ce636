/*
 * Receives either the uid or a failure message from UidManager.
 */
package com.alnedex.datasdk;

public interface UidCallback {
    void getUidOk(String uid);

    void onFailed(String msg);
}
