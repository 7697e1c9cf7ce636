/*
 * Plays YouTube videos inside a base activity. It applies the half-translucent day or night theme
 * and the language, takes and releases a page key from XZAplication like the other base
 * activities, and reports resume and pause to AnalyticsReporter. loadVideo stores the video, start
 * position and autoplay choice, releases any old player, and initializes the given view with this
 * activity as its listener. onInitializationSuccess then keeps the player, attaches this
 * activity's fullscreen, state and playback listeners, and either loads a video or plays or
 * pauses. A ScreenStateMonitor tracks screen and presence events, so a restored player plays only
 * while the screen is on and the user is present. Subclasses implement updateFullscreenLayout.
 */
package com.alnedex.xiaozhi.application;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.common.ScreenStateMonitor;

public abstract class BaseYouTubePlayerActivity extends YouTubeBaseActivity
		implements com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener, com.google.android.youtube.player.YouTubePlayer.OnInitializedListener,
		com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener, com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener {
	/**
	 * Key for the video id in saved state. onCreate reads it back so the next initialization
	 * reloads the same video.
	 */
	private final String videoIdKey = "video id";
	protected CommonLog log = LogFactory.createLog();
	private long lastStartTime = 0;
	protected long startTime = -1;
	private long resumeTime = -1;
	protected String pageKey = "";

	private boolean fullscreen;
	private com.google.android.youtube.player.YouTubePlayer player;
	private String videoId;
	/**
	 * -1 means no start position; only values above 0 are passed to the player's loadVideo.
	 */
	private int startSeekPosition = -1;

	private ScreenStateMonitor screenStateReceiver;
	private ScreenStateMonitor.ScreenStateListener screenStateListener;
	/**
	 * Both flags start true, so playback is allowed before any screen broadcast arrives.
	 */
	private boolean isScreenOn = true;
	private boolean isUserPresent = true;
	private boolean shouldAutoPlay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageKey = ((XZAplication) getApplicationContext()).nextRequestId();
		applyHalfTranslucentTheme();
		LanguageHelper.initLanguage(getApplicationContext());
		// Only the id is restored. The start position and autoplay choice fall back to their field
		// defaults.
		if (null != savedInstanceState) {
			videoId = savedInstanceState.getString(videoIdKey);
		}
		// The monitor and listener are created once per instance. The monitor is started only in
		// the normal branch of onResume and stopped in onDestroy.
		if (null == screenStateReceiver) {
			screenStateReceiver = new ScreenStateMonitor(this);
		}
		if (null == screenStateListener) {
			screenStateListener = new ScreenStateMonitor.ScreenStateListener() {
				@Override
				public void onScreenOn() {
					log.e("onScreenOn ...");
					isScreenOn = true;
				}

				@Override
				public void onScreenOff() {
					log.e("onScreenOff ...");
					// Turning the screen off also clears presence. Once the screen comes back on,
					// playback waits for onUserPresent before the flags allow it again.
					isScreenOn = false;
					isUserPresent = false;
				}

				@Override
				public void onUserPresent() {
					log.e("onUserPresent ...");
					// Presence counts only while the screen is on, so a presence event that
					// arrives with the screen off leaves isUserPresent false.
					if (isScreenOn) {
						isUserPresent = true;
					}
				}
			};
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// The id is saved only while a video is playing, so a paused or finished video is not
		// reloaded after recreation.
		if ((null != player) && (player.isPlaying())) {
			outState.putString(videoIdKey, videoId);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void applyHalfTranslucentTheme() {
		if (((XZAplication) getApplicationContext()).nightMode) {
			this.setTheme(R.style.NightHalfTranslucent);
		} else {
			this.setTheme(R.style.DayHalfTranslucent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 recreates the activity, which runs onCreate with its theme, language and
		// saved-state handling again.
		if (1 == requestCode) {
			recreate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// In fullscreen, back leaves fullscreen, lays the screen out again and returns false.
		// Outside fullscreen, back is consumed and returns true, so this method never finishes the
		// activity. Other keys and actions go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (fullscreen) {
				setFullscreen(false);
				updateFullscreenLayout();
			} else {
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void startActivity(Intent intent) {
		// Ignore repeated starts within 500 ms
		if (System.currentTimeMillis() - lastStartTime > 0 && System.currentTimeMillis() - lastStartTime < 500) {
			// Same 500 ms window as the other base activities. For example, a start 200 ms after
			// the previous attempt is dropped and restarts the window.
			lastStartTime = System.currentTimeMillis();
			return;
		}
		lastStartTime = System.currentTimeMillis();
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			// A failed start is logged and not rethrown.
			log.i("we can not find the activity !!!" + e.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// When the page key is set, the activity is recreated and the screen monitor is not
		// started for that pass. Only the normal branch starts it.
		if (((XZAplication) getApplicationContext()).getKeyState(pageKey)) {
			((XZAplication) getApplicationContext()).registerKey(pageKey);
			super.onResume();
			recreate();
		} else {
			screenStateReceiver.start(screenStateListener);
			resumeTime = System.currentTimeMillis();
			super.onResume();
			AnalyticsReporter.reportResume(BaseYouTubePlayerActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsReporter.reportPause(BaseYouTubePlayerActivity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// An exception while saving state is logged and swallowed, so the activity carries on
		// stopping.
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			log.e("android.os.DeadObjectException e: " + e.toString());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		((XZAplication) getApplicationContext()).unregisterKey(pageKey);
		// The monitor is stopped once here, although start runs on every normal resume.
		screenStateReceiver.stop();
		super.onDestroy();
	}

	@Override
	public void onFullscreen(boolean fullscreen) {
		log.i("onFullscreen ...");
		// The flag is stored before updateFullscreenLayout runs, so the subclass sees the new
		// value through isFullscreen.
		this.fullscreen = fullscreen;
		updateFullscreenLayout();
	}

	protected abstract void updateFullscreenLayout();

	@Override
	public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
		// Listeners are attached on every successful initialization, because loadVideo may release
		// the old player and produce a new one.
		this.player = player;
		this.player.setFullscreenControlFlags(8);
		this.player.setOnFullscreenListener((com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener) this);
		this.player.setPlayerStateChangeListener((com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener) this);
		this.player.setPlaybackEventListener((com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener) this);
		try {
			// A fresh initialization with an id loads that video, starting from startSeekPosition
			// when it is above 0. A restored player, or one with no id, plays only when the screen
			// is on, the user is present and autoplay is allowed. For example, after the screen
			// turns off, isUserPresent is false, so a restored player is paused.
			if (!wasRestored && !TextUtils.isEmpty(videoId)) {
				if (startSeekPosition > 0) {
					this.player.loadVideo(videoId, startSeekPosition);
				} else {
					this.player.loadVideo(videoId);
				}
			} else {
				log.i("init player..., isScreenOn: " + isScreenOn + ", isUserPresent: " + isUserPresent);
				if (isScreenOn && isUserPresent && shouldAutoPlay) {
					this.player.play();
				} else {
					this.player.pause();
				}
			}
		} catch (IllegalStateException e) {
			// Calls on a released player throw IllegalStateException, which is logged here instead
			// of crashing initialization.
			log.i("java.lang.IllegalStateException e: " + e.toString());
		}
	}

	@Override
	public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {
		// With player null, the getters below return 0 or false and the control methods do
		// nothing.
		this.player = null;
	}

	public void loadVideo(String videoId, int startSeekPosition, boolean shouldAutoPlay, YouTubePlayerView youTubePlayerView) {
		this.videoId = videoId;
		this.startSeekPosition = startSeekPosition;
		this.shouldAutoPlay = shouldAutoPlay;
		// The old player is released before the view initializes again; the new player arrives in
		// onInitializationSuccess.
		if (null != player) {
			try {
				player.release();
			} catch (IllegalStateException e) {
				log.i("java.lang.IllegalStateException e: " + e.toString());
			}
		}
		// Without a view, the video settings are still stored but nothing is initialized.
		if (null != youTubePlayerView) {
			youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	@Override
	public void onPlaying() {
		log.i("onPlaying...");
	}

	@Override
	public void onPaused() {
		log.i("onPaused...");
	}

	@Override
	public void onStopped() {
		log.i("onStopped...");
	}

	@Override
	public void onBuffering(boolean b) {
		log.i("onBuffering...isScreenOn: " + isScreenOn + ", isUserPresent: " + isUserPresent);
	}

	@Override
	public void onSeekTo(int i) {
		log.i("onSeekTo...");
	}

	@Override
	public void onLoading() {
		log.i("onLoading...");
	}

	@Override
	public void onLoaded(String s) {
		log.i("onLoaded...");
	}

	@Override
	public void onAdStarted() {
		log.i("onAdStarted...");
	}

	@Override
	public void onVideoStarted() {
		log.i("onVideoStarted...");
	}

	@Override
	public void onVideoEnded() {
		log.i("onVideoEnded...");
	}

	@Override
	public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {
		log.i("onError...errorReason.toString(): " + errorReason.toString());
	}

	public int getCurrentTimeMillis() {
		// Returns 0 when there is no player or the read throws.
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
		// Uses the same fallback: 0 when there is no player or the read throws.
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

	public boolean isPlaying() {
		// Returns false when there is no player or the check throws.
		boolean isPlaying = false;
		try {
			if (null != player) {
				isPlaying = player.isPlaying();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
		return isPlaying;
	}

	public void pauseVideo() {
		try {
			// Only a video that is currently playing is paused; otherwise the call does nothing.
			if (null != player && player.isPlaying()) {
				player.pause();
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
	}

	public void setFullscreen(boolean fullscreen) {
		try {
			if (null != player) {
				// The fullscreen field is not changed here; it changes only through the player's
				// onFullscreen callback. onKeyDown calls updateFullscreenLayout straight after
				// this, before that callback has run.
				player.setFullscreen(fullscreen);
			}
		} catch (IllegalStateException e) {
			log.e("java.lang.IllegalStateException e: " + e.toString());
		}
	}

	public boolean isFullscreen() {
		// Reflects the last value from onFullscreen, and is false until the player reports one.
		return fullscreen;
	}
}
