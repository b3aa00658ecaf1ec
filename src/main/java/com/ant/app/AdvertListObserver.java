/*
 * Reacts to the advert list result on the splash screen. A delivered list fills the pager, hides
 * the advert area when empty and starts the page countdown. An error or failure skips the adverts
 * and opens the home page at once.
 */
package com.ant.app;

import android.view.View;

import com.ant.acore.base.BaseActivity;
import com.ant.app.databinding.ActivitySplashBinding;
import com.ant.app.entities.AdvertEntity;
import com.ant.app.view_model.StartViewModel;

import java.util.List;

class AdvertListObserver extends BaseActivity<StartViewModel, ActivitySplashBinding>.ActivityHandleCallback<List<AdvertEntity>> {

    final StartActivity activity;

    AdvertListObserver(StartActivity activity) {
        // The qualified superclass call binds this inner callback to the given activity as its
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<AdvertEntity> list) {
        activity.adapter.setAdverts(list);
        activity.binding.adContainer.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        activity.startAdvertCountdown();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.openHomePage();
    }

    @Override
    public void onFailure(String message) {
        activity.openHomePage();
    }
}
