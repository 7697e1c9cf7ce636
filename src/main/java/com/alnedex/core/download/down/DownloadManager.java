package com.alnedex.core.download.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.SDCardUtils;
import com.alnedex.core.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP downloads of url into getRootPath(FILE_ROOT) + the file name in the url, one background
 * thread per url. An existing partial file is continued with a Range request.
 */
public class DownloadManager {

    public static final String FILE_ROOT = AppConfig.DOWNLOAD_APP_PATH;

    private static DownloadManager instance;

    private final CommonLog log = LogFactory.createLog();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Running downloads by url. */
    private final Map<String, Thread> handlers = new HashMap<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** The folder for root, ending in "/". */
    public String getRootPath(Context context, String root) {
        return SDCardUtils.getAppCacheDir(context, root) + File.separator;
    }

    public synchronized boolean hasHandler(String url) {
        return handlers.containsKey(url);
    }

    public synchronized void addHandler(final String url, String name, int id, final DownLoadCallback callback) {
        if (handlers.containsKey(url)) {
            return;
        }
        final File file = new File(getRootPath(context, FILE_ROOT) + StringUtils.getApkNameFromUrl(url));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, callback);
            }
        }, "download-" + id + "-" + name);
        handlers.put(url, thread);
        thread.start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private void download(final String url, final File file, final DownLoadCallback callback) {
        final long existing = file.length();
        post(new Runnable() {
            public void run() {
                callback.onStart();
                callback.onAdd(url, existing > 0);
            }
        });
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        String error = null;
        try {
            conn = open(url);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // Nothing past the end of the existing file: fetch the whole file again.
                conn.disconnect();
                conn = open(url);
                code = conn.getResponseCode();
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            long done = resume ? existing : 0;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : length + done;
            in = conn.getInputStream();
            out = new FileOutputStream(file, resume);
            byte[] buf = new byte[8192];
            int n;
            int lastPercent = -1;
            while ((n = in.read(buf)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final long downloaded = done;
                    post(new Runnable() {
                        public void run() {
                            callback.onLoading(url, file.getName(), downloaded, percent);
                        }
                    });
                }
            }
        } catch (IOException e) {
            error = e.toString();
            log.e("download " + url + ": " + e);
        } finally {
            FileUtil.close(out);
            FileUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The url is free again before the result is told, so a retry from onFailure can start.
        synchronized (this) {
            if (handlers.get(url) != Thread.currentThread()) {
                return; // stopped by relase(): nobody is told
            }
            handlers.remove(url);
        }
        final String msg = error;
        post(new Runnable() {
            public void run() {
                if (msg == null) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailure(url, msg);
                }
                callback.onFinish(url);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Stops all downloads. */
    public synchronized void relase() {
        for (Thread thread : handlers.values()) {
            thread.interrupt();
        }
        handlers.clear();
    }
}
