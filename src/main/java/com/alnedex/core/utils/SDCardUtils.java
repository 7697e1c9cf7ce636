package com.alnedex.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's external cache folder when the card is mounted, else its internal one. */
    private static File cacheRoot(Context context) {
        File dir = isSDCardEnable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /** Path of relPath under the cache folder. */
    public static String getDiskCacheDir(Context context, String relPath) {
        return new File(cacheRoot(context), relPath).getPath();
    }

    /** The folder sub under the cache folder, made if missing. */
    public static String getAppCacheDir(Context context, String sub) {
        File dir = new File(cacheRoot(context), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Writes the stream into file (folders made as needed) and closes it. */
    public static boolean saveInputstream(File file, InputStream in) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            FileUtil.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtil.close(out);
            FileUtil.close(in);
        }
    }
}
