// Stand-in for AgentWeb (not served by any registry): builder that creates, configures and loads a WebView, plus its JS bridge, back-key and lifecycle helpers, over android.webkit.WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity, null);
    }

    public static AgentBuilder with(androidx.fragment.app.Fragment fragment) {
        return new AgentBuilder(null, fragment);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Single builder for the whole chain: with(..) ... createAgentWeb().ready().go(url). */
    public static final class AgentBuilder {
        private final Activity activity;
        private final androidx.fragment.app.Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private AbsAgentWebSettings settings;
        private PermissionInterceptor permissionInterceptor;
        private WebChromeClient chromeClient;
        private boolean interceptUnknownUrl;
        private AgentWeb agentWeb;

        AgentBuilder(Activity activity, androidx.fragment.app.Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** No progress indicator; this stand-in never shows one. */
        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        /** Keep non-web schemes (tel:, intent:, custom app schemes...) from being loaded in the WebView. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            Activity context = activity != null ? activity : fragment.requireActivity();
            WebView webView = new WebView(context);
            if (parent != null) {
                if (layoutParams != null) {
                    parent.addView(webView, layoutParams);
                } else {
                    parent.addView(webView);
                }
            }
            settings.apply(webView);
            WebChromeClient client = chromeClient != null ? chromeClient : new WebChromeClient();
            client.webView = webView;
            client.setPermissionInterceptor(permissionInterceptor);
            webView.setWebChromeClient(client);
            webView.setWebViewClient(new UrlFilteringClient(interceptUnknownUrl));
            agentWeb = new AgentWeb(webView);
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    private static final class UrlFilteringClient extends WebViewClient {
        private final boolean interceptUnknownUrl;

        UrlFilteringClient(boolean interceptUnknownUrl) {
            this.interceptUnknownUrl = interceptUnknownUrl;
        }

        /**
         * Returning true only keeps a non-web URL such as tel: out of the WebView; this stub hands
         * it to no other app, whereas AgentWeb's own client can start an activity for such links.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!interceptUnknownUrl || url == null) {
                return false;
            }
            String lower = url.toLowerCase(java.util.Locale.ROOT);
            boolean web = lower.startsWith("http:") || lower.startsWith("https:")
                    || lower.startsWith("about:") || lower.startsWith("file:");
            return !web;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl() != null ? request.getUrl().toString() : null);
        }
    }

    public final class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object obj) {
            webView.addJavascriptInterface(obj, name);
            return this;
        }
    }

    public final class JsAccessEntrace {
        /** Calls method('p1','p2',...) in the page. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        js.append(',');
                    }
                    js.append('\'').append(escape(params[i])).append('\'');
                }
            }
            js.append(')');
            webView.evaluateJavascript(js.toString(), null);
        }

        private String escape(String s) {
            if (s == null) {
                return "";
            }
            return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
        }
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
