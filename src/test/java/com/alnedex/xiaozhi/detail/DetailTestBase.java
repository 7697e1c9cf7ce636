package com.alnedex.xiaozhi.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.home.NewsRequestCache;
import com.alnedex.xiaozhi.widget.IListView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Opens a detail screen as a user does: home, a tap on the item's feed row. */
public abstract class DetailTestBase extends AppTestBase {

    /**
     * Taps the item's row in the feed (For You, or the bottom tab given) and returns the home screen that starts the
     * detail. Each test's feed starts from the server's first page; the list is pulled down (the prefetched page) and
     * up until the item shows.
     */
    static MainHomeActivity tap(String contentId, int... tab) throws Exception {
        synchronized (server) {
            server.cursors.clear();
        }
        NewsRequestCache.clearAll(); // the prefetched first page of an earlier test (a process-wide static)
        MainHomeActivity home = startHome();
        for (int t : tab) {
            waitFor("the first feed", () -> !lists(home).isEmpty() && lists(home).get(0).getAdapter().getCount() > 3);
            home.findViewById(t).performClick();
        }
        View[] row = new View[1];
        long[] next = {System.currentTimeMillis() + 3000, 0};
        waitFor("feed row " + contentId, () -> {
            List<IListView> lists = lists(home);
            for (IListView l : lists) {
                ListAdapter a = l.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++)
                    if (a.getItem(i) instanceof FlowNewsinfo && contentId.equals(((FlowNewsinfo) a.getItem(i)).content_id))
                        return (row[0] = a.getView(i, null, l)) != null;
            }
            if (System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 3000;
                for (IListView l : lists) {
                    if (next[1]++ % 2 == 0) l.startRefresh();
                    else l.startLoadMore();
                }
            }
            return false;
        });
        settle(1000);
        row[0].performClick();
        return home;
    }

    /** The native article page of the feed item, once its comment section is built. */
    static NewsDetailNativeActivity open(String contentId) throws Exception {
        NewsDetailNativeActivity a = follow(tap(contentId), NewsDetailNativeActivity.class);
        waitFor("comments of " + contentId, () -> rows(a).contains("comments||"));
        return a;
    }

    /** The rows of the article list, each bound by the screen's own adapter, one line each. */
    static String rows(NewsDetailNativeActivity a) {
        StringBuilder b = new StringBuilder();
        for (View v : views(a)) b.append(texts(v)).append('\n');
        return b.toString();
    }

    static List<View> views(NewsDetailNativeActivity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.news_detail_native_recyclerView);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    static boolean collected(String id) {
        synchronized (server) {
            for (Set<String> s : server.collects.values()) if (s.contains(id)) return true;
            return false;
        }
    }

    /** The controller Robolectric drives the screen with (to pause and destroy it). */
    static ActivityController<?> controller(Activity a) {
        return ReflectionHelpers.getField(shadowOf(a), "controller");
    }

    private static List<IListView> lists(Activity a) {
        List<IListView> out = new ArrayList<>();
        lists(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void lists(View v, List<IListView> out) {
        if (v instanceof IListView && v.getId() == R.id.channel_listView) out.add((IListView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts of the visible text views under the view, each followed by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
