/*
 * Gives the splash screen three live results: whether the server answers, the advert list, and a
 * timer for paging through the adverts.
 */
package com.ant.app.view_model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ant.acore.base.BaseViewModel;
import com.ant.acore.entities.Resource;
import com.ant.app.api.StartApi;
import com.ant.app.entities.AdvertEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The splash screen's server check, advert list and advert countdown.
 */
public class StartViewModel extends BaseViewModel {

    public StartViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<Boolean>> checkBaseUrl() {
        MutableLiveData<Resource<Boolean>> live = new MutableLiveData<>();
        // The body is discarded, and any response maps to true.
        load(createService(StartApi.class).check().map(body -> true), live);
        return live;
    }

    public LiveData<Resource<List<AdvertEntity>>> getAdverts() {
        MutableLiveData<Resource<List<AdvertEntity>>> live = new MutableLiveData<>();
        load(createService(StartApi.class).getAdverts(), live);
        return live;
    }

    /**
     * Every {@code period} seconds sends the next page index, 1 to {@code size} (the last one is
     * past the last page), then completes.
     */
    @SuppressWarnings("unchecked")
    public LiveData<Resource<Integer>> countdown(int period, int size) {
        // Each call returns a new live data, so observers of earlier calls get nothing from this
        // timer.
        MutableLiveData<Resource<Integer>> live = new MutableLiveData<>();
        // For period 3 and size 2 this sends 1 after 3 s and 2 after 6 s, then completed, so the
        // first index comes after one full period rather than at once. Observing on the main
        // thread allows setValue, and the subscription is kept in disposables with the view
        // model's other work.
        disposables.add(Observable.intervalRange(1, size, period, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(composer)
                .subscribe(i -> live.setValue(Resource.next(((Long) i).intValue())),
                        e -> live.setValue(Resource.error((Throwable) e)),
                        () -> live.setValue(Resource.completed())));
        return live;
    }
}
