package com.alnedex.xiaozhi.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.ScreenTestBase;
import com.alnedex.xiaozhi.detail.ui.NewsDetailNativeActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends ScreenTestBase {

    private static final String TITLE = "Record crowd at the lantern festival";

    /** Me tab → search: a typed word brings suggestions, a suggestion the results, a result its article; back steps out; the search is a hot one; the search key right after typing keeps the results. */
    @Test
    public void searchAWordAndOpenAResult() throws Exception {
        SearchActivity search = search(startHome(), "lantern");
        waitText(search, TITLE);
        synchronized (server) {
            assertTrue(server.hits.contains("gateweb/search/wordsuggest"));
            assertTrue(server.hits.contains("gateweb/search/news"));
        }
        pick(search, R.id.search_result_listView);
        waitText(follow(search, NewsDetailNativeActivity.class), TITLE);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(search.findViewById(R.id.search_result_listView).isShown());
        assertFalse(search.isFinishing());
        search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(search.isFinishing());
        SearchActivity again = search(startHome(), "lantern");
        waitFor("hot searches", () -> find(again.findViewById(R.id.search_hot_tags), TextView.class, TITLE) != null);

        EditText box = (EditText) again.findViewById(R.id.rss_search_edit);
        box.setText("harbour");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the search key, before the typing pause ends
        settle(1000);
        assertTrue(again.findViewById(R.id.search_result_listView).isShown());
    }
}
