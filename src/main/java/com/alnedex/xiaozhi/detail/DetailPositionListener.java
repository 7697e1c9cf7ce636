/*
 * Single-method listener that receives a new integer index through onIndexChanged.
 */
package com.alnedex.xiaozhi.detail;

public interface DetailPositionListener {

  void onIndexChanged(int index);

}
