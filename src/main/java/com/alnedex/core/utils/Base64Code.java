package com.alnedex.core.utils;

import android.util.Base64;

public class Base64Code {

    /** Wraps text in Base64 (UTF-8, no line breaks); the channel JSON is sent this way. */
    public static String base64Decode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
