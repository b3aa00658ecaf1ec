/*
 * Gives UpdateDialog its network calls. Each method builds an UpdateApi service and returns a new
 * LiveData, which BaseViewModel's load or downloadFile fills.
 */
package com.ant.acore.update;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ant.acore.api.UpdateApi;
import com.ant.acore.base.BaseViewModel;
import com.ant.acore.entities.ResVersion;
import com.ant.acore.entities.Resource;

import java.io.File;

public class UpdateViewModel extends BaseViewModel {

  public UpdateViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<Resource<ResVersion.VersionBean>> fetchVersion() {
    final MutableLiveData<Resource<ResVersion.VersionBean>> live = new MutableLiveData<>();
    UpdateApi service = createService(UpdateApi.class);
    load(service.getVersion(), live);
    return live;
  }

  /**
   * The path and name set where the download is stored. UpdateDialog passes the download directory
   * and "<versionCode>.apk".
   */
  public MutableLiveData<Resource<File>> downloadApk(String url, String path, String name) {
    final MutableLiveData<Resource<File>> fileLive = new MutableLiveData<>();
    UpdateApi service = createService(UpdateApi.class);
    downloadFile(service.download(url), fileLive, path, name);
    return fileLive;
  }
}
