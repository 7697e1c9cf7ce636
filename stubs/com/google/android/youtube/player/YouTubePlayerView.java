// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerView): a black box; initialize
// always succeeds with a player that keeps what the calls set and reports to the registered listeners on the main thread.
// No video is decoded: every loaded video counts as five minutes long, the position runs with the clock while playing,
// and no video ends.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        MAIN.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private static final class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private static final int DURATION_MILLIS = 5 * 60 * 1000;
        private String videoId;
        private int positionMillis;
        private long playingSince;
        private int fullscreenControlFlags;
        private boolean playing, started, fullscreen, released, showFullscreenButton = true;

        private void check() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        /** Listener calls go to the main thread, as the service's would; none after release. */
        private void post(Runnable call) {
            MAIN.post(() -> {
                if (!released) call.run();
            });
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }

        @Override
        public void cueVideo(String videoId) {
            cue(videoId, 0, false);
        }

        @Override
        public void loadVideo(String videoId) {
            cue(videoId, 0, true);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            cue(videoId, timeMillis, true);
        }

        private void cue(final String id, int timeMillis, boolean play) {
            check();
            if (playing) {
                playing = false;
                post(() -> { if (playbackListener != null) playbackListener.onStopped(); });
            }
            videoId = id;
            positionMillis = timeMillis;
            started = false;
            post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                }
            });
            if (play) {
                play();
            }
        }

        @Override
        public void play() {
            check();
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            final boolean first = !started;
            started = true;
            post(() -> {
                if (first && stateListener != null) stateListener.onVideoStarted();
                if (playbackListener != null) playbackListener.onPlaying();
            });
        }

        @Override
        public void pause() {
            check();
            if (playing) {
                positionMillis = getCurrentTimeMillis();
                playing = false;
                post(() -> { if (playbackListener != null) playbackListener.onPaused(); });
            }
        }

        @Override
        public boolean isPlaying() {
            check();
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            check();
            return playing ? (int) Math.min(DURATION_MILLIS, positionMillis + SystemClock.uptimeMillis() - playingSince) : positionMillis;
        }

        @Override
        public int getDurationMillis() {
            check();
            return videoId == null ? 0 : DURATION_MILLIS;
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            check();
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                post(() -> { if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen); });
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            check();
            showFullscreenButton = show;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            check();
            fullscreenControlFlags = flags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            check();
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            check();
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            check();
            playbackListener = listener;
        }
    }
}
