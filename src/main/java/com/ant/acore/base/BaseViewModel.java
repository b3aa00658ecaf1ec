package com.ant.acore.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import b.e.a.b_2;

import c.a.l;
import c.a.y.a_2;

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
    protected a_2 disposables = new a_2();
    protected b_2 composer;

    c.a.y.b_2 currentDisposable = null;
    private ArrayList<String> runningTags = new ArrayList<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    protected <T> MutableLiveData<T> load(l observable, MutableLiveData<T> liveData) {
        return subscribeWithDialog(observable, liveData, null);
    }

    private <T> MutableLiveData<T> subscribeWithDialog(l observable,
                                                       final MutableLiveData<T> liveData, ParamsBuilder params) {
        if (params == null)
            params = ParamsBuilder.build();
        boolean showDialog = params.isShowDialog();
        String loadingMessage = params.getLoadingMessage();
        boolean cancelNet = params.isCancelNet();
        String oneTag = params.getOneTag();
        // a tagged request that is still running is not started again
        if (!TextUtils.isEmpty(oneTag) && runningTags.contains(oneTag))
            return liveData;
        currentDisposable = observable.subscribeOn(c.a.f0.a_2.b())
                .doOnSubscribe(disposable -> {
                    if (!TextUtils.isEmpty(oneTag))
                        runningTags.add(oneTag);
                    if (showDialog)
                        liveData.postValue(Resource.loading(loadingMessage));
                })
                .observeOn(c.a.x.b.a_2.a())
                .compose(composer)
                .subscribe(t -> {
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
        if (cancelNet)
            disposables.c(currentDisposable);
        return liveData;
    }

    public <T> MutableLiveData<T> downloadFile(l<ResponseBody> observable, final MutableLiveData<T> liveData, final String path, final String name) {
        return downloadFileWithSize(observable, liveData, path, name, 0);
    }

    public <T> MutableLiveData<T> downloadFileWithSize(l<ResponseBody> observable, final MutableLiveData<T> liveData, final String path, final String name, long size) {
        observable.subscribeOn(c.a.f0.a_2.b())
                .observeOn(c.a.f0.a_2.b())
                .observeOn(c.a.f0.a_2.a())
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
                .observeOn(c.a.x.b.a_2.a())
                .subscribe(file -> liveData.postValue(Resource.success(file)),
                        throwable -> liveData.postValue(Resource.error((Throwable) throwable)));
        return liveData;
    }

    public <T> T createService(Class<T> cls) {
        return ServiceFactory.getInstance().create(cls);
    }

    public void setComposer(b_2 mComposer) {
        composer = mComposer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
