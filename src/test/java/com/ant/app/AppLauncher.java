package com.ant.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ant.acore.browser.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): opens the launcher activity of the manifest under Robolectric,
 * against the server the settings name, and prints each screen it reaches. Left out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The application built here is the manifest's own, so its launch intent is the real
        // launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent is null only when the manifest declares no launcher activity.
        while (intent != null) {
            // Each intent must name its activity class explicitly, because that class is what gets
            // built.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen: " + screen.getSimpleName());
            if (activity instanceof WebBrowserActivity) {
                // The chain ends at the web page. Its WebView is the first child of web_layout,
                // and the URL it last loaded is where the app arrived.
                ViewGroup web = activity.findViewById(com.jxzzhy.R.id.web_layout);
                System.out.println("url: " + shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
                return;
            }
            // nextStarted throws after ten seconds with nothing started, so a screen that starts
            // nothing ends the run with an error rather than leaving the loop.
            intent = TestSupport.nextStarted();
        }
    }
}
