// Stand-in for the maker's IM kit (no chat server here): its logger (writes to the Android log).
package com.zalbera.imsdk.imlib.log;

import android.util.Log;

public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, String detail) {
        Log.e(tag, msg + detail);
    }

    public void error(Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
