package com.ant.app;

import com.ant.acore.base.ActivityStackApplication;
import com.pgyer.analytics.PACApplication;

public class App extends ActivityStackApplication {

    public static String baseUrl;


    @Override
    public void initApp() {
        finishAll();
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void onCreate() {
        // The analytics hook runs before super.onCreate(), so it is in place before the base class
        // starts up.
        PACApplication.helloFather(this);
        super.onCreate();
        // Set after super.onCreate(), so this value overrides whatever the base class chose.
        debugEnabled = false;
    }
}
