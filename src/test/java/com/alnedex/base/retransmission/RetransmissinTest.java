package com.alnedex.base.retransmission;

import android.app.Application;
import android.os.Looper;

import com.alnedex.base.db.PostFailDao;
import com.alnedex.core.config.AppConfig;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.config.Result;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A failed "praise" is stored in POST_FAIL_DATA, re-sent every WAITING_TIME and dropped after MAX_TIMES. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetransmissinTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private volatile String reply = "{\"code\":500,\"msg\":\"busy\"}";
    private final String host = AppConfig.HOST;
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop(0);
        AppConfig.HOST = host;
        // MustParam keeps the first context it is given; drop it so later tests get their own
        java.lang.reflect.Field f = MustParam.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void failedActionIsResentUntilMaxTimesAndASuccessClearsIt() throws Exception {
        startServer();
        PostFailDao dao = new PostFailDao(ctx);
        AgreeMentImplVolley api = new AgreeMentImplVolley(ctx);

        api.updatePraise(callback(), 42, 1, 9);
        waitFor(1, dao);
        assertEquals(1, dao.queryAllData().get(0).times);
        assertEquals("xz_upr", dao.queryAllData().get(0).url);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetransmissinIdType.WAITING_TIME));
        waitFor(2, dao);
        assertEquals(2, dao.queryAllData().get(0).times);
        assertTrue(bodies.get(1), bodies.get(1).contains("commid=9"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetransmissinIdType.WAITING_TIME));
        waitFor(3, dao);
        assertNull(dao.queryAllData()); // third failure reaches MAX_TIMES: the row is deleted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetransmissinIdType.WAITING_TIME));
        assertEquals(3, bodies.size()); // nothing more is sent

        reply = "{\"code\":200}";
        api.updatePraise(callback(), 43, 1, 10);
        waitFor(4, dao);
        assertNull(dao.queryAllData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetransmissinIdType.WAITING_TIME));
    }

    /** Waits until the server has had n requests and their replies have been handled. */
    private void waitFor(int n, PostFailDao dao) throws InterruptedException {
        for (int i = 0; i < 500 && bodies.size() < n; i++) {
            Thread.sleep(20);
        }
        assertEquals(n, bodies.size());
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1; ) b.write(c);
            bodies.add(java.net.URLDecoder.decode(b.toString("UTF-8"), "UTF-8"));
            byte[] out = reply.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        AppConfig.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static DownloadCallback<Result> callback() {
        return new DownloadCallback<Result>() {
            @Override
            public void onSuccess(Result t) {
            }

            @Override
            public void onFailure(String strMsg) {
            }
        };
    }
}
