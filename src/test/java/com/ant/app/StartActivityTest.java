package com.ant.app;

import static com.ant.app.TestSupport.nextStarted;
import static com.ant.app.TestSupport.setSetting;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ant.acore.browser.WebBrowserActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final TestScheduler clock = new TestScheduler();
    private String adverts = "{\"REQRESULT\":0,\"RESULTCODE\":0,\"RESULTJSON\":[]}";

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        App.baseUrl = null;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("adverts.aspx") ? adverts : "<html/>");
            }
        });
        server.start();
        setSetting("BASE_URL", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    @Test
    public void noUpdateChecksServerLoadsAdvertsAndOpensHomeAfterCountdown() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        waitFor(() -> server.getRequestCount() == 2);
        assertEquals("/mobile/login.aspx", server.takeRequest().getPath());
        assertEquals("/mobile/adverts.aspx", server.takeRequest().getPath());
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Intent home = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(server.url("/") + "mobile/login.aspx", home.getStringExtra("url"));
        assertTrue(home.getBooleanExtra("quitConfirm", false));
        assertTrue(home.getBooleanExtra("hideToolbar", false));
        assertTrue(activity.isFinishing());
    }
}
