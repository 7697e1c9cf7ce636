package com.alnedex.xiaozhi.debugMode;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.setting.UserSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DebugScreenTest extends ScreenTestBase {

    /** Debuggable build: a double tap on Settings › About opens the debug screen, which shows the uid and opens an article by id. */
    @Test
    public void debugScreenOpensAnArticleById() throws Exception {
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        UserSettingActivity settings = openSettings(startHome());
        View about = settings.findViewById(R.id.about_layout);
        about.performClick();
        about.performClick();
        DebugActivity debug = follow(settings, DebugActivity.class);
        waitText(debug, "UID:" + uid() + "\n");
        tap(debug.findViewById(R.id.detailButton));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.debug_content_id)).setText("1004");
        confirm();
        waitText(follow(debug, NewsDetailNativeActivity.class), "Record crowd at the lantern festival");
    }
}
