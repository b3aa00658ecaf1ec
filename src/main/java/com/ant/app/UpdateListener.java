package com.ant.app;

import com.ant.acore.net.ServiceFactory;
import com.ant.acore.util.ConfigUtil;
import com.ant.acore.util.Logger;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

class UpdateListener implements UpdateManagerListener {

    final StartActivity activity;

    UpdateListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdateAvailable() {
        Logger.log("StartActivity", " It's the latest version.");
        activity.loadBaseUrl();
    }

    @Override
    public void onUpdateAvailable(AppBean appBean) {
        // When an update is found only the download starts; the splash chain does not continue.
        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
    }

    @Override
    public void checkUpdateFailed(Exception e) {
        // On failure the base URL check is skipped and the current App.baseUrl is used; a first
        // start has none yet, so the settings' BASE_URL serves.
        if (App.baseUrl == null) {
            App.baseUrl = ConfigUtil.getValue(activity, "BASE_URL");
            ServiceFactory.setBaseUrl(App.baseUrl);
        }
        activity.loadAdverts();
    }
}
