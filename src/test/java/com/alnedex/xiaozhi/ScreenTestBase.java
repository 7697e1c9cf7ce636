package com.alnedex.xiaozhi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.datasdk.UidManager;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MainTestBase;
import com.alnedex.xiaozhi.search.SearchActivity;
import com.alnedex.xiaozhi.setting.UserSettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the app's screens, shared by the screen tests. */
public abstract class ScreenTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String uid() {
        return UidManager.getInstance(app()).getUid();
    }

    protected static void tap(View v) throws Exception {
        v.performClick();
        settle(200);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView && ((TextView) root).getText().toString().contains(text)))
            return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits until the activity shows a text view containing the text. */
    protected static TextView waitText(Activity a, String text) throws Exception {
        TextView[] t = new TextView[1];
        waitFor("text \"" + text + "\"", () -> (t[0] = find(a.getWindow().getDecorView(), TextView.class, text)) != null);
        return t[0];
    }

    /** Home → Me tab → Settings. */
    protected static UserSettingActivity openSettings(MainHomeActivity home) throws Exception {
        settle(1000);
        tap(home.findViewById(R.id.tab_rb_d));
        tap(home.findViewById(R.id.user_setting_rel));
        return follow(home, UserSettingActivity.class);
    }

    /** Home → Me tab → Search: types the word and picks the first suggestion; the results are shown. */
    protected static SearchActivity search(MainHomeActivity home, String word) throws Exception {
        settle(1000);
        tap(home.findViewById(R.id.tab_rb_d));
        tap(home.findViewById(R.id.user_search_rl));
        SearchActivity search = follow(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.rss_search_edit)).setText(word);
        pick(search, R.id.search_associatesearch_listView);
        waitFor("results", () -> ((ListView) search.findViewById(R.id.search_result_listView)).getChildCount() > 0);
        return search;
    }

    /** Taps the first row of the list once it has rows. */
    protected static void pick(Activity a, int listId) throws Exception {
        ListView[] l = new ListView[1];
        waitFor("rows of the list", () -> (l[0] = (ListView) a.findViewById(listId)) != null && l[0].getChildCount() > 0);
        settle(1000);
        l[0].performItemClick(l[0].getChildAt(0), 0, 0);
        settle(300);
    }

    /** Runs the intent services the app started, as Android would (others are left alone). */
    protected static void runServices() throws Exception {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<?> c = Class.forName(i.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(c) && c.getName().startsWith("com.alnedex"))
                Robolectric.buildIntentService(c.asSubclass(IntentService.class), i).create().handleIntent();
        }
        settle(300);
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirm() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((View) d.getClass().getMethod("getButton", int.class).invoke(d, Dialog.BUTTON_POSITIVE)).performClick();
        settle(300);
    }
}
