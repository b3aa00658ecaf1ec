// Stand-in for AgentWeb (not served by any registry): chrome client that routes page permission requests through a PermissionInterceptor, over android.webkit.WebView.
package com.just.agentweb;

import android.webkit.PermissionRequest;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    PermissionInterceptor permissionInterceptor;
    WebView webView;

    void setPermissionInterceptor(PermissionInterceptor interceptor) {
        this.permissionInterceptor = interceptor;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        String[] resources = request.getResources();
        if (permissionInterceptor != null) {
            String url = webView != null ? webView.getUrl() : null;
            if (url == null && request.getOrigin() != null) {
                url = request.getOrigin().toString();
            }
            if (permissionInterceptor.intercept(url, resources, "onPermissionRequest")) {
                request.deny();
                return;
            }
        }
        request.grant(resources);
    }
}
