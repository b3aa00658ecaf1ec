/*
 * Looks up a string meta-data value of the application in the manifest.
 */
package com.ant.acore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads application meta-data values from the manifest.
 */
public class ConfigUtil {

    public static String getValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Gives null when there is no meta-data, no such key, or a value not stored as a
            // string, such as a number.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
