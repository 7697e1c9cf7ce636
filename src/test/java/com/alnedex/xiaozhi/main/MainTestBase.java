package com.alnedex.xiaozhi.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.language.NetworkObserverRegistry;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.fragment.ChannelFragment;
import com.alnedex.xiaozhi.service.InitiateService;
import com.alnedex.xiaozhi.widget.IListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The home screen as a user sees it: its feed list, rows and the start-up batch the app asks for. */
public abstract class MainTestBase extends AppTestBase {

    /** A new process: static state tied to an earlier test's app and home screen goes. */
    @Before
    public void newProcess() throws Exception {
        ReflectionHelpers.setStaticField(NetworkObserverRegistry.class, "receiver", null);
        ReflectionHelpers.setStaticField(NetworkObserverRegistry.class, "observable", null);
        MainHomeActivity.BaseStaticYouTubePlayerFragment.release();
        Class<?> monitor = Class.forName("com.alnedex.datasdk.AppLifecycleMonitor"); // counts this app's screens
        ReflectionHelpers.setStaticField(monitor, "instance", null);
        ReflectionHelpers.callStaticMethod(monitor, "getInstance", ReflectionHelpers.ClassParameter.from(Context.class, XZAplication.getInstance()));
    }

    /** Runs the start-up batch (InitiateService) the app asked for, as Android would; other services are left alone. */
    public static boolean runStartup() throws Exception {
        boolean ran = false;
        for (Intent i; (i = shadowOf(XZAplication.getInstance()).getNextStartedService()) != null; ) {
            if (InitiateService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(InitiateService.class, i).create().startCommand(0, 1);
                ran = true;
            }
        }
        settle(1500);
        return ran;
    }

    /** The feed list on screen: the one of the channel page the user sees (through the tabs and pagers). */
    public static IListView list(Activity a) {
        return list(((FragmentActivity) a).getSupportFragmentManager());
    }

    private static IListView list(FragmentManager fm) {
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            if (f == null || !f.isVisible() || !f.getUserVisibleHint()) continue;
            IListView l = f instanceof ChannelFragment ? (IListView) f.getView().findViewById(R.id.channel_listView) : list(f.getChildFragmentManager());
            if (l != null) return l;
        }
        return null;
    }

    /** The fragment with the tag, in the activity or any of its fragments. */
    public static Fragment fragment(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) if (found == null && f != null && f.isAdded()) found = fragment(f.getChildFragmentManager(), tag);
        return found;
    }

    /** The items of the feed list on screen, in order. */
    public static List<FlowNewsinfo> items(Activity a) {
        List<FlowNewsinfo> out = new ArrayList<>();
        IListView l = list(a);
        ListAdapter ad = l == null ? null : l.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++)
            if (ad.getItem(i) instanceof FlowNewsinfo) out.add((FlowNewsinfo) ad.getItem(i));
        return out;
    }

    /** The content ids of the feed list on screen, in order. */
    public static List<String> ids(Activity a) {
        List<String> out = new ArrayList<>();
        for (FlowNewsinfo it : items(a)) out.add(it.content_id);
        return out;
    }

    /** The titles of the feed rows on screen. */
    public static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        IListView l = list(a);
        for (int i = 0; l != null && i < l.getChildCount(); i++) {
            TextView t = l.getChildAt(i).findViewById(R.id.news_title);
            if (t != null && t.isShown()) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row on screen that shows the item. */
    public static View row(Activity a, String contentId) {
        IListView l = list(a);
        for (int i = 0; l != null && i < l.getChildCount(); i++) {
            int p = l.getFirstVisiblePosition() + i;
            Object it = p < l.getAdapter().getCount() ? l.getAdapter().getItem(p) : null;
            if (it instanceof FlowNewsinfo && contentId.equals(((FlowNewsinfo) it).content_id)) return l.getChildAt(i);
        }
        return null;
    }

    /** A finger dragging the list down from its top by 300 dp. */
    public static void pullDown(IListView l) {
        float d = l.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + 150 * d, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 10 + 300 * d, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 10 + 300 * d, 0));
    }

    /** The controller Robolectric drives the activity with (for pause, resume and recreate). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T a) {
        return (ActivityController<T>) ReflectionHelpers.getField(shadowOf(a), "controller");
    }

    /** All texts shown under the view, joined by "|". */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (!v.isShown()) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
