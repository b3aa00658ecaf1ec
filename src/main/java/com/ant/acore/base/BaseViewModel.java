/*
 * Runs RxJava requests off the main thread and reports their progress and outcome as Resource
 * values posted to a caller's MutableLiveData. load wraps each result as a response or a success
 * and each failure as an error. It skips a tagged request while one with the same tag is still
 * running, and keeps disposables only for requests that ask to be cancelled, which onCleared then
 * disposes. Downloads save the response body to a file on a computation thread and post that file.
 * setComposer must be called before any request, since every chain applies composer.
 */
package com.ant.acore.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ant.acore.entities.ParamsBuilder;
import com.ant.acore.entities.ResObject;
import com.ant.acore.entities.Resource;
import com.ant.acore.net.FileDownloader;
import com.ant.acore.net.ServiceFactory;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 基础ViewModel类
 */
public abstract class BaseViewModel extends AndroidViewModel {
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Applied to every request chain, and Observable.compose rejects null, so it must be set
     * before load or any download.
     */
    protected LifecycleTransformer composer;

    /**
     * Holds only the latest load subscription; each call overwrites it.
     */
    Disposable currentDisposable = null;
    /**
     * Tags of load requests that have subscribed and have not yet delivered a result or an error.
     */
    private ArrayList<String> runningTags = new ArrayList<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Passes no params, so the dialog, tag and cancel behaviour follow the defaults from
     * ParamsBuilder.build().
     */
    protected <T> MutableLiveData<T> load(Observable observable, MutableLiveData<T> liveData) {
        return subscribeWithDialog(observable, liveData, null);
    }

    private <T> MutableLiveData<T> subscribeWithDialog(Observable observable,
                                                       final MutableLiveData liveData, ParamsBuilder params) {
        if (params == null)
            params = ParamsBuilder.build();
        boolean showDialog = params.isShowDialog();
        String loadingMessage = params.getLoadingMessage();
        boolean cancelNet = params.isCancelNet();
        String oneTag = params.getOneTag();
        // a tagged request that is still running is not started again
        if (!TextUtils.isEmpty(oneTag) && runningTags.contains(oneTag))
            return liveData;
        currentDisposable = observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (!TextUtils.isEmpty(oneTag))
                        runningTags.add(oneTag);
                    if (showDialog)
                        liveData.postValue(Resource.loading(loadingMessage));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(composer)
                .subscribe(t -> {
                            // A ResObject result goes through Resource.response so its own content
                            // decides the posted state; any other value is posted as a plain
                            // success.
                            liveData.postValue(t instanceof ResObject ? Resource.response((ResObject) t) : Resource.success(t));
                            if (!TextUtils.isEmpty(oneTag))
                                runningTags.remove(oneTag);
                        }
                        , throwable -> {
                            liveData.postValue(Resource.error((Throwable) throwable));
                            if (!TextUtils.isEmpty(oneTag))
                                runningTags.remove(oneTag);
                        }
                );
        // Only requests marked cancelNet are disposed in onCleared; the others run until they
        // finish or the composer ends them.
        if (cancelNet)
            disposables.add(currentDisposable);
        return liveData;
    }

    public <T> MutableLiveData<T> downloadFile(Observable<ResponseBody> observable, final MutableLiveData<T> liveData, final String path, final String name) {
        return downloadFileWithSize(observable, liveData, path, name, 0);
    }

    /**
     * A size of zero selects the save overload without an expected size, and any other value is
     * passed on to it. Both overloads receive liveData. The subscription is not added to
     * disposables, so onCleared does not stop it.
     */
    public <T> MutableLiveData<T> downloadFileWithSize(Observable<ResponseBody> observable, final MutableLiveData liveData, final String path, final String name, long size) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBody -> {
                    File file;
                    if (size == 0) {
                        file = FileDownloader.save(responseBody, path, name, liveData);
                    } else {
                        file = FileDownloader.save(responseBody, path, name, size, liveData);
                    }
                    return file;
                })
                .compose(composer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> liveData.postValue(Resource.success(file)),
                        throwable -> liveData.postValue(Resource.error((Throwable) throwable)));
        return liveData;
    }

    public <T> T createService(Class<T> cls) {
        return ServiceFactory.getInstance().create(cls);
    }

    public void setComposer(LifecycleTransformer composer) {
        this.composer = composer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
