package com.alnedex.core.utils;

import com.alnedex.core.TimeFormats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:embed/|v/|watch\\?v=)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Null, empty, or only white space (incl. no-break and ideographic spaces). */
    public static boolean isEmptyOrAllBlank(String s) {
        return s == null || s.replaceAll("[\\s\\u00a0\\u3000]", "").length() == 0;
    }

    public static boolean isNumber(String s) {
        return s != null && s.matches("\\d+");
    }

    /** Count text: 999 -> "999", 1500 -> "1.5K", 2300000 -> "2.3M". */
    public static String getNum(long num) {
        DecimalFormat df = new DecimalFormat("0.#");
        if (num < 1000) {
            return String.valueOf(num);
        } else if (num < 1000000) {
            return df.format(num / 1000.0) + "K";
        }
        return df.format(num / 1000000.0) + "M";
    }

    /** e.g. (0x12f, 8) -> "0x0000012f". */
    public static String intToHexString(int value, int digits) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value));
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return "0x" + hex;
    }

    /** Relative time for a time in ms (or s): just now / N minutes / N hours ago, else the date. */
    public static String commentTime(long time) {
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        TimeFormats formats = TimeFormats.getInstance();
        if (minutes < 24 * 60 && isNotEmpty(formats.getJustNow())) {
            if (minutes <= 1) {
                return formats.getJustNow();
            } else if (minutes < 60) {
                return minutes + " " + formats.getMinutesAgo();
            }
            long hours = minutes / 60;
            return hours + " " + (hours <= 1 ? formats.getHourAgo() : formats.getHoursAgo());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Absolute date and time, e.g. "2016-04-30 08:00". */
    public static String formatTimeAd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /** Server times come in seconds or milliseconds. */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /** File name at the end of the url, without a query. */
    public static String getApkNameFromUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    public static String getJsonString(String path) throws IOException {
        return new String(FileUtil.readAll(new FileInputStream(path)), "UTF-8");
    }

    public static void saveJsonStrToFile(String json, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Hex text to bytes ("0a1f" -> {0x0a, 0x1f}). */
    public static byte[] asBin(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return out;
    }

    /** Comment text as sent: runs of blank lines and of spaces folded, ends trimmed. */
    public static String getUpDataRules(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[ \\t\\u3000]+", " ").replaceAll("\\s*\\n\\s*\\n[\\s\\n]*", "\n").trim();
    }

    /** The YouTube video id in html, or "". */
    public static String getVideoId(String html) {
        Matcher m = YOUTUBE_ID.matcher(html == null ? "" : html);
        return m.find() ? m.group(1) : "";
    }

    /** Text without html tags. */
    public static String removeHtmlFlow(String text) {
        return text == null ? "" : text.replaceAll("<[^>]*>", "").trim();
    }

    /** Text without line breaks. */
    public static String removeNFlow(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n]", "");
    }

    public static boolean sdCardExist() {
        return SDCardUtils.isSDCardEnable();
    }
}
