/*
 * Robolectric tests for the web browser activity and its JavaScript bridge cover page loading and
 * title, back-key handling, preference storage, navigation, closing, cache clearing, image and
 * file downloads, and the custom toolbar. Static helpers open the browser through its route with
 * url, quitConfirm and hideToolbar extras. They also reach the web view as the first child of the
 * web layout and fetch the bridge registered as app. Every activity is built from the intent the
 * route records, so nextStarted calls must follow the actions that start them, in the same order.
 */
package com.ant.acore.browser;

import static com.ant.app.TestSupport.nextStarted;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.aspect.PermissionAspectActivity;
import com.ant.acore.net.ServiceFactory;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.widget.Toolbar;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    /**
     * A generic page URL. The test that needs the exit confirmation uses a login URL with
     * quitConfirm set instead.
     */
    private static final String PAGE = "http://example.com/mobile/index.aspx";

    /**
     * Navigating records a start intent, and nextStarted takes it, so the activity is built with
     * exactly the extras the route was given.
     */
    static WebBrowserActivity open(String url, boolean quitConfirm, boolean hideToolbar) throws Exception {
        ARouter.getInstance().build("/browser/web").withString("url", url)
                .withBoolean("quitConfirm", quitConfirm).withBoolean("hideToolbar", hideToolbar).navigation();
        return Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
    }

    public static WebView webView(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.web_layout)).getChildAt(0);
    }

    public static JsInterface app(WebView w) {
        return (JsInterface) shadowOf(w).getJavascriptInterface("app");
    }

    /**
     * Both ACTION_DOWN and ACTION_UP are dispatched, so a handler on either event sees the back
     * press.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageLoadsUrlShowsTitleAndAddsBridge() throws Exception {
        WebBrowserActivity a = open(PAGE, false, false);
        WebView w = webView(a);
        assertEquals(PAGE, shadowOf(w).getLastLoadedUrl());
        View toolbar = a.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        TextView title = toolbar.findViewById(R.id.title);
        assertEquals(a.getString(R.string.app_name), title.getText().toString());
        // Calling the chrome client's title callback by hand changes the toolbar title from the
        // app name to the page title.
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Page title");
        assertEquals("Page title", title.getText().toString());
        JsInterface app = app(w);
        assertNotNull(app);
        // One bridge object is registered under three names: app, downloadFile and pay.
        assertSame(app, shadowOf(w).getJavascriptInterface("downloadFile"));
        assertSame(app, shadowOf(w).getJavascriptInterface("pay"));
        // A second browser opened with hideToolbar true has its toolbar GONE.
        assertEquals(View.GONE, open(PAGE, false, true).findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void backKeyGoesBackInHistoryConfirmsOnLoginOrCloses() throws Exception {
        // On the login page with quitConfirm set, back shows the confirm dialog instead of going
        // back, even though history exists. The activity finishes only when the positive button is
        // pressed.
        WebBrowserActivity login = open("http://example.com/mobile/login.aspx", true, true);
        shadowOf(webView(login)).setCanGoBack(true);
        back(login);
        assertEquals(0, shadowOf(webView(login)).getGoBackInvocations());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.confirm_exit), dialog.getContentView().getText().toString());
        assertFalse(login.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(login.isFinishing());

        // On an ordinary page, back calls goBack once while history exists, and finishes the
        // activity once canGoBack is false.
        WebBrowserActivity page = open(PAGE, false, false);
        shadowOf(webView(page)).setCanGoBack(true);
        back(page);
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView(page)).setCanGoBack(false);
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeKeepsValuesInPreferences() throws Exception {
        JsInterface app = app(webView(open(PAGE, false, false)));
        // A key that has never been set reads as an empty string. put writes to the private
        // preferences file named app, and get reads it back.
        assertEquals("", app.get("utype"));
        app.put("utype", "2");
        assertEquals("2", app.get("utype"));
        assertEquals("2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("app", Context.MODE_PRIVATE).getString("utype", null));
    }

    @Test
    public void bridgeJumpOpensUrlOrRouteAndRejectsBadPath() throws Exception {
        JsInterface app = app(webView(open(PAGE, false, false)));
        // A full URL opens another browser with hideToolbar set. A path such as /browser/picture
        // opens that route. Anything else shows the address-error toast containing the given text.
        app.jump("http://example.com/other.aspx");
        Intent web = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/other.aspx", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("hideToolbar", false));
        app.jump("/browser/picture");
        assertEquals(PictureBrowserActivity.class.getName(), nextStarted().getComponent().getClassName());
        app.jump("nowhere");
        assertEquals("地址错误，url = nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeClosePageFinishesTopAndSafeExitFinishesAll() throws Exception {
        WebBrowserActivity first = open(PAGE, false, false);
        WebBrowserActivity top = open(PAGE, false, false);
        // closePage, called on the first page's bridge, finishes the top activity rather than the
        // one whose bridge was used.
        app(webView(first)).closePage();
        assertTrue(top.isFinishing());
        assertFalse(first.isFinishing());
        // safeExit asks first; the first browser finishes only after the positive button is
        // pressed.
        app(webView(top)).safeExit();
        assertFalse(first.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void bridgeClearCacheEmptiesCacheDirAndToasts() throws Exception {
        WebBrowserActivity a = open(PAGE, false, false);
        // A file in a subdirectory of the cache dir checks that clearCache removes nested contents
        // before showing its toast.
        File cached = new File(a.getCacheDir(), "web/page.cache");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        app(webView(a)).clearCache();
        assertFalse(cached.exists());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeImagesOpenPictureBrowserAndEmptyNameIsRefused() throws Exception {
        JsInterface app = app(webView(open(PAGE, false, false)));
        // Image URLs, including one with an uppercase JPG extension, open the picture browser with
        // that URL.
        app.downImage("http://example.com/a.png");
        Intent pic = nextStarted();
        assertEquals(PictureBrowserActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("http://example.com/a.png", pic.getStringExtra("url"));
        app.downFile("photo", "http://example.com/b.JPG");
        assertEquals("http://example.com/b.JPG", nextStarted().getStringExtra("url"));
        // The toast is reset on each pass, so every one of the empty, directory-like and parent
        // names must produce its own empty-name toast.
        for (String name : new String[] {"", "docs/", ".."}) {
            ShadowToast.reset();
            app.downFile("http://example.com/f.pdf", name);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_file_name_empty),
                    ShadowToast.getTextOfLatestToast());
        }
        // None of the refused calls started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bridgeDownFileSavesBaseNameInDownloadDirAndOpensIt() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("report body"));
        server.start();
        try {
            // Pointing the service factory at this server makes the download fetch from it.
            ServiceFactory.setBaseUrl(server.url("/").toString());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            WebBrowserActivity a = open(PAGE, false, false);
            String url = server.url("/files/report.pdf").toString();
            // The given name carries a parent path, yet the file is saved in the download dir
            // under its base name report.pdf. A VIEW intent then opens it through the file
            // provider's download path.
            app(webView(a)).downFile("../sub/report.pdf", url);
            Robolectric.buildActivity(PermissionAspectActivity.class, nextStarted()).setup();
            File file = new File(ApkInstaller.getDownloadDir(a), "report.pdf");
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content://com.jxzzhy.fileprovider/download/report.pdf", view.getData().toString());
            assertEquals("report body", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            // The one request reached the server at the file's path.
            assertEquals("/files/report.pdf", server.takeRequest().getPath());
            // Waits until the latest dialog, shown during the download, is no longer showing,
            // before the finally block shuts the server down.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void toolbarAppliesTitleHiddenBackButtonAndTitleColour() throws Exception {
        // The activity only supplies a context, and its own toolbar is hidden by the extra. The
        // standalone toolbar is built from attributes for a title, a hidden navigation icon and a
        // red title colour.
        Activity a = open(PAGE, false, true);
        Toolbar toolbar = new Toolbar(a, Robolectric.buildAttributeSet()
                .addAttribute(com.jxzzhy.R.attr.title, "Notices")
                .addAttribute(com.jxzzhy.R.attr.hideNavigationIcon, "true")
                .addAttribute(com.jxzzhy.R.attr.titleTextColor, "#ff0000").build());
        TextView title = toolbar.findViewById(R.id.title);
        assertEquals("Notices", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, toolbar.findViewById(R.id.btn_back).getVisibility());
        // The activity's own back button stays visible, so the attribute affects only the toolbar
        // built here.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_back).getVisibility());
    }
}
