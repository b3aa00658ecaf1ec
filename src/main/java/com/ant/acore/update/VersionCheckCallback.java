/*
 * Handles the version-check result for UpdateDialog. On success it passes the release bean to
 * handleVersion. On error it logs the failure and closes the dialog.
 */
package com.ant.acore.update;

import android.util.Log;

import com.ant.acore.base.BaseDialogFragment;
import com.ant.acore.databinding.DialogUpdateBinding;
import com.ant.acore.entities.ResVersion;
import com.ant.acore.entities.Resource;

class VersionCheckCallback extends BaseDialogFragment<UpdateViewModel,
    DialogUpdateBinding>.DialogHandleCallback<ResVersion.VersionBean> {

  final UpdateDialog dialog;
  final Resource resource;

  VersionCheckCallback(UpdateDialog dialog, Resource resource) {
    dialog.super();
    this.dialog = dialog;
    this.resource = resource;
  }

  @Override
  public void onSuccess(ResVersion.VersionBean data) {
    // The data parameter is not used here. The bean is read from the ResVersion held in the stored
    // resource.
    dialog.handleVersion(((ResVersion) resource.res).getRelease());
  }

  @Override
  public void onError(Throwable e) {
    Log.e("UpdateDialog", "onError: ",e);
    dialog.dismiss();
  }
}
