/*
 * Drives StartActivity under Robolectric against two MockWebServers, one named by the BASE_URL
 * setting and one by SPARE_BASE_URL. RxJava's computation scheduler is swapped for a
 * TestScheduler, so timed steps run only when a test advances it. Each test sets the adverts body,
 * the login.aspx status or the PgyUpdateManager statics, then calls start(). It reads the outcome
 * from the requests each server recorded, App.baseUrl, the pager and the next started intent.
 * tearDown clears the statics and Rx hooks that would otherwise carry into the next test.
 */
package com.ant.app;

import static com.ant.app.TestSupport.nextStarted;
import static com.ant.app.TestSupport.setSetting;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ant.acore.browser.WebBrowserActivity;
import com.ant.acore.browser.WebBrowserActivityTest;
import com.ant.acore.net.ServiceFactory;
import com.ant.acore.util.SpUtil;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Success envelope up to the RESULTJSON value; callers append the array and the closing brace,
     * as the default below does with an empty list.
     */
    private static final String OK = "{\"REQRESULT\":0,\"RESULTCODE\":0,\"MSG\":\"\",\"RESULTJSON\":";
    /**
     * Body served for any path ending in .png, so advert pictures load and the pager's ImageViews
     * get a drawable.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final MockWebServer server = new MockWebServer();
    private final MockWebServer spare = new MockWebServer();
    private final TestScheduler clock = new TestScheduler();
    /**
     * Body of adverts.aspx; a test sets it before start() to choose what the screen receives.
     */
    private String adverts = OK + "[]}";
    /**
     * Status of login.aspx only; 500 makes the server check fail with an HTTP error.
     */
    private int checkCode = 200;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // App.baseUrl is static, so it is nulled for each test; the update test expects it still
        // null afterwards.
        App.baseUrl = null;
        Dispatcher answers = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Checked first, so a picture path gets bytes whatever else it ends with.
                if (path.endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(PNG));
                }
                // Every path but login.aspx answers 200; only adverts.aspx gets the adverts JSON,
                // all others an empty page.
                return new MockResponse().setResponseCode(path.endsWith("login.aspx") ? checkCode : 200)
                        .setBody(path.endsWith("adverts.aspx") ? adverts : "<html/>");
            }
        };
        // Both servers share one dispatcher, so a switch to the spare one sees the same answers.
        server.setDispatcher(answers);
        spare.setDispatcher(answers);
        server.start();
        spare.start();
        setSetting("BASE_URL", server.url("/").toString());
        setSetting("SPARE_BASE_URL", spare.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // These are static fields set by tests, so they are cleared here or an update or failure
        // would leak into the next test.
        PgyUpdateManager.availableUpdate = null;
        PgyUpdateManager.checkFailure = null;
        PgyUpdateManager.lastDownloadUrl = null;
        server.shutdown();
        spare.shutdown();
    }

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    // Moves the countdown once the advert answer has reached the screen and started it.
    private void tick(StartActivity activity) throws Exception {
        // Advancing before the adverts reach the adapter would pass the time before any countdown
        // is scheduled, and that time would be lost.
        waitFor(() -> activity.adapter.adverts != null);
        // Three seconds per call: with two adverts, the first tick turns to page 1 and the second
        // opens home.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
    }

    private String advert(String pic, String url) {
        return "{\"pic\":\"" + server.url(pic) + "\",\"url\":\"" + url + "\"}";
    }

    private String home(String page) {
        return server.url("/") + "mobile/" + page + ".aspx";
    }

    @Test
    public void noUpdateChecksServerHidesEmptyAdvertsAndOpensHomeAfterCountdown() throws Exception {
        StartActivity activity = start();
        tick(activity);
        // With no update, the base server sees login.aspx first, then adverts.aspx.
        assertEquals("/mobile/login.aspx", server.takeRequest().getPath());
        assertEquals("/mobile/adverts.aspx", server.takeRequest().getPath());
        assertEquals(View.GONE, activity.binding.adContainer.getVisibility());
        Intent home = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(home("login"), home.getStringExtra("url"));
        assertTrue(home.getBooleanExtra("quitConfirm", false));
        assertTrue(home.getBooleanExtra("hideToolbar", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpErrorSwitchesToSpareServerOtherErrorsKeepBaseUrl() throws Exception {
        // An HTTP error on the check switches App.baseUrl to the spare server, which then serves
        // adverts.aspx.
        checkCode = 500;
        start();
        waitFor(() -> spare.getRequestCount() == 1);
        assertEquals("/mobile/adverts.aspx", spare.takeRequest().getPath());
        assertEquals(spare.url("/").toString(), App.baseUrl);
        // Home address on the base server, taken before it goes down.
        String base = home("login");
        // A closed server gives a connection failure, not an HTTP status: the next start opens
        // home on the base address without a tick, and the spare count stays 1.
        server.shutdown();
        start();
        assertEquals(base, nextStarted().getStringExtra("url"));
        assertEquals(1, spare.getRequestCount());
    }

    @Test
    public void advertsFillPagerWithServerPicturesAndCountdownStepsThroughThem() throws Exception {
        adverts = OK + "[" + advert("/a.png", "http://a/") + "," + advert("/b.png", "http://b/") + "]}";
        StartActivity activity = start();
        ViewPager pager = activity.binding.viewPage;
        // Waits for both pages and both pictures, which arrive through the .png rule.
        waitFor(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        assertEquals(View.VISIBLE, activity.binding.adContainer.getVisibility());
        tick(activity);
        waitFor(() -> pager.getCurrentItem() == 1);
        // No wait here, because after the first tick nothing may have started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tick(activity);
        assertEquals(home("login"), nextStarted().getStringExtra("url"));
    }

    @Test
    public void loadErrorOrFailureAnswerOpensHomeWithoutCountdown() throws Exception {
        // Unparseable text and an answer with REQRESULT 1; neither case calls tick, so home opens
        // with the clock still at zero.
        for (String answer : new String[]{"oops", "{\"REQRESULT\":1,\"RESULTCODE\":0,\"MSG\":\"busy\"}"}) {
            adverts = answer;
            StartActivity activity = start();
            assertEquals(home("login"), nextStarted().getStringExtra("url"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void storedUserTypePicksHomePage() throws Exception {
        // Pairs a stored utype with its expected page; with none stored, the other tests get
        // login.
        String[][] cases = {{"1", "indexhz"}, {"2", "indexcy"}};
        for (String[] c : cases) {
            SpUtil.putString("utype", c[0]);
            tick(start());
            assertEquals(home(c[1]), nextStarted().getStringExtra("url"));
        }
    }

    @Test
    public void bridgeToHomePageClosesPagesAndRestartsChainToStoredHome() throws Exception {
        tick(start());
        // Builds the home page from the started intent so its JS bridge can be reached.
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        // Stored before the bridge call so the restarted StartActivity picks indexhz.
        SpUtil.putString("utype", "1");
        WebBrowserActivityTest.app(WebBrowserActivityTest.webView(web)).toHomePage();
        assertTrue(web.isFinishing());
        // The bridge finishes the page and starts StartActivity again, which the test builds from
        // that intent.
        Intent launcher = nextStarted();
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        tick(Robolectric.buildActivity(StartActivity.class, launcher).setup().get());
        assertEquals(home("indexhz"), nextStarted().getStringExtra("url"));
    }

    @Test
    public void advertClickOpensItsUrlInBrowser() throws Exception {
        adverts = OK + "[" + advert("/a.png", "http://a/page") + "]}";
        ViewPager pager = start().binding.viewPage;
        waitFor(() -> pager.getChildCount() == 1);
        // A click on the page view opens the advert's URL in WebBrowserActivity.
        pager.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://a/page", web.getStringExtra("url"));
    }

    @Test
    public void availableUpdateDownloadsAndStopsChain() throws Exception {
        // An available update starts its download and stops there: no base URL is chosen and the
        // base server gets no request.
        PgyUpdateManager.availableUpdate = new AppBean("http://dl/app.apk");
        start();
        waitFor(() -> PgyUpdateManager.lastDownloadUrl != null);
        assertEquals("http://dl/app.apk", PgyUpdateManager.lastDownloadUrl);
        assertNull(App.baseUrl);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failedCheckLoadsAdvertsAtOnceFromBaseUrlInForce() throws Exception {
        PgyUpdateManager.checkFailure = new Exception("offline");
        start();
        // A failed check skips login.aspx, so the first request is adverts.aspx.
        waitFor(() -> server.getRequestCount() == 1);
        assertEquals("/mobile/adverts.aspx", server.takeRequest().getPath());
        // With App.baseUrl and ServiceFactory pointed at the spare server, the next start asks it
        // for adverts instead of the BASE_URL setting.
        App.baseUrl = spare.url("/").toString();
        ServiceFactory.setBaseUrl(App.baseUrl);
        start();
        waitFor(() -> spare.getRequestCount() == 1);
        assertEquals("/mobile/adverts.aspx", spare.takeRequest().getPath());
    }
}
