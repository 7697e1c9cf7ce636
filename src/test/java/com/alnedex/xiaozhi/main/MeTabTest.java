package com.alnedex.xiaozhi.main;

import android.view.View;
import android.widget.TextView;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.CaptureActivity;
import com.alnedex.xiaozhi.widget.IListView;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.weather.WeatherInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The Me tab's night switch and weather chip, and the weather card of the first channel. */
public class MeTabTest extends MainTestBase {

    @Test
    public void nightSwitchRecreatesTheHomeScreenInTheNightTheme() throws Exception {
        MainHomeActivity home = startHome();
        assertEquals(com.misadex.R.style.DayModeTheme, (int) ReflectionHelpers.callInstanceMethod(home, "getThemeResId"));
        settle(1000);
        home.findViewById(R.id.tab_rb_d).performClick();
        settle(300);
        home.findViewById(R.id.user_mode_layout).performClick();
        CaptureActivity capture = follow(home, CaptureActivity.class); // the old look, over the switch
        waitFor("the old look to go", capture::isFinishing);
        MainHomeActivity again = controller(home).get();
        assertNotSame(home, again);
        assertEquals(com.misadex.R.style.NightModeTheme, (int) ReflectionHelpers.callInstanceMethod(again, "getThemeResId"));
        assertTrue(XZAplication.getInstance().nightMode);
        assertTrue(SharedPreferenceStorage.getBooleanCommonPreference(again, "night_mode"));
    }

    @Test
    public void weatherCardAndMeTabShowTheServersWeather() throws Exception {
        MainHomeActivity home = startHome();
        waitFor("feed", () -> titles(home).size() > 0);
        runStartup(); // asks the server for the weather
        pullDown(list(home)); // the card comes with the next page
        IListView l = list(home);
        int[] at = {-1};
        waitFor("weather card", () -> (at[0] = items(home).indexOf(weather(items(home)))) >= 0);
        l.setSelection(at[0] + l.getHeaderViewsCount());
        settle(300);
        assertTrue(texts(l), texts(l).contains("Harbour City|Partly cloudy|21|"));
        home.findViewById(R.id.tab_rb_d).performClick();
        View chip = home.findViewById(R.id.news_weather_info);
        waitFor("weather on the Me tab", chip::isShown);
        assertEquals("21", ((TextView) chip.findViewById(R.id.news_weather_temperature)).getText().toString());
    }

    private static FlowNewsinfo weather(List<FlowNewsinfo> items) {
        for (FlowNewsinfo it : items) if (it instanceof WeatherInfo) return it;
        return null;
    }
}
