package com.alnedex.xiaozhi.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.core.log.CommonLog;
import com.alnedex.hotoday.R;
import com.alnedex.stubserver.StubServer;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.main.MainHomeActivity;

import org.junit.Test;

public class ServerSwitcherTest extends ScreenTestBase {

    /** Debug build: eight taps on About's logo open the switcher; the manual row points the app at another host. */
    @Test
    public void manualRowPointsTheAppAtAnotherHost() throws Exception {
        StubServer other = StubServer.start();
        CommonLog.isDebug = true;
        try {
            UserSettingActivity settings = openSettings(startHome());
            tap(settings.findViewById(R.id.about_layout));
            UserAboutUsActivity about = follow(settings, UserAboutUsActivity.class);
            settle(1000);
            for (int i = 0; i < 8; i++) about.findViewById(R.id.about_us_logo).performClick();
            ServerSwitcherActivity switcher = follow(about, ServerSwitcherActivity.class);
            ListView list = (ListView) switcher.findViewById(R.id.server_switch_listview);
            list.setSelection(3);
            settle(300);
            View row = list.getChildAt(3 - list.getFirstVisiblePosition());
            for (int id : new int[]{R.id.server_switch_item_host, R.id.server_switch_item_host_push,
                    R.id.server_switch_item_host_topic, R.id.server_switch_item_host_smart})
                ((EditText) row.findViewById(id)).setText(other.url());
            tap(row.findViewById(R.id.server_switch_item_switcher));
            follow(switcher, MainHomeActivity.class);
            waitFor("the feed from the other host", () -> {
                synchronized (other) {
                    return other.hits.contains("gate/getuid") && other.hits.contains("gate/info/list");
                }
            });
        } finally {
            CommonLog.isDebug = false;
            other.stop();
        }
    }
}
