/*
 * Callback contract for page loading that signals start, finish and error events.
 */
package com.alnedex.xiaozhi.detail;

public interface DetailCallback {

  void onPageStart();

  void onPageFinish();

  void onPageError();
}
