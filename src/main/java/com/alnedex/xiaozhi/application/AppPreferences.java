package com.alnedex.xiaozhi.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings: article font size and the push switches.
 */
public class AppPreferences {

    private static final String FILE = "app_preferences";
    /** Text sizes in sp for the font size types 0..3. */
    private static final int[] FONT_SIZES = {14, 18, 20, 22};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getFontSize(Context context) {
        return FONT_SIZES[getFontSizeType(context)];
    }

    /** 0 small, 1 normal (default), 2 large, 3 extra large. */
    public static int getFontSizeType(Context context) {
        int type = prefs(context).getInt("font_size_type", 1);
        return type < 0 || type >= FONT_SIZES.length ? 1 : type;
    }

    public static void setFontSizeType(Context context, int type) {
        prefs(context).edit().putInt("font_size_type", type).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_enabled", enabled).apply();
    }

    public static boolean isPushCommentEnabled(Context context) {
        return prefs(context).getBoolean("push_comment_enabled", true);
    }

    public static void setPushCommentEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_comment_enabled", enabled).apply();
    }

    /** The quick-read (ongoing notification) switch. */
    public static boolean isPushOngoingEnabled(Context context) {
        return prefs(context).getBoolean("push_ongoing_enabled", false);
    }

    public static void setPushOngoingEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_ongoing_enabled", enabled).apply();
    }

    /** As the callers use it: true while the quick-read tip is still to be shown, until marked. */
    public static boolean isPushOngoingTipsShown(Context context) {
        return prefs(context).getBoolean("push_ongoing_tips_pending", true);
    }

    public static void markPushOngoingTipsShown(Context context) {
        prefs(context).edit().putBoolean("push_ongoing_tips_pending", false).apply();
    }
}
