package com.alnedex.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Objects cached as files under getFilesDir(), written and read off the main thread (in order). */
public class ObjectSaveUtils {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NONE = -1;

    public interface IFileCache {
        void onCacheReponse(int resultCode, Object obj);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Runs task in the background; then, if given, posts onDone to the main thread. */
    public static void asyncTask(final Runnable task, final Runnable onDone) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                if (onDone != null) {
                    new Handler(Looper.getMainLooper()).post(onDone);
                }
            }
        });
    }

    public static boolean writeToFileCache(Context context, String key, Object obj) {
        return FileUtil.writeToPath(new File(context.getFilesDir(), key).getPath(), (Serializable) obj);
    }

    /** Reads in the background; the callback gets the object (null and RESULT_NONE when absent) on that thread. */
    public static void asyncreadFromFileCache(final Context context, final String key, final IFileCache callback) {
        asyncTask(new Runnable() {
            @Override
            public void run() {
                Object obj = FileUtil.readFromPath(new File(context.getFilesDir(), key).getPath());
                callback.onCacheReponse(obj != null ? RESULT_OK : RESULT_NONE, obj);
            }
        }, null);
    }

    public static boolean deleteFileCache(Context context, String fileName) {
        return context.deleteFile(fileName);
    }
}
