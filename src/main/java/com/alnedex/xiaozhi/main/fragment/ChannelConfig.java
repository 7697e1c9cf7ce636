/*
 * Derives three integer settings for a news channel from its scenario id. The fields start at
 * fixed defaults, and the constructor either ORs extra bits into them or overwrites them,
 * depending on which id matches. The first id gets its bits only when the YouTube service check
 * passes; otherwise it falls through to the later tests. With isSplashChannel set, that means it
 * can reach the last branch.
 */
package com.alnedex.xiaozhi.main.fragment;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.alnedex.xiaozhi.application.XZAplication;

public class ChannelConfig {

	public int settingsFlags= 17;

	public int settingsMask= 31;

	public int settingsCode= 12607;


	public ChannelConfig(String scenarioId) {
		this(scenarioId, false);
	}

	public ChannelConfig(String scenarioId, boolean isSplashChannel) {
		if("0x010100".equalsIgnoreCase(scenarioId) && isYouTubeAvailable()) {
			// From the defaults, this gives settingsFlags 17 | 2 = 19, settingsMask 31 | 0x1000 =
			// 4127 and settingsCode 12607 | 0x40 = 12671.
			settingsFlags |= 2;
			settingsMask|=0x1000;
			settingsCode|=0x40;
		}
		else if("0x010125".equalsIgnoreCase(scenarioId)){
			settingsFlags|=0x80;
			settingsMask=1024;
		}
		else if("0x010126".equalsIgnoreCase(scenarioId)){
			settingsFlags=33;
			settingsMask=2048;
		}else if (isSplashChannel || "0x01010b".equalsIgnoreCase(scenarioId)) {
			settingsFlags = 2;
			settingsMask = 4096;
			settingsCode = 64;
		}

	}

	/** youtube视频是否包含 */
	public boolean isYouTubeAvailable() {
		YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(XZAplication.getInstance());
		// Only a SUCCESS result counts as available.
		if(!result.isUserRecoverableError() && result == YouTubeInitializationResult.SUCCESS)
			return true;
		return false;
	}
}
