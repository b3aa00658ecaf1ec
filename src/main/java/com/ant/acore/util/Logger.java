package com.ant.acore.util;

import android.util.Log;

/**
 * Simple logging helpers on top of android.util.Log.
 */
public class Logger {

    /**
     * Every helper logs at info level; debug logs the same way.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        log("Logger", msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }
}
