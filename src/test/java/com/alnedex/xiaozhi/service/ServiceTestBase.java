package com.alnedex.xiaozhi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.datasdk.UidManager;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.application.XZAplication;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's services as Android would start them, and reads what they post. */
public abstract class ServiceTestBase extends AppTestBase {

    protected static XZAplication app() {
        return XZAplication.getInstance();
    }

    /** The uid the app got from the server at start (no request goes out before it). */
    protected static String uid() throws Exception {
        waitFor("uid", () -> UidManager.getInstance(app()).getUid() != null);
        return UidManager.getInstance(app()).getUid();
    }

    /** Creates the intent's service and hands it the intent, as startService does. */
    protected static void run(Intent intent) throws Exception {
        Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(c, intent).create().startCommand(0, 1);
    }

    /** The next started service of the given class (others started before it are passed over). */
    protected static Intent started(Class<? extends Service> c) throws Exception {
        Intent[] found = new Intent[1];
        waitFor("start of " + c.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (c.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected static Notification notification(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /** Title, text and every text of the notification's own layout, joined by "|". */
    protected static String text(Notification n) {
        StringBuilder b = new StringBuilder().append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append('|').append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (n.contentView != null) {
            texts(n.contentView.apply(app(), new FrameLayout(app())), b);
        }
        return b.toString();
    }

    /** Appends the texts of the shown TextViews under the view. */
    protected static StringBuilder texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return b;
        }
        if (v instanceof TextView) {
            b.append('|').append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), b);
        }
        return b;
    }
}
