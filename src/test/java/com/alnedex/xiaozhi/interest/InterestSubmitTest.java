package com.alnedex.xiaozhi.interest;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.interest.activity.InterestKeywordSelectActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterestSubmitTest extends ScreenTestBase {

    /** The feed's items as the list shows them; a refresh puts the next items on top. */
    private static String items(ListView feed) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            if (feed.getAdapter().getItem(i) instanceof FlowNewsinfo) ids.append(((FlowNewsinfo) feed.getAdapter().getItem(i)).content_id).append(',');
        return ids.toString();
    }

    /** The feed's interest card opens the keywords; the chosen ones reach the server and the feed refreshes. */
    @Test
    public void chosenInterestsReachTheServerAndTheFeed() throws Exception {
        InterestManager.getInstance().reset(); // a new process: the first launch arms the card
        synchronized (server) {
            server.interests.clear();
        }
        MainHomeActivity home = startHome();
        waitFor("the start-up service", () -> shadowOf(app()).peekNextStartedService() != null);
        runServices();
        waitFor("the interest list", () -> InterestManager.getInstance().hasInterests(home));
        settle(1000);
        tap(home.findViewById(R.id.tab_rb_a));
        ListView feed = (ListView) home.findViewById(R.id.channel_listView);
        int[] card = {-1};
        waitFor("the interest card", () -> {
            for (int i = 0; i < feed.getAdapter().getCount(); i++)
                if (feed.getAdapter().getItem(i) instanceof FlowNewsinfo && ((FlowNewsinfo) feed.getAdapter().getItem(i)).display == 13) card[0] = i;
            return card[0] >= 0;
        });
        feed.setSelection(card[0]);
        settle(300);
        tap(feed.getChildAt(card[0] - feed.getFirstVisiblePosition()));
        InterestKeywordSelectActivity keywords = follow(home, InterestKeywordSelectActivity.class);
        ViewGroup tags = (ViewGroup) keywords.findViewById(R.id.interestsFlowLayout);
        tap(tags.getChildAt(0));
        tap(tags.getChildAt(2));
        tap(keywords.findViewById(R.id.interestDoneLayout));
        waitFor("the interests at the server", () -> {
            synchronized (server) {
                return server.interests.containsKey(uid());
            }
        });
        synchronized (server) {
            String sent = server.interests.get(uid()).toString();
            assertTrue(sent, sent.contains("Football") && sent.contains("Films") && !sent.contains("Music"));
        }
        waitFor("the keywords to close", keywords::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(keywords).getResultCode());
        String before = items(feed);
        shadowOf(home).receiveResult(keywords.getIntent(), Activity.RESULT_OK, null);
        waitFor("the feed to refresh", () -> !items(feed).equals(before));
    }
}
