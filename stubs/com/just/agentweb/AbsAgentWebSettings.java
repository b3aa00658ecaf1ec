// Stand-in for AgentWeb (not served by any registry): WebSettings preset that enables JavaScript and DOM storage, over android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AbsAgentWebSettings {

    public static AbsAgentWebSettings getInstance() {
        return new AbsAgentWebSettings();
    }

    /** Applies this preset to the given WebView's settings. */
    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
