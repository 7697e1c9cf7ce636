/*
 * Extends DetailCallback's start, finish and error events with a page refresh notification.
 */
package com.alnedex.xiaozhi.detail;

public interface ExtendedDetailCallback extends DetailCallback{

  void onPageRefresh();

}
