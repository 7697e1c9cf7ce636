package com.alnedex.xiaozhi.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.datasdk.ClientInfo;
import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.xiaozhi.AppTestBase;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MediaActivity;
import com.alnedex.xiaozhi.search.SearchActivity;
import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;
import com.alnedex.xiaozhi.subscription.data.local.LocalSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.remote.RemoteSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.mediapage.SubscriptionMediaPageActivity;
import com.alnedex.xiaozhi.widget.IListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.List;

import static com.alnedex.xiaozhi.setting.MessageFeedbackTest.openFromMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following a source from its media page, the subscriptions tab, and the self-media page. */
public class SubscriptionTest extends AppTestBase {
    private static final String SOURCE = "Market Watchers"; // 11 items in the data set

    private MainHomeActivity home;
    private NewsDetailNativeActivity detail;

    @After
    public void forget() {
        synchronized (server) { // the server outlives the test: its follows and saved channels go
            server.follows.clear();
            server.userChannels.remove(uid());
        }
    }

    private static String uid() {
        return ClientInfo.getInstance().getUid();
    }

    /** Finds the article through the Me tab's search (its title as the word) and opens it. */
    NewsDetailNativeActivity openArticle(String title) throws Exception {
        home = startHome();
        SearchActivity search = openFromMe(home, R.id.user_search_rl, SearchActivity.class);
        ((EditText) search.findViewById(R.id.rss_search_edit)).setText(title);
        ListView[] l = new ListView[1];
        waitFor("the suggested title", () -> (l[0] = (ListView) search.findViewById(R.id.search_associatesearch_listView)) != null && l[0].getChildCount() > 0);
        l[0].performItemClick(l[0].getChildAt(0), 0, 0);
        waitFor("the result", () -> (l[0] = (ListView) search.findViewById(R.id.search_result_listView)) != null && l[0].getChildCount() > 0);
        settle(1000);
        l[0].performItemClick(l[0].getChildAt(0), 0, 0);
        return follow(search, NewsDetailNativeActivity.class);
    }

    private static int rows(IListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    SubscriptionMediaPageActivity openMediaPage() throws Exception {
        detail = openArticle("Small shops team up for shared delivery");
        waitFor("the source bar", () -> detail.findViewById(R.id.subscribeLayout) != null);
        settle(1000);
        detail.findViewById(R.id.subscribeLayout).performClick();
        SubscriptionMediaPageActivity page = follow(detail, SubscriptionMediaPageActivity.class);
        waitFor("the header", () -> SOURCE.equals(text(page.getWindow().getDecorView(), R.id.subscriptionSourceTV)));
        return page;
    }

    @Test
    public void followFromMediaPageAndSeeItOnTheTab() throws Exception {
        SubscriptionMediaPageActivity page = openMediaPage();
        RecyclerView article = (RecyclerView) detail.findViewById(R.id.news_detail_native_recyclerView);
        article.scrollToPosition(article.getAdapter().getItemCount() - 1); // the source bar's row leaves the screen
        settle(300);
        article.scrollToPosition(0); // and comes back
        settle(300);
        page.findViewById(R.id.subscriptionFollowTV).performClick();
        waitFor("following", () -> page.findViewById(R.id.subscriptionFollowingTV).getVisibility() == View.VISIBLE);
        synchronized (server) {
            assertTrue(server.follows.get(uid()).contains(SOURCE));
        }
        waitFor("the article's bar following", () -> detail.findViewById(R.id.subscriptionFollowingTV).getVisibility() == View.VISIBLE);
        Bundle other = new Bundle();
        other.putParcelable("SUBSCRIPTION_INFO", Subscription.parse(new JSONObject().put("source", "Daily Planet")));
        EventEye.notifyObservers("SUBSCRIPTION_CHANGED", null, other); // another source, not followed
        settle(300);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.subscriptionFollowingTV).getVisibility());
        waitFor("the hint", () -> page.findViewById(R.id.subscriptionHudTV).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.subscriptionHudTV).performClick();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), back.getComponent().getClassName());
        // MainHomeActivity is singleTask: the running one gets the intent and shows the new Following channel.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        waitFor("the source on the subscriptions tab", () -> {
            RecyclerView tab = (RecyclerView) home.findViewById(R.id.subscriptionRV);
            return tab != null && tab.isShown() && tab.getChildCount() == 1 && SOURCE.equals(text(tab.getChildAt(0), R.id.subscriptionSourceTV));
        });
    }

    @Test
    public void unfollowAndPageThroughTheFeed() throws Exception {
        SubscriptionMediaPageActivity page = openMediaPage();
        IListView feed = (IListView) page.findViewById(R.id.subscriptionContentLV);
        waitFor("the first page", () -> rows(feed) == 10);
        feed.startLoadMore();
        waitFor("the second page", () -> rows(feed) == 11);
        String followers = page.getString(R.string.follower_count, 430);
        assertEquals(followers, text(page.getWindow().getDecorView(), R.id.subscriptionFollowerCountTV));
        page.findViewById(R.id.subscriptionFollowTV).performClick();
        waitFor("following", () -> page.findViewById(R.id.subscriptionFollowingTV).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.follower_count, 431), text(page.getWindow().getDecorView(), R.id.subscriptionFollowerCountTV));
        page.findViewById(R.id.subscriptionFollowingTV).performClick();
        waitFor("not following", () -> page.findViewById(R.id.subscriptionFollowTV).getVisibility() == View.VISIBLE);
        assertEquals(followers, text(page.getWindow().getDecorView(), R.id.subscriptionFollowerCountTV));
        synchronized (server) {
            assertTrue(server.follows.get(uid()).isEmpty());
        }
    }

    @Test
    public void followsOnEarlierPagesStayKnown() throws Exception {
        startHome();
        synchronized (server) {
            server.follows.put(uid(), new LinkedHashSet<>());
            for (int i = 0; i < 11; i++) server.follows.get(uid()).add("Source " + i);
        }
        SubscriptionRepository repository = SubscriptionRepository.getInstance(RemoteSubscriptionDataSource.getInstance(), LocalSubscriptionDataSource.getInstance());
        int[] pages = {0};
        SubscriptionDataSource.SubscriptionListCallback counted = new SubscriptionDataSource.SubscriptionListCallback() {
            @Override
            public void onSuccess(List<Subscription> subscriptions) {
                pages[0]++;
            }

            @Override
            public void onError() {
            }
        };
        repository.loadSubscriptions(10, 1, counted); // as SubscriptionPresenter asks: ten a page
        waitFor("the first page", () -> pages[0] == 1);
        repository.loadSubscriptions(10, 2, counted);
        waitFor("the second page", () -> pages[0] == 2);
        assertTrue(repository.isSubscribed("Source 0"));
        assertTrue(repository.isSubscribed("Source 10"));
    }

    @Test
    public void selfMediaPageFromAnArticle() throws Exception {
        NewsDetailNativeActivity detail = openArticle("Coffee prices fall for the third month");
        waitFor("the self-media entrance", () -> detail.findViewById(R.id.media_more) != null);
        settle(1000);
        detail.findViewById(R.id.media_more).performClick();
        MediaActivity media = follow(detail, MediaActivity.class);
        waitFor("the account header", () -> "Business and money, plainly told.".equals(text(media.getWindow().getDecorView(), R.id.media_desc)));
        IListView list = (IListView) media.findViewById(R.id.channel_listView);
        waitFor("the first page", () -> rows(list) == 10);
        list.startLoadMore();
        waitFor("the second page", () -> rows(list) == 11);
    }
}
