package com.alnedex.core.utils;

import android.app.Application;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.TimeFormats;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the core jobs rest on: prefs, hex ids, relative times, image urls, the MD5 behind tk, object files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreUtilsTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void prefsReadBackWhatIsWrittenInTheDefaultsType() {
        assertEquals("", SharedPreferenceStorage.getStringCommonPreference(ctx, "language"));
        assertEquals(0, SharedPreferenceStorage.getIntCommonPreference(ctx, "font_size"));
        SharedPreferenceStorage.saveStringCommonPreference(ctx, "language", "hi");
        SharedPreferenceStorage.saveIntCommonPreferenceApply(ctx, "font_size", 2);
        SharedPreferenceStorage.saveBooleanCommonPreference(ctx, "night", true);
        assertEquals("hi", SharedPreferenceStorage.getStringCommonPreference(ctx, "language"));
        assertEquals(2, SharedPreferenceStorage.getIntCommonPreference(ctx, "font_size"));
        assertTrue(SharedPreferenceStorage.getBooleanCommonPreference(ctx, "night"));

        Set<String> set = SharedPreferenceStorage.getStringSet(ctx, "read_ids", new HashSet<String>());
        set.add("a");
        SharedPreferenceStorage.applyStringSet(ctx, "read_ids", set);
        set = SharedPreferenceStorage.getStringSet(ctx, "read_ids", null);
        set.add("b");
        SharedPreferenceStorage.applyStringSet(ctx, "read_ids", set);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), SharedPreferenceStorage.getStringSet(ctx, "read_ids", null));

        assertEquals(0L, SharedPreferenceHelp.getLongFromSharedPreference(ctx, "config", "expire_time"));
        SharedPreferenceHelp.saveLongToSharedPreference(ctx, "config", "expire_time", 1234L);
        SharedPreferenceHelp.saveStringToSharedPreferenceApply(ctx, "config", "etag", "x");
        assertEquals(1234L, SharedPreferenceHelp.getLongFromSharedPreference(ctx, "config", "expire_time"));
        assertEquals("x", SharedPreferenceHelp.getStringFromSharedPreference(ctx, "config", "etag"));

        SPUtils.put(ctx, "rsshash", 5L);
        SPUtils.put(ctx, "first_open", false);
        assertEquals(5L, SPUtils.get(ctx, "rsshash", 0L));
        assertEquals(false, SPUtils.get(ctx, "first_open", true));
        assertEquals(0, SPUtils.get(ctx, "update_version_code", 0));
        assertEquals(0.5f, SPUtils.get(ctx, "ratio", 0.5f));
        assertEquals("d", SPUtils.get(ctx, "name", "d"));
    }

    @Test
    public void hexIdsImageUrlsAndMd5() {
        assertEquals("0x0000312f", StringUtils.intToHexString(0x312f, 8));
        assertEquals("0x00000001", StringUtils.intToHexString(0x01, 0x08));
        assertEquals("0x12345678", StringUtils.intToHexString(0x12345678, 8));

        assertEquals("http://cdn.test/a.jpg?width=100&height=50", ImageUtils.composeImgUrl("http://cdn.test/a.jpg", 100, 50));
        assertEquals("http://cdn.test/a.jpg?v=2&width=100&height=50", ImageUtils.composeSmallImgUrl("http://cdn.test/a.jpg?v=2", 100, 50));
        assertNull(ImageUtils.composeLargeImgUrl(null, 100, 50));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", GetFileMD5.getMD5Str("abc"));
        assertEquals("0000000018e6137ac2caab16074784a6", GetFileMD5.getMD5Str("jk8ssl")); // leading zeros kept
    }

    @Test
    public void commentTimeBuckets() {
        TimeFormats t = TimeFormats.getInstance(); // as LanguageHelper fills it for English
        t.setJustNow("Just now");
        t.setMinutesAgo("minutes ago");
        t.setHourAgo("hour ago");
        t.setHoursAgo("hours ago");
        long now = System.currentTimeMillis();
        assertEquals("", StringUtils.commentTime(0));
        assertEquals("Just now", StringUtils.commentTime(now - 30 * 1000));
        assertEquals("5 minutes ago", StringUtils.commentTime((now - 5 * 60000) / 1000)); // server seconds
        assertEquals("1 hour ago", StringUtils.commentTime(now - 61 * 60000));
        assertEquals("5 hours ago", StringUtils.commentTime(now - 5 * 3600000));
        long old = now - 3 * 86400000L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old)), StringUtils.commentTime(old));
    }

    @Test
    public void objectFileRoundTrip() throws Exception {
        String path = new File(ctx.getFilesDir(), "offline/channel_1").getPath();
        ArrayList<String> data = new ArrayList<>(Arrays.asList("n1", "n2"));
        assertTrue(FileUtil.writeToPath(path, data));
        assertEquals(data, FileUtil.readFromPath(path));

        assertNull(FileUtil.readFromPath(path + "_missing"));
        FileOutputStream out = new FileOutputStream(path);
        out.write("not an object".getBytes("UTF-8"));
        out.close();
        assertNull(FileUtil.readFromPath(path));
    }
}
