// Stand-in for AgentWeb (not served by any registry): global switches (remote debugging) and cache cleanup, over android.webkit.WebView.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    /** Enables chrome://inspect debugging of this app's WebViews. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /** Deletes everything inside context.getCacheDir() (where the WebView keeps its disk cache). */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = context.getCacheDir();
        File[] children = cacheDir != null ? cacheDir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
