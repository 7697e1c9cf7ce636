package com.alnedex.xiaozhi.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.service.ServiceTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTest extends ServiceTestBase {

    @Test
    public void downloadedChannelsAreReadWithTheNetworkOff() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OfflineManager.getInstance().removeDownloadLimit(); // the manager outlives a test; start idle
        MainHomeActivity home = startHome();
        settle(1000);
        home.findViewById(R.id.tab_rb_d).performClick();
        home.findViewById(R.id.user_offline_layout).performClick();
        waitFor("the offline download", () -> OfflineManager.getInstance().downloadState == 2);
        ArrayList<FlowNewsinfo> saved = OfflineManager.loadChannelFromDisk("0x010100");
        assertTrue(saved != null && !saved.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.tab_rb_a).performClick();
        View banner = ((ViewGroup) home.findViewById(R.id.main_channel_net_layoutContainer)).getChildAt(0);
        waitFor("the offline banner", () -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        waitFor("the saved items", () -> {
            String shown = texts(home.getWindow().getDecorView(), new StringBuilder()).toString();
            return shown.contains("|Offline") && shown.contains(saved.get(0).title);
        });
    }
}
