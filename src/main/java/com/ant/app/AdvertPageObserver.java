/*
 * Moves the advert pager as countdown ticks arrive, and opens the home page when the countdown
 * completes.
 */
package com.ant.app;

import com.ant.acore.base.BaseActivity;
import com.ant.app.databinding.ActivitySplashBinding;
import com.ant.app.view_model.StartViewModel;

class AdvertPageObserver extends BaseActivity<StartViewModel, ActivitySplashBinding>.ActivityHandleCallback<Integer> {

    final StartActivity activity;

    AdvertPageObserver(StartActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onNext(Integer page) {
        // With no adverts the count is 0, so every tick is ignored and only completion matters.
        if (page < activity.adapter.getCount()) {
            activity.binding.viewPage.setCurrentItem(page);
        }
    }

    @Override
    public void onSuccess(Integer page) {
    }

    @Override
    public void onCompleted() {
        activity.openHomePage();
    }
}
