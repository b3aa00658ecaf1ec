// Stand-in for AgentWeb (not served by any registry): callback consulted before a page's permission request is granted, over android.webkit.WebView.
package com.just.agentweb;

/** Return true to refuse the requested permissions, false to let them through. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
