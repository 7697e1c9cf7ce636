package com.alnedex.xiaozhi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alnedex.stubserver.StubServer;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.LoadingActivity;
import com.alnedex.xiaozhi.main.MainGuideActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the stand-in news server on 127.0.0.1: the server starts once, and the
 * hotoday.host setting points XZAplication's four hosts at it before the app is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty(XZAplication.HOST_PROPERTY, server.url());
        }
    }

    /** Runs the main looper (clock included) until the condition holds; fails after 60 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets posted and network work settle for the given real time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The next activity the app started from the given one, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent[] next = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Starts the app from its launcher, answers the location prompt with yes and follows it to the home screen. */
    public static MainHomeActivity startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        loading.onRequestPermissionsResult(10000, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        Intent[] next = new Intent[1];
        // The first started intent is the permission prompt itself.
        waitFor("the splash to jump", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Activity activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        if (activity instanceof MainGuideActivity) {
            return null;
        }
        return (MainHomeActivity) activity;
    }
}
