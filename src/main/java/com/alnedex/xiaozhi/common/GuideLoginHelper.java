package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.hotoday.R;
import com.alnedex.se.PiAccountManager;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.user.info.ui.UserThirdLoginActivity;

/**
 * 未登录用户点赞、评论、投票后，每个场景提示一次登录（1 弹幕点赞，2 发表评论，3 心情投票）
 */
public class GuideLoginHelper {

    public static void showGuideIfNeeded(final Activity activity, String contentId, int scene) {
        String key = "guide_login_shown_" + scene;
        if (activity == null || PiAccountManager.getInstance(activity, "GuideLoginHelper").getUser() != null
                || SharedPreferenceStorage.getBooleanCommonPreference(activity, key)) {
            return;
        }
        SharedPreferenceStorage.saveBooleanCommonPreferenceApply(activity, key, true);
        AnalyticsReporter.logEventWithValue(activity, "guide_login_show", String.valueOf(scene));
        DialogHelper.showConfirmDialog(activity, null, activity.getString(R.string.guide_login_content),
                activity.getString(R.string.guide_login_no), activity.getString(R.string.guide_login_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, UserThirdLoginActivity.class));
                    }
                });
    }
}
