/*
 * Relays a download's progress and outcome to WebTabFragment's dialog. Progress is applied on the
 * main thread through runOnMainThread. Completion dismisses the dialog before the base handling.
 * Success opens the file with ApkInstaller using the fragment's context.
 */
package com.ant.acore.browser;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.base.BaseFragment;
import com.ant.acore.databinding.FragmentWebTabBinding;
import com.ant.acore.update.UpdateViewModel;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.Logger;

import java.io.File;

class WebTabDownloadCallback extends BaseFragment<UpdateViewModel, FragmentWebTabBinding>.FragmentHandleCallback<File> {
    final WebTabFragment fragment;
    final MaterialDialog progressDialog;

    WebTabDownloadCallback(WebTabFragment fragment, MaterialDialog progressDialog) {
        // FragmentHandleCallback is an inner class of BaseFragment, so it must be bound to the
        // fragment with fragment.super().
        fragment.super();
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(File file) {
        ApkInstaller.openFile(file, fragment.getContext());
    }

    @Override
    public void onLoading(String message) {
    }

    @Override
    public void onProgress(long progress, long total) {
        Logger.debug("WebTabFragment", "progress = " + progress);
        fragment.runOnMainThread(() -> {
            // A shift of 10 converts bytes to KB to match the dialog's KB format; e.g. 1,048,576
            // bytes shows as 1024.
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
