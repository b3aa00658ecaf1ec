/*
 * Relays a download's progress and outcome to WebBrowserActivity. Progress updates the given
 * dialog on the UI thread. Completion dismisses the dialog before the base handling runs. Success
 * first calls activity.downloadFinished and then opens the file with ApkInstaller.
 */
package com.ant.acore.browser;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.databinding.ActivityBrowserBinding;
import com.ant.acore.update.UpdateViewModel;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.Logger;

import java.io.File;

class WebBrowserDownloadCallback extends BaseActivity<UpdateViewModel, ActivityBrowserBinding>.ActivityHandleCallback<File> {
    final WebBrowserActivity activity;
    final MaterialDialog progressDialog;

    WebBrowserDownloadCallback(WebBrowserActivity activity, MaterialDialog progressDialog) {
        // ActivityHandleCallback is an inner class of BaseActivity, so it must be bound to this
        // activity instance with activity.super().
        activity.super();
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(File file) {
        activity.downloadFinished();
        ApkInstaller.openFile(file, activity);
    }

    @Override
    public void onLoading(String message) {
    }

    @Override
    public void onProgress(long progress, long total) {
        Logger.debug("WebBrowserActivity", "progress = " + progress);
        activity.runOnUiThread(() -> {
            // Shifting right by 10 divides by 1024, turning bytes into KB; e.g. 5,242,880 bytes
            // shows as 5120.
            progressDialog.setProgress((int) progress >> 10);
            progressDialog.setMaxProgress((int) total >> 10);
        });
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        super.onCompleted();
    }
}
