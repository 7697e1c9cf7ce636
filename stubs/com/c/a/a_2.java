// Stand-in for an obfuscated outside tag logger (com.c.a.a: a = debug dump, b = info, c = error); hands on to android.util.Log.
package com.c.a;

public class a_2 {
    public static void a(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void c(String tag, Object msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void c(Object msg) {
        android.util.Log.e("a", String.valueOf(msg));
    }
}
