/*
 * Declares playback-style controls: start, pause, seek, set progress, stop, next, previous and
 * reset.
 */
package com.alnedex.xiaozhi.detail;

public interface DetailController {

  void start();

  void seekTo(int process);

  void pause();

  void setProgress(int ratio);

  void stop();

  void next();

  void previous();

  void reset();

}
