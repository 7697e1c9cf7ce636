package com.alnedex.xiaozhi.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.app.AlertDialog;

import com.alnedex.core.download.down.DownloadManager;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.service.ServiceTestBase;
import com.alnedex.xiaozhi.setting.UserSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ServiceTestBase {

    @Test
    public void offeredUpdateDownloadsChecksMd5AndPromptsToInstall() throws Exception {
        String url = server.url() + "news/hotoday-2.apk";
        JSONObject upgrade, offer = new JSONObject().put("target_version", "2.0").put("desc", "Faster pages").put("action", 2)
                .put("md5", md5(url)).put("size", "1").put("url", url).put("target_vercode", 2).put("thru_store", 0).put("title", "Update");
        synchronized (server) {
            upgrade = server.config.getJSONObject("upgrade");
            server.config.put("upgrade", offer);
        }
        try {
            assertTrue(startHome() != null); // the home screen must be up for the install prompt
            UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
            settle(1000);
            settings.findViewById(R.id.update_layout).performClick();
            waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // the downloaded file is this app's package, signed as the installed one
            String apk = DownloadManager.getDownloadManager(app()).getRootPath(app(), DownloadManager.FILE_ROOT) + "hotoday-2.apk";
            PackageInfo archive = new PackageInfo();
            archive.packageName = app().getPackageName();
            archive.signatures = new Signature[]{new Signature("0a0b0c")};
            shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk, archive);
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = archive.signatures;

            run(started(UpdateService.class));
            Intent[] install = new Intent[1];
            waitFor("the install prompt", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null
                    && "application/vnd.android.package-archive".equals(install[0].getType()));
            assertEquals(apk, install[0].getData().getPath());
        } finally {
            synchronized (server) {
                server.config.put("upgrade", upgrade);
            }
        }
    }

    private static String md5(String url) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        }
        return String.format("%032x", new BigInteger(1, md.digest()));
    }
}
