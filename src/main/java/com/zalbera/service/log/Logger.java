package com.zalbera.service.log;

import android.util.Log;

/**
 * Writes to the Android log. The boolean of i/d says whether the line is worth recording; here
 * every line goes to logcat alike.
 */
public class Logger {

    public static void i(String tag, String msg, boolean record) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, boolean record) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
