/*
 * Checks whether a string is an http or https URL, a valid URL, or a URL whose path ends in a
 * common image extension.
 */
package com.ant.acore.util;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.Locale;

/**
 * URL checking helpers.
 */
public class UrlUtil {

    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isImageUrl(String url) {
        if (!isUrl(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String ext : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"}) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValid(String url) {
        return URLUtil.isValidUrl(url);
    }
}
