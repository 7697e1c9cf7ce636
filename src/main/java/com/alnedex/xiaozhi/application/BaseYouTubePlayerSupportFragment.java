package com.alnedex.xiaozhi.application;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

/**
 * Support-fragment player base. Its callbacks log events, and its getters report times in
 * milliseconds.
 */
public abstract class BaseYouTubePlayerSupportFragment extends YouTubePlayerSupportFragment
		implements com.google.android.youtube.player.c_2.b_2, com.google.android.youtube.player.c_2.d_2,
		com.google.android.youtube.player.c_2.e {
	private CommonLog log = LogFactory.createLog();
	private com.google.android.youtube.player.c_2 player = null;
	private boolean fullscreen = false;

	/**
	 * Only records the flag. Unlike the activity, it does no relayout.
	 */
	@Override
	public void a(boolean fullscreen) {
		log.i("onFullscreen: " + fullscreen);
		this.fullscreen = fullscreen;
	}

	@Override
	public void l_() {
		log.i("onPlaying... ");
	}

	@Override
	public void p_() {
		log.i("onPaused... ");
	}

	@Override
	public void q_() {
		log.i("onStopped... ");
	}

	@Override
	public void b(boolean b) {
		log.i("onBuffering: " + b);
	}

	@Override
	public void a(int i) {
		log.i("onSeekTo: " + i);
	}

	@Override
	public void d() {
		log.i("onLoading... ");
	}

	@Override
	public void a(String s) {
		log.i("onLoaded: " + s);
	}

	@Override
	public void e() {
		log.i("onAdStarted... ");
	}

	@Override
	public void f() {
		log.i("onVideoStarted... ");
	}

	@Override
	public void g() {
		log.i("onVideoEnded... ");
	}

	@Override
	public void a(com.google.android.youtube.player.c_2.a_2 errorReason) {
		log.i("errorReason: " + errorReason);
	}

	/**
	 * Returns 0 while player is null or when the call throws.
	 */
	public int getCurrentTimeMillis() {
		int currentTimeMillis = 0;
		try {
			if (null != player) {
				currentTimeMillis = player.e();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
		return currentTimeMillis;
	}

	/**
	 * Returns 0 while player is null or when the call throws.
	 */
	public int getDurationMillis() {
		int durationMillis = 0;
		try {
			if (null != player) {
				durationMillis = player.f();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
		return durationMillis;
	}
}
