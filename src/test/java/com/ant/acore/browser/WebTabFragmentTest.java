/*
 * These tests check the web tab fragment once it is added to a host activity. It loads its URL,
 * registers the app bridge, handles the host's back key through its own history, and saves and
 * opens downloaded files. openTab takes the fragment from its route, builds a picture browser with
 * a bad URL as host, adds the fragment to the content view, and returns the web view found as the
 * first child of the fragment's root.
 */
package com.ant.acore.browser;

import static com.ant.app.TestSupport.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.aspect.PermissionAspectActivity;
import com.ant.acore.net.ServiceFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTabFragmentTest {
    private PictureBrowserActivity host;

    private WebView openTab(String url) {
        WebTabFragment tab = (WebTabFragment) ARouter.getInstance().build("/browser/webTab").withString("url", url).navigation();
        host = Robolectric.buildActivity(PictureBrowserActivity.class, new Intent().putExtra("url", "bad")).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return (WebView) ((ViewGroup) tab.getView()).getChildAt(0);
    }

    @Test
    public void tabLoadsUrlAndTakesBackKeyFromHost() throws Exception {
        WebView w = openTab("http://example.com/mobile/tab.aspx");
        assertEquals("http://example.com/mobile/tab.aspx", shadowOf(w).getLastLoadedUrl());
        assertNotNull(shadowOf(w).getJavascriptInterface("app"));
        shadowOf(w).setCanGoBack(true);
        // The host's onKeyDown reports the back key as handled, and the tab's web view goes back
        // once.
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
    }

    @Test
    public void tabDownFileSavesAndOpensFile() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("tab body"));
        server.start();
        try {
            // Points the service factory at the server before the tab asks for the download.
            ServiceFactory.setBaseUrl(server.url("/").toString());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            WebView w = openTab("http://example.com/mobile/tab.aspx");
            nextStarted(); // the host page's own permission request
            ((JsInterface) shadowOf(w).getJavascriptInterface("app")).downFile(server.url("/f/list.xls").toString(), "list.xls");
            // With storage already granted, setting up the permission activity lets the download
            // go ahead. The next start is a VIEW intent for the saved file under the file
            // provider's download path.
            Robolectric.buildActivity(PermissionAspectActivity.class, nextStarted()).setup();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content://com.jxzzhy.fileprovider/download/list.xls", view.getData().toString());
        } finally {
            server.shutdown();
        }
    }
}
