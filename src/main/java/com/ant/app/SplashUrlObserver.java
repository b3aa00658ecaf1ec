/*
 * Handles the base URL check. An HTTP error switches the shared App.baseUrl and the service
 * factory to the spare URL from the config. On completion the advert list is loaded with whichever
 * URL is then set.
 */
package com.ant.app;

import com.ant.acore.base.BaseActivity;
import com.ant.acore.net.ServiceFactory;
import com.ant.acore.util.ConfigUtil;
import com.ant.app.databinding.ActivitySplashBinding;
import com.ant.app.view_model.StartViewModel;

import retrofit2.HttpException;

class SplashUrlObserver extends BaseActivity<StartViewModel, ActivitySplashBinding>.ActivityHandleCallback<Boolean> {

    final StartActivity activity;

    SplashUrlObserver(StartActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean result) {
    }

    @Override
    public void onError(Throwable e) {
        // Other error types leave the primary URL in place.
        if (e instanceof HttpException) {
            App.baseUrl = ConfigUtil.getValue(activity, "SPARE_BASE_URL");
            ServiceFactory.setBaseUrl(App.baseUrl);
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        activity.loadAdverts();
    }
}
