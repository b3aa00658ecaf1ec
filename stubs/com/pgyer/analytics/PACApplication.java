// Stand-in for the Pgyer SDK (app distribution service, not served by any registry): the analytics
// hook the application calls at start-up; it does nothing here.
package com.pgyer.analytics;

import android.app.Application;

public class PACApplication {

    private PACApplication() {
    }

    public static void helloFather(Application app) {
        // Analytics hook: nothing to do without the real service.
    }
}
