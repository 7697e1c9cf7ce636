package com.alnedex.core.download.down;

import android.app.Application;
import android.os.Looper;

import com.alnedex.core.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update download: a file from a local server into getRootPath(FILE_ROOT), with progress; a 404 fails; a second download of a whole file fetches it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsWithProgressAndReportsA404() throws Exception {
        final byte[] body = new byte[100000];
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/v2/hotoday.apk");
            String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=N-"
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            if (found && from >= body.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(found ? (from > 0 ? 206 : 200) : 404, found ? body.length - from : -1);
            OutputStream o = ex.getResponseBody();
            if (found) o.write(body, from, body.length - from);
            o.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadManager dm = DownloadManager.getDownloadManager(ctx);
        File file = new File(dm.getRootPath(ctx, DownloadManager.FILE_ROOT) + "hotoday.apk");
        file.delete();

        List<String> events = download(dm, base + "/v2/hotoday.apk?ch=1");
        assertEquals("start", events.get(0));
        assertEquals("success", events.get(events.size() - 2));
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(events.toString(), events.contains("100%") && events.size() > 4);
        assertEquals(body.length, file.length());
        assertEquals(md5(body), MD5Util.getMD5(file)); // what UpdateService checks against the server's md5

        List<String> again = download(dm, base + "/v2/hotoday.apk?ch=1"); // the file is whole: the server answers 416
        assertEquals("success", again.get(again.size() - 2));
        assertEquals(md5(body), MD5Util.getMD5(file));

        List<String> failed = download(dm, base + "/v2/missing.apk");
        assertEquals(3, failed.size());
        assertTrue(failed.toString(), failed.get(1).startsWith("failure") && failed.get(1).contains("404"));
        assertEquals("finish", failed.get(2));
    }

    private List<String> download(DownloadManager dm, String url) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        dm.addHandler(url, "hotoday", 1, new DownLoadCallback() {
            public void onStart() { events.add("start"); }
            public void onLoading(String u, String name, long done, int percent) { events.add(percent + "%"); }
            public void onSuccess(String u) { events.add("success"); }
            public void onFailure(String u, String msg) { events.add("failure " + msg); }
            public void onFinish(String u) { events.add("finish"); }
        });
        assertTrue(dm.hasHandler(url));
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(dm.hasHandler(url));
        return events;
    }

    private static String md5(byte[] b) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}
