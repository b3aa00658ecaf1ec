/*
 * Handles the result of an APK download for UpdateDialog. On success it installs the file only if
 * its MD5 matches the version's MD5; otherwise it restores the dialog's buttons. While the
 * download runs, it shows progress on the dialog's UI thread.
 */
package com.ant.acore.update;

import android.view.View;

import com.ant.acore.R;
import com.ant.acore.base.BaseDialogFragment;
import com.ant.acore.databinding.DialogUpdateBinding;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.Logger;
import com.ant.acore.util.ToastUtil;

import java.io.File;

class ApkDownloadCallback extends BaseDialogFragment<UpdateViewModel, DialogUpdateBinding>.DialogHandleCallback<File> {

  final UpdateDialog dialog;

  ApkDownloadCallback(UpdateDialog dialog) {
    dialog.super();
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(File file) {
    // A mismatch deletes the file, so a damaged package is never installed or reused later.
    if (dialog.binding.getVersion().getFileMd5().equals(ApkInstaller.getFileMd5(file))) {
      dialog.installApk(file);
    } else {
      ToastUtil.show(R.string.parse_update_package_failed);
      ApkInstaller.deleteFile(file);
      // This undoes startDownload's layout so the user can try again.
      dialog.binding.buttonContainer.setVisibility(View.VISIBLE);
      dialog.binding.progressBar.setVisibility(View.GONE);
      dialog.binding.progressLabel.setVisibility(View.GONE);
    }
  }

  @Override
  public void onProgress(long progress, long maxProgress) {
    Logger.log("UpdateDialog", "progress = " + progress);
    dialog.runOnUiThread(() -> {
      dialog.binding.progressLabel.setText(String.format("升级中：%.1f%%", progress * 100f / maxProgress));
      // Shifting right by 10 divides both values by 1024, so byte counts larger than an int still
      // fit the bar. For example, 52,428,800 bytes gives a max of 51,200, and the label shows
      // 2,621,440 bytes as "5.0%".
      dialog.binding.progressBar.setMax((int) (maxProgress >> 10));
      dialog.binding.progressBar.setProgress((int) (progress >> 10));
    });
  }
}
