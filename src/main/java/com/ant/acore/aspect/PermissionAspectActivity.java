/*
 * Runs a runtime permission request in its own activity and reports a grant through a static
 * callback. start stores the callback and launches the activity with the permissions and request
 * code as extras. onCreate grants at once if the permissions are already held, and otherwise asks
 * the system. onRequestPermissionsResult either fires the callback and closes, or shows a dialog
 * whose two buttons lead to app settings or close every activity. The callback is shared static
 * state: a later start replaces it, and a finishing onDestroy clears it.
 */
package com.ant.acore.aspect;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.R;
import com.ant.acore.base.ActivityStackApplication;
import com.ant.acore.util.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

public class PermissionAspectActivity extends AppCompatActivity {
  
  /**
   * Static so that start, a static method, can hand it to the instance the system creates; only
   * one pending request is tracked at a time.
   */
  private static PermissionCallback callback;
  
  public interface PermissionCallback {
    void onGranted(int requestCode);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Maps a permission to the tip string shown when it is refused; read and write storage share one
   * tip, as do coarse and fine location.
   */
  private static Map<String, Integer> permissionTips = new HashMap<>();
  static {
    permissionTips.put(Manifest.permission.READ_PHONE_STATE, R.string.permission_tips_phone);
    permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_tips_storage);
    permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_tips_storage);
    permissionTips.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_tips_location);
    permissionTips.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_tips_location);
    permissionTips.put(Manifest.permission.CAMERA, R.string.permission_tips_camera);
    permissionTips.put(Manifest.permission.RECORD_AUDIO, R.string.permission_tips_mike);
    permissionTips.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, R.string.permission_tips_install_packages);
  }
  
  /**
   * Returns the tip for the first permission in the array that is still missing and has an entry;
   * e.g. with CAMERA granted and RECORD_AUDIO missing, the microphone tip is used. The app name
   * fills the string's format argument, and the generic tip is used when no entry matches.
   */
  private String getRationale(@NonNull String[] permissions) {
    for (String permission : permissions) {
      if (!PermissionUtil.hasPermission(this, permission)) {
        Integer tipId = permissionTips.get(permission);
        if (tipId != null) {
          return getString(tipId, getString(R.string.app_name));
        }
      }
    }
    return getString(R.string.permission_tips, getString(R.string.app_name));
  }
  
  /**
   * Copied from the intent in onCreate so the result handler can ignore results for other request
   * codes.
   */
  private int requestCode = 0;
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == this.requestCode) {
      // One denial is enough to fail the whole request; an empty result array (an interrupted
      // request) counts as denied.
      boolean hasPermission = grantResults.length > 0;
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          hasPermission = false;
          break;
        }
      }
      // Fires the callback first and then closes without an animation, so the caller's method runs
      // while this screen goes away.
      if (hasPermission) {
        if (callback != null) {
          callback.onGranted(requestCode);
        }
        finish();
        overridePendingTransition(0, 0);
      } else {
        // The dialog cannot be dismissed, so the user must pick settings or cancel; both paths end
        // with all of the app's activities finished.
        new MaterialDialog.Builder(this)
            .title(R.string.prompt)
            .content(getRationale(permissions))
            .positiveText(R.string.setting)
            .onPositive((dialog, which) -> openAppSettings())
            .negativeText(R.string.cancel)
            .onNegative((dialog, which) -> ActivityStackApplication.finishAllFromApp())
            .cancelable(false)
            .show();
      }
    }
  }
  
  /**
   * Opens this app's details page; if no activity handles that action, the general app list is
   * opened instead. Every app activity is then finished, so the app restarts from scratch after
   * the setting is changed.
   */
  private void openAppSettings() {
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse("package:" + this.getPackageName()));
      startActivityForResult(intent, 0xff01);
    } catch (ActivityNotFoundException e) {
      Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
      startActivityForResult(intent, 0xff01);
    }
    ActivityStackApplication.finishAllFromApp();
  }
  
  /**
   * A null context drops the request without calling back. NEW_TASK is needed because the context
   * may be the application context and not an Activity.
   */
  public static void start(Context context, String[] permissions, int requestCode, PermissionCallback callback) {
    if (context == null) {
      return;
    }
    PermissionAspectActivity.callback = callback;
    Intent intent = new Intent(context, PermissionAspectActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("permissions", permissions);
    intent.putExtra("requestCode", requestCode);
    context.startActivity(intent);
    // Only an Activity can suppress the transition animation, so other contexts keep the default
    // one.
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(0, 0);
    }
  }
  
  
  /**
   * Reads the extras that start put in; with no permission array it grants at once and finishes.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String[] permissions = intent.getStringArrayExtra("permissions");
    requestCode = intent.getIntExtra("requestCode", 0);
    if (permissions == null) {
      callback.onGranted(requestCode);
      finish();
    }
    if (PermissionUtil.hasPermissions(this, permissions)) {
      if (callback != null) {
        callback.onGranted(requestCode);
      }
      finish();
      overridePendingTransition(0, 0);
    } else {
      // requestPermissions exists only from M on, so on older systems no request is made here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        requestPermissions(permissions, requestCode);
      }
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Once closed for good, the request lets go of the callback and with it the caller's screen.
    if (isFinishing()) {
      callback = null;
    }
  }
  
}
