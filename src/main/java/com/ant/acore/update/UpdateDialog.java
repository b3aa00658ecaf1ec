/*
 * Shows an in-app update prompt. It fetches the latest version through UpdateViewModel and
 * compares its code with the installed one; if the app is already current, it dismisses. Otherwise
 * it records which store apps may handle the update, works out the package file name, and sets up
 * the buttons. The positive button installs a local package if one exists, then tries a store app,
 * then falls back to a direct download. ApkDownloadCallback and VersionCheckCallback call back
 * into handleVersion and installApk. The permission and settings results then resume installing
 * the file kept in apkFile.
 */
package com.ant.acore.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.R;
import com.ant.acore.base.BaseDialogFragment;
import com.ant.acore.databinding.DialogUpdateBinding;
import com.ant.acore.entities.ResVersion;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.Logger;
import com.ant.acore.util.NetworkUtil;
import com.ant.acore.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** @noinspection SpellCheckingInspection*/
public class UpdateDialog extends BaseDialogFragment<UpdateViewModel, DialogUpdateBinding> {

  /**
   * An attaching activity that implements this is told when the dialog is dismissed.
   */
  public interface DismissListener {
    void onDismiss(DialogInterface dialog);
  }

  private DismissListener dismissListener;
  /**
   * When true, the user gets a toast saying the app is already up to date. The "promptNoUpdate"
   * argument can turn it off.
   */
  private boolean promptNoUpdate = true;
  /**
   * This is filled by handleVersion from the version's flags. If it stays empty, tryOpenMarketApp
   * opens nothing and returns false.
   */
  private final List<String> marketPackages = new ArrayList<>();
  /**
   * This is set by handleVersion and reset by installApk when permission is missing. That way the
   * permission and settings callbacks install the same file.
   */
  private File apkFile;

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_update;
  }

  @Override protected void initView() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      promptNoUpdate = arguments.getBoolean("promptNoUpdate", true);
    }

    binding.negativeButton.setOnClickListener(v -> dismiss());

    // 网络获取更新 信息;
    viewModel.fetchVersion().observe(this, resource -> resource.handler(new VersionCheckCallback(this, resource)));

    // 按钮点击事件;
    binding.positiveButton.setOnClickListener(v -> {
      // apkFile is only assigned in handleVersion, so this depends on a version having been
      // handled first.
      if (apkFile.exists()) {
        installApk(apkFile);
      } else if (!tryOpenMarketApp()) {
        tryOpenMarket();
      }
    });
  }

  /**
   * Returns 1 when the package lookup fails, so any server version code above 1 then counts as
   * newer.
   */
  private int getAppVersionCode(Context context) {
    PackageManager pm = context.getPackageManager(); // 获取包管理器;
    try {
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return 1;
    }
  }

  void handleVersion(ResVersion.VersionBean version) {
    // For example, server 12 with installed 12 dismisses the dialog, while server 13 goes on to
    // show it.
    if (version.getVersionCode() <= getAppVersionCode(getContext())) {
      if (promptNoUpdate) {
        ToastUtil.show(R.string.latest_version);
      }
      dismiss();
      return;
    }

    binding.setVersion(version);

    if (version.isHuawei()) {
      marketPackages.add("com.huawei.appmarket");
    }
    if (version.isXiaomi()) {
      marketPackages.add("com.xiaomi.market");
    }
    if (version.isOppo()) {
      marketPackages.add("com.oppo.market");
    }
    if (version.isVivo()) {
      marketPackages.add("com.bbk.appstore");
    }
    if (version.isOther()) {
      marketPackages.add("com.meizu.mstore");
    }

    // The package is named after the version code, for example "13.apk" for version 13.
    apkFile = ApkInstaller.getApkFile(getContext(),version.getVersionCode() + ".apk");
    // 已存在的安装包先删除，校验不通过的也删除
    if (apkFile.exists()) {
      apkFile.delete();
    }
    if (ApkInstaller.isFileExists(apkFile)) {
      String md5 = ApkInstaller.getFileMd5(apkFile);
      if (!md5.equals(version.getFileMd5())) {
        apkFile.delete();
      }
    }
    binding.positiveButton.setVisibility(View.VISIBLE);
    binding.positiveButton.setText(apkFile.exists() ? "立即安装" : "立即更新");
    binding.cardNewVersion.setVisibility(View.VISIBLE);
    // The cancel button appears only when the installed code is above the forced one. For example,
    // installed 10 with forced 10 hides it, so the update cannot be skipped.
    if (getAppVersionCode(getContext()) > version.getForceVersionCode()) {
      binding.negativeButton.setVisibility(View.VISIBLE);
    } else {
      binding.negativeButton.setVisibility(View.GONE);
    }
  }

  void installApk(File file) {
    try {
      // From API 26 on, installing needs canRequestPackageInstalls. If that is false, the request
      // below uses code 769, which is handled in onRequestPermissionsResult.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        boolean canRequest = getContext().getPackageManager().canRequestPackageInstalls();
        if (!canRequest) {
          apkFile = file;
          requestPermissions(new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES
              }, 769);
        } else {
          ApkInstaller.installApk(file, getContext());
        }
      } else {
        ApkInstaller.installApk(file, getContext());
      }
    } catch (Exception e) {
      // Any failure deletes the file, so a later attempt does not reuse it.
      Logger.log("installApk: " + e.getMessage());
      ToastUtil.show("解析更新包失败");
      ApkInstaller.deleteFile(file);
    }
  }

  private void tryOpenMarket() {
    // On mobile data, a non-cancelable prompt asks first; only its positive button starts the
    // download.
    if (NetworkUtil.isMobileNetwork(getContext())) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
      builder.title(R.string.hint);
      builder.content("检查到您的网络处于非wifi状态,下载新版本将消耗一定的流量,是否继续下载?");
      builder.canceledOnTouchOutside(false);
      builder.cancelable(false);
      builder.negativeText(R.string.talk_later);
      builder.positiveText(R.string.continue_download);
      builder.onPositive((dialog, which) -> startDownload());
      builder.show();
    } else {
      startDownload();
    }
  }

  private void startDownload() {
    // The progress bar starts at 0 of 100 until the first onProgress call rescales it to
    // kilobytes.
    binding.buttonContainer.setVisibility(View.GONE);
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.progressLabel.setVisibility(View.VISIBLE);
    binding.progressBar.setProgress(0);
    binding.progressBar.setMax(100);

    ResVersion.VersionBean bean = binding.getVersion();
    // The file is saved as "<versionCode>.apk" in the download directory, and ApkDownloadCallback
    // checks its MD5.
    viewModel.downloadApk(bean.getUrl(), ApkInstaller.getDownloadDir(getContext()).getPath(), bean.getVersionCode() + ".apk")
        .observe(this, resource -> resource.handler(new ApkDownloadCallback(this)));
  }

  private boolean tryOpenMarketApp() {
    boolean result = false;
    try {
      Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // find all market applications
      List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(intent, 0);
      for (ResolveInfo info : infos) {
        String packageName = info.activityInfo.packageName;
        if (marketPackages.contains(packageName)) {
          intent.setPackage(packageName);
          startActivity(intent);
          result = true;
          break;
        }
      }
    } catch (Exception ignore) {
    }
    return result;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 770 comes back from the unknown-sources settings screen, and installApk checks the
    // permission again.
    if (requestCode == 770) {
      installApk(apkFile);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof DismissListener) {
      dismissListener = (DismissListener) activity;
    }
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // The listener runs before super.onDismiss.
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
    super.onDismiss(dialog);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 769) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        installApk(apkFile);
      } else {
        // If permission is denied, the settings screen opens, and its result arrives in
        // onActivityResult with code 770.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 770);
      }
    }
  }
}
