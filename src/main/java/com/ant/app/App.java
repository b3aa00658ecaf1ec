package com.ant.app;

import android.content.Intent;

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
        // The splash screen's chain ends on the home page that the stored user type picks.
        finishAll();
        startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
