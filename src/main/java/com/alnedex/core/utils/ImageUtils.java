package com.alnedex.core.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageUtils {

    /** Factor that brings size down to target (1 when it is already no larger). */
    public static double Geometric(int target, int size) {
        return size <= target ? 1 : (double) target / size;
    }

    /** Appends extraQuery ("&width=..&height=..") to the CDN url, starting the query if it has none. */
    public static String composeImgUrl(String url, String extraQuery) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(extraQuery)) {
            return url;
        }
        if (!url.contains("?")) {
            extraQuery = "?" + extraQuery.substring(extraQuery.startsWith("&") ? 1 : 0);
        }
        return url + extraQuery;
    }

    public static String composeImgUrl(String url, int width, int height) {
        return composeImgUrl(url, "&width=" + width + "&height=" + height);
    }

    public static String composeLargeImgUrl(String url, int width, int height) {
        return composeImgUrl(url, width, height);
    }

    public static String composeSmallImgUrl(String url, int width, int height) {
        return composeImgUrl(url, width, height);
    }

    /** Folder for saved pictures: Pictures/<app name>. */
    private static File saveDir(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppUtils.getAppName(context, "hotoday"));
    }

    public static boolean checkFileIsExits(Context context, String name) {
        return new File(saveDir(context), name).exists();
    }

    /** Blocking: fetches url through Glide's cache and saves it as name in the pictures folder. */
    public static boolean saveFile(Context context, String url, String name) {
        try {
            File cached = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File dst = new File(saveDir(context), name);
            if (!FileUtil.copyFile(cached, dst.getPath())) {
                return false;
            }
            MediaScannerConnection.scanFile(context, new String[]{dst.getPath()}, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** ImageUtils holds nothing between calls; kept for MainHomeActivity's clean-up call. */
    public static void release() {
    }
}
