/*
 * Logs each playback and player-state event and records fullscreen changes reported by the player.
 * initialize wraps the caller's listener, so the fragment stores the player on success before
 * passing the result on; failures are passed on unchanged. The time getters read from that stored
 * player and return 0 when there is none or the read throws. Nothing here attaches the fragment to
 * the player as a listener, so the logging callbacks run only once a subclass or caller registers
 * it.
 */
package com.alnedex.xiaozhi.application;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

public abstract class BaseYouTubePlayerSupportFragment extends YouTubePlayerSupportFragment
		implements com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener, com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener,
		com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener {
	private CommonLog log = LogFactory.createLog();
	/**
	 * Stays null until initialization succeeds. A later failure leaves any earlier player in
	 * place.
	 */
	private com.google.android.youtube.player.YouTubePlayer player = null;
	private boolean fullscreen = false;

	@Override
	public void onFullscreen(boolean fullscreen) {
		log.i("onFullscreen: " + fullscreen);
		this.fullscreen = fullscreen;
	}

	@Override
	public void onPlaying() {
		log.i("onPlaying... ");
	}

	@Override
	public void onPaused() {
		log.i("onPaused... ");
	}

	@Override
	public void onStopped() {
		log.i("onStopped... ");
	}

	@Override
	public void onBuffering(boolean b) {
		log.i("onBuffering: " + b);
	}

	@Override
	public void onSeekTo(int i) {
		log.i("onSeekTo: " + i);
	}

	@Override
	public void onLoading() {
		log.i("onLoading... ");
	}

	@Override
	public void onLoaded(String s) {
		log.i("onLoaded: " + s);
	}

	@Override
	public void onAdStarted() {
		log.i("onAdStarted... ");
	}

	@Override
	public void onVideoStarted() {
		log.i("onVideoStarted... ");
	}

	@Override
	public void onVideoEnded() {
		log.i("onVideoEnded... ");
	}

	@Override
	public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {
		log.i("errorReason: " + errorReason);
	}

	@Override
	public void initialize(String developerKey, final com.google.android.youtube.player.YouTubePlayer.OnInitializedListener listener) {
		// The wrapper stores the player before forwarding, so the getters already work inside the
		// caller's onInitializationSuccess. The listener is captured by the anonymous class, which
		// is why it is final.
		super.initialize(developerKey, new com.google.android.youtube.player.YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider,
					com.google.android.youtube.player.YouTubePlayer youTubePlayer, boolean wasRestored) {
				player = youTubePlayer;
				listener.onInitializationSuccess(provider, youTubePlayer, wasRestored);
			}

			@Override
			public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider,
					com.google.android.youtube.player.YouTubeInitializationResult result) {
				// Failure is forwarded without clearing the stored player.
				listener.onInitializationFailure(provider, result);
			}
		});
	}

	public int getCurrentTimeMillis() {
		// 0 means there is no player yet or the read failed.
		int currentTimeMillis = 0;
		try {
			if (null != player) {
				currentTimeMillis = player.getCurrentTimeMillis();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
		return currentTimeMillis;
	}

	public int getDurationMillis() {
		// Uses the same fallback as getCurrentTimeMillis: 0 when there is no player or on error.
		int durationMillis = 0;
		try {
			if (null != player) {
				durationMillis = player.getDurationMillis();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
		return durationMillis;
	}
}
