/*
 * Reads and writes strings in the private preferences file app of the application context.
 */
package com.ant.acore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ant.acore.base.ActivityStackApplication;

/**
 * App-wide SharedPreferences helpers.
 */
public class SpUtil {

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the call sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return ActivityStackApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
