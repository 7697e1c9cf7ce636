/*
 * Plays a video and reports reading statistics for it. A read session starts when playback begins
 * and ends on pause or stop. Progress (position and percent) is reported on pause, stop and seek.
 * Player errors are sent to analytics along with the content id. Every stat call passes the same
 * fixed scenario code.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubePlayer;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.xiaozhi.application.BaseYouTubePlayerSupportFragment;
import com.alnedex.xiaozhi.common.BackgroundAliveReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelYoutubePlayerFragment extends BaseYouTubePlayerSupportFragment {
    private String contentId;
    private String sourceId;
    @Override
    public void onFullscreen(boolean isFullscreen) {
        super.onFullscreen(isFullscreen);
    }

    @Override
    public void onPlaying() {
        // Starts the read session at offset 0 each time playback (re)starts; pause and stop close
        // it, so each play–pause span counts as one session.
        DataSdkFacade.startContentRead("0x01010b", contentId, 0);
        super.onPlaying();
    }

    @Override
    public void onPaused() {
        // Progress is sent before the session is closed, while the player still gives its current
        // position.
        reportProgress();
        DataSdkFacade.endContentRead("0x01010b", contentId, sourceId, null, null);
        super.onPaused();
    }

    @Override
    public void onStopped() {
        reportProgress();
        DataSdkFacade.endContentRead("0x01010b", contentId, sourceId, null, null);
        super.onStopped();
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        super.onBuffering(isBuffering);
    }

    @Override
    public void onSeekTo(int positionMillis) {
        reportProgress();
        super.onSeekTo(positionMillis);
    }

    @Override
    public void onLoading() {
        super.onLoading();
    }

    @Override
    public void onLoaded(String id) {
        super.onLoaded(id);
    }

    @Override
    public void onAdStarted() {
        super.onAdStarted();
    }

    @Override
    public void onVideoStarted() {
        super.onVideoStarted();
    }

    @Override
    public void onVideoEnded() {
        super.onVideoEnded();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        super.onError(reason);
        // The error reason's string form is reported as the error code.
        reportPlayError(reason.toString());
    }

    @Override
    public int getCurrentTimeMillis() {
        return super.getCurrentTimeMillis();
    }

    @Override
    public int getDurationMillis() {
        return super.getDurationMillis();
    }
    private void reportProgress() {
        int currentMs = getCurrentTimeMillis();
        int durationMs = getDurationMillis();
        // Both values must be positive, which keeps the division below from dividing by zero. For
        // example, 45000 ms of 180000 gives 45000*100/180000 = 25 percent.
        if (currentMs > 0 && durationMs > 0) {
            DataSdkFacade.reportPlayDuration("0x01010b", contentId, currentMs);
            DataSdkFacade.reportReadProgress("0x01010b", contentId, currentMs * 100 / durationMs);
        }
    }
    private void reportPlayError(String code) {
        Context context = getContext();
        // Nothing is reported without a content id or while the fragment has no context.
        if (!TextUtils.isEmpty(contentId) && context != null) {
            JSONObject json = BackgroundAliveReport.buildContentIdJson(contentId);
            try {
                // The error code is added next to the content id that `buildContentIdJson` put in;
                // a failed put only prints the stack trace, and the event is still logged.
                json.put("error_code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsReporter.logEventWithJson(getContext(), "video_play_error", json);
        }
    }
}
