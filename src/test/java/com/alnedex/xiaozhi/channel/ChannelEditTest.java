package com.alnedex.xiaozhi.channel;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alnedex.hotoday.R;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.main.MainHomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel editor, opened by the News tab's add button. */
public class ChannelEditTest extends ScreenTestBase {

    private static ChannelActivity openEditor(MainHomeActivity home) throws Exception {
        settle(1000);
        tap(home.findViewById(R.id.main_channel_add));
        ChannelActivity editor = follow(home, ChannelActivity.class);
        waitFor("both grids", () -> grid(editor, R.id.userGridView).getChildCount() > 0
                && grid(editor, R.id.otherGridView).getChildCount() > 0);
        return editor;
    }

    private static GridView grid(ChannelActivity editor, int id) {
        return (GridView) editor.findViewById(id);
    }

    private static List<String> names(GridView grid) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add(((UserInterest) grid.getAdapter().getItem(i)).name);
        return l;
    }

    /** Taps a tile and lets its move animation end. */
    private static void tapTile(GridView grid, int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        settle(500);
    }

    @Test
    public void editedChannelsReachTheServerAndTheNewsTab() throws Exception {
        MainHomeActivity home = startHome();
        ChannelActivity editor = openEditor(home);
        GridView mine = grid(editor, R.id.userGridView), more = grid(editor, R.id.otherGridView);
        String added = names(more).get(0), removed = names(mine).get(0);
        tapTile(more, 0);
        tapTile(mine, 0);
        List<String> expected = names(mine);
        assertTrue(expected.contains(added) && !expected.contains(removed));
        tap(editor.findViewById(R.id.channel_edit_text));
        waitFor("the list at the server", () -> {
            synchronized (server) {
                return server.userChannels.containsKey(uid());
            }
        });
        List<String> saved = new ArrayList<>();
        synchronized (server) {
            JSONArray a = server.userChannels.get(uid());
            for (int i = 0; i < a.length(); i++) saved.add(a.getJSONObject(i).getString("name"));
        }
        assertEquals(expected, saved);

        tap(editor.findViewById(R.id.channel_edit_bar_back));
        assertTrue(editor.isFinishing());
        shadowOf(home).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(300);
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.main_channel_viewpager)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 1; i < tabs.getCount(); i++) shown.add(tabs.getPageTitle(i).toString());
        assertEquals(expected, shown);
    }

    /** At most 18 channels can be chosen, and the last 3 cannot be removed. */
    @Test
    public void eighteenAtMostAndThreeStay() throws Exception {
        MainHomeActivity home = startHome();
        List<UserInterest> many = new ArrayList<>();
        for (int i = 0; i < 18; i++) many.add(new UserInterest(100 + i, "Channel " + i, "0x0102" + (10 + i), 0));
        InterestTools.saveChannel(app(), many, null);
        ChannelActivity editor = openEditor(home);
        GridView mine = grid(editor, R.id.userGridView), more = grid(editor, R.id.otherGridView);
        int recommended = more.getAdapter().getCount();
        tapTile(more, 0);
        assertEquals(editor.getString(R.string.channel_limit_num), ShadowToast.getTextOfLatestToast());
        assertEquals(18, mine.getAdapter().getCount());
        assertEquals(recommended, more.getAdapter().getCount());

        tap(editor.findViewById(R.id.channel_edit_text));
        while (mine.getAdapter().getCount() > 3) tapTile(mine, 0);
        tapTile(mine, 0);
        assertEquals(editor.getString(R.string.channel_at_least_3), ShadowToast.getTextOfLatestToast());
        assertEquals(names(mine), Arrays.asList("Channel 15", "Channel 16", "Channel 17"));
    }

    /** A long press picks a tile up; dropping it on another place moves the channel there. */
    @Test
    public void dragMovesAChannel() throws Exception {
        ChannelActivity editor = openEditor(startHome());
        GridView mine = grid(editor, R.id.userGridView);
        List<String> expected = names(mine);
        expected.add(2, expected.remove(0));
        View from = mine.getChildAt(0), to = mine.getChildAt(2);
        touch(mine, MotionEvent.ACTION_DOWN, from);
        settle(1000);
        touch(mine, MotionEvent.ACTION_MOVE, to);
        settle(1000);
        touch(mine, MotionEvent.ACTION_UP, to);
        assertEquals(expected, names(mine));
    }

    private static void touch(View grid, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}
