package com.alnedex.core.utils;

public class GetFileMD5 {

    public static String getMD5Str(String text) {
        return MD5Util.getMD5(text);
    }
}
