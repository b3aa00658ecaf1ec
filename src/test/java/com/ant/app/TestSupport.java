package com.ant.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests: the app's settings and waiting for the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Points a setting of the manifest's meta-data (BASE_URL, SPARE_BASE_URL, ...) elsewhere. */
    public static void setSetting(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info that the shadow PackageManager hands out, so later reads of
        // the setting see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waiting is capped at ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Background threads deliver results by posting to the main looper, so posted tasks
            // are run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The next activity started from the application, waiting for it. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one intent
        // and the result is kept in the array.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
