/*
 * Thin static wrappers over android.util.Log for debug, info and error lines. ifmt formats with
 * Locale.US, so digits and decimal points read the same whatever the device locale.
 */
package com.privilin.hmcp.utils;

import android.util.Log;

import java.util.Locale;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void ifmt(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }
}
