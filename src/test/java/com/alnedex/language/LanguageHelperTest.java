package com.alnedex.language;

import android.app.Application;

import com.alnedex.core.TimeFormats;
import com.alnedex.core.config.AppConfig;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.se.config.MustParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The language choice: stored code, locale, labels, and the flavours whose language is fixed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageHelperTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final String appName = AppConfig.APP_NAME;

    @After
    public void tearDown() throws Exception {
        AppConfig.APP_NAME = appName;
        // MustParam keeps the first context it is given; drop it so later tests get their own
        java.lang.reflect.Field f = MustParam.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void chosenLanguageIsStoredAppliedAndNamed() {
        DataSdk.appContext = ctx;
        AppConfig.APP_NAME = "hotoday";
        assertEquals("en", LanguageHelper.getLanguageOrDefault(ctx)); // first run: nothing chosen
        assertEquals(-1, LanguageHelper.getLanguageIndex(ctx));

        LanguageHelper.setHindi(ctx);
        assertEquals("hi", LanguageHelper.getProductLanguage(ctx));
        assertEquals(1, LanguageHelper.getLanguageIndex(ctx));
        assertEquals("Hindi", LanguageHelper.getLanguageDisplayName(ctx));
        assertEquals("Hindi", MustParam.getInstance(ctx).getLan());
        assertEquals(new Locale("hi", "IN"), ctx.getResources().getConfiguration().locale);
        assertEquals("minutes ago", TimeFormats.getInstance().getMinutesAgo());
        assertEquals(7, TimeFormats.getInstance().getWeeks().length);

        // a later start: MustParam holds the name, initLanguage turns it back into the code
        LanguageHelper.setEnglish(ctx);
        MustParam.getInstance(ctx).setLan("Hindi");
        LanguageHelper.initLanguage(ctx);
        assertEquals(new Locale("hi", "IN"), ctx.getResources().getConfiguration().locale);

        AppConfig.APP_NAME = "mata"; // Indonesian flavour ignores the stored choice
        assertEquals("in", LanguageHelper.getLanguageOrDefault(ctx));
        assertEquals("Indonesian", LanguageHelper.getLanguageDisplayName(ctx));
        assertEquals(3, LanguageHelper.getLanguageIndex(ctx));
        AppConfig.APP_NAME = "noticiasboomchile";
        assertEquals(4, LanguageHelper.getLanguageIndex(ctx));
    }
}
