/*
 * Static helpers: a share dialog that passes the chosen channel to two sharing paths, a
 * storage-directory lookup that prefers external app storage, a stored-language check,
 * build-flavor checks, and opening a store listing. openStoreFromVersionUrl pulls a package name
 * out of an update URL and hands it to openStoreListing. If there is no usable name, it falls back
 * to openStorePage, which calls openStoreListing with this app's own package. The methods share no
 * state.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.utils.SDCardUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppHelper {
    private static final AtomicInteger nextRequestCode = new AtomicInteger(1);

    /**
     * When the user picks a channel, the dialog is dismissed. NewsSharedDialog.share then runs
     * only if shareUrl is non-empty. ShareUtils.shareContent runs on every pick, with an image
     * list that holds imgUrl or is empty. Any exception in the callback is printed, not thrown.
     */
    public static void showShareDialog(final Activity activity, final String shareUrl, final String title, final String text, final String url, final String imgUrl, final String source){
        NewsSharedDialog.ShareDialogBuilder builder = new NewsSharedDialog.ShareDialogBuilder(activity, new NewsSharedDialog.ShareItemListener() {
            @Override
            public void onItemSelected(Dialog dialog, int which) {
                try {
                    dialog.dismiss();
                    if (StringUtils.isNotEmpty(shareUrl)) {
                        NewsSharedDialog.share(activity, which, source, shareUrl, 0);
                    }

                    ArrayList<String> imgList = new ArrayList<>();
                    if (StringUtils.isNotEmpty(imgUrl)) {
                        imgList.add(imgUrl);
                    }
                    ShareUtils.shareContent(activity, which, title, text, url, imgList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 获取存储目录File
     */
    public static File getStorageDir(Context context, @Nullable String subDir) {
        File file;
        // Uses the first entry of getExternalFilesDirs when the SD card is reported enabled and
        // the array is non-empty; otherwise uses the internal cache directory.
        if (SDCardUtils.isSDCardEnable()) {
            File[] files = ContextCompat.getExternalFilesDirs(context, null);
            if (files.length > 0) {
                file = files[0];
            } else {
                file = context.getCacheDir();
            }
        } else {
            file = context.getCacheDir();
        }

        // mkdir creates one level only. With subDir "a/b" and no "a" yet, nothing is created, but
        // the returned File still points at a/b.
        if (StringUtils.isNotEmpty(subDir)) {
            file = new File(file, subDir);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    /**
     * 获取存储目录File
     */
    public static File getStorageDir(Context context) {
        return getStorageDir(context, null);
    }

    /**
     * True when the common preference "language" is empty by StringUtils.isEmpty, so no language
     * has been stored.
     */
    public static boolean isLanguageUnset(Context context){
        String language = SharedPreferenceStorage.getStringCommonPreference(context, "language");
        if(StringUtils.isEmpty(language)){
            return true;
        }

        return false;
    }

    /**
     * Each flavor check compares two fixed string literals, so its result never changes at run
     * time: only isNoticiasBoomFlavor returns true.
     */
    public static boolean isMataFlavor() {
        return "noticiasboom".equals("mata");
    }

    public static boolean isNoticiasFlavor() {
        return "noticiasboom".equals("noticias");
    }

    public static boolean isNoticiasBoomFlavor() {
        return "noticiasboom".equals("noticiasboom");
    }

    public static boolean isNoticiasBoomChileFlavor() {
        return "noticiasboom".equals("noticiasboomchile");
    }

    public static boolean isNoticiasBoomColombiaFlavor() {
        return "noticiasboom".equals("noticiasboomcolombia");
    }

    public static void openStorePage(Context context) {
        if(context == null) {
            return;
        }

        String packageName = context.getPackageName();
        openStoreListing(context, packageName);
    }

    public static void openStoreListing(Context context, String packageName) {
        if(context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // getLaunchIntentForPackage returns null when the store package has no launch intent. The
        // setComponent call then throws, and the catch opens the web store page for the same
        // package instead.
        try {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch ( Exception e ){
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openStoreFromVersionUrl(Context context, VersionData data) {
        if(context == null || data == null || TextUtils.isEmpty(data.url)) {
            return;
        }

        String url = data.url;
        // Takes everything from just after the first "id=" to the end of the URL. For
        // "details?id=com.a.b" the package is "com.a.b". For a URL ending in "id=", the length
        // check fails, packageName stays null, and this app's own listing opens.
        int index = url.indexOf("id=");
        String packageName = null;
        if(index >= 0 && url.length() > index + 3) {
            packageName = url.substring(index + 3);
        }
        if(!TextUtils.isEmpty(packageName)) {
            openStoreListing(context, packageName);
        } else {
            openStorePage(context);
        }
    }
}
