package com.alnedex.core.utils;

public class StringFilter {

    /** Keeps only Latin letters, digits and Chinese characters. */
    public static String filterAlphNumChiese(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }
}
