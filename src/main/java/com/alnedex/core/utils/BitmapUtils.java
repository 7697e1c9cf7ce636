package com.alnedex.core.utils;

import java.io.File;

public class BitmapUtils {

    /** Bytes usable on the file system holding path. */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
