/*
 * These tests cover the update dialog fragment against a MockWebServer that answers the release
 * query and serves the APK. The dispatcher returns the APK bytes for paths ending in app.apk. For
 * any other path it returns a release JSON built from the release field, or a 500 when that field
 * is null, so show sets release before the dialog loads. The network type set before a click
 * decides whether a download asks for confirmation first. Helpers collect started intents,
 * register market apps, and wait until the dialog has either closed or shown its new-version card.
 */
package com.ant.acore.update;

import static android.view.View.*;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import com.afollestad.materialdialogs.*;
import com.ant.acore.databinding.DialogUpdateBinding;
import com.ant.acore.net.ServiceFactory;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
  private final MockWebServer server = new MockWebServer();
  /**
   * Five thousand zero bytes are served as the APK, and the MD5 test hashes these same bytes.
   */
  private final byte[] apk = new byte[5000];
  /**
   * The dispatcher reads this field when a request arrives; null makes the release query answer
   * with a 500.
   */
  private String release;
  private AppCompatActivity activity;

  @Before
  public void setUp() throws Exception {
    server.setDispatcher(new Dispatcher() {
      public MockResponse dispatch(RecordedRequest r) {
        if (r.getPath().endsWith("app.apk")) return new MockResponse().setBody(new Buffer().write(apk));
        return release == null ? new MockResponse().setResponseCode(500) : new MockResponse()
            .setBody("{\"REQRESULT\":0,\"RESULTCODE\":0,\"release\":" + release + "}");
      }
    });
    server.start();
    ServiceFactory.setBaseUrl(server.url("/").toString());
    // Wifi is the default, so a download starts without the mobile-data confirmation.
    network(ConnectivityManager.TYPE_WIFI);
    activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private void network(int type) {
    shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  private UpdateDialog show(String json, boolean prompt) throws Exception {
    release = json;
    UpdateDialog dialog = new UpdateDialog();
    dialog.setArguments(new Bundle());
    // With promptNoUpdate true, a release that is not newer shows a toast.
    dialog.getArguments().putBoolean("promptNoUpdate", prompt);
    dialog.show(activity.getSupportFragmentManager(), "update");
    // Returns once the dialog has either dismissed itself or made the new-version card visible.
    waitFor(() -> gone(dialog) || dialog.binding != null && dialog.binding.cardNewVersion.getVisibility() == VISIBLE);
    return dialog;
  }

  private static boolean gone(UpdateDialog dialog) {
    // A binding that exists while the fragment is no longer added means the dialog was created and
    // then dismissed. Before creation the binding is null, so this returns false.
    return dialog.binding != null && !dialog.isAdded();
  }

  private UpdateDialog newer(String md5, String flags) throws Exception {
    // versionCode 2 is above the version 1 that the first test finds not newer. For example,
    // newer("0", "") serves {"versionCode":2,"url":".../app.apk","fileMd5":"0"}.
    return show("{\"versionCode\":2,\"url\":\"" + server.url("/app.apk") + "\",\"fileMd5\":\"" + md5 + "\"" + flags + "}", true);
  }

  private static List<Intent> started(int n) throws Exception {
    List<Intent> list = new ArrayList<>();
    waitFor(() -> {
      // Drains every pending start intent, inserting each one at index 0, and keeps polling until
      // at least n have been collected.
      for (Intent i; (i = shadowOf(getApplication()).getNextStartedActivity()) != null; ) list.add(0, i);
      return list.size() >= n;
    });
    return list;
  }

  @Test
  public void dismissesWhenNotNewerOrOnLoadError() throws Exception {
    // versionCode 1 is not newer. With the prompt on, a toast says so; with it off, nothing is
    // shown. A 500 answer and a stopped server also dismiss the dialog, and the count after the
    // reset shows neither of them toasts.
    assertTrue(gone(show("{\"versionCode\":1}", true)));
    assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    assertTrue(gone(show("{\"versionCode\":1}", false)));
    assertTrue(gone(show(null, true)));
    server.shutdown();
    assertTrue(gone(show("{}", true)));
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void newerVersionShowsCardMessageAndNegativeUnlessForced() throws Exception {
    DialogUpdateBinding b = show("{\"versionCode\":2,\"msg\":\"fix\",\"forceVersionCode\":0}", true).binding;
    assertEquals("fix", b.messageView.getText().toString());
    // VISIBLE is 0 and GONE is 8, so OR-ing the three visibilities gives VISIBLE only when all
    // three are VISIBLE.
    assertEquals(VISIBLE, b.messageView.getVisibility() | b.positiveButton.getVisibility() | b.negativeButton.getVisibility());
    // forceVersionCode 1 with an empty message hides both the message view and the negative
    // button.
    b = show("{\"versionCode\":3,\"msg\":\"\",\"forceVersionCode\":1}", true).binding;
    assertEquals(GONE, b.messageView.getVisibility());
    assertEquals(GONE, b.negativeButton.getVisibility());
  }

  @Test
  public void downloadsOnWifiWithProgressThenInstallsThroughPermissionPath() throws Exception {
    // The real MD5 of the served bytes, formatted as 32 zero-padded lower-case hex digits, makes
    // the check pass.
    UpdateDialog dialog = newer(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))), "");
    dialog.binding.positiveButton.performClick();
    // On wifi the click downloads at once. The first start is a permission request, and by then
    // the label reads 100.0% with progress 4 of a maximum of 4.
    List<Intent> first = started(1);
    assertEquals(1, first.size());
    Intent ask = first.get(0);
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
    ProgressBar bar = dialog.binding.progressBar;
    assertEquals("升级中：100.0% 4/4", dialog.binding.progressLabel.getText() + " " + bar.getProgress() + "/" + bar.getMax());
    String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    ShadowActivity sa = shadowOf(activity);
    // The request is answered as denied, which leads to the unknown-sources settings screen.
    // Allowing installs and returning from it produces the package-archive VIEW intent.
    sa.receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(names, ask.getStringArrayExtra(names))
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
    Intent settings = started(1).get(0);
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    sa.receiveResult(settings, Activity.RESULT_OK, null);
    Intent install = started(1).get(0);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // A second click installs the same file again without downloading, so there are two requests
    // in all: the release query and one APK fetch.
    dialog.binding.positiveButton.performClick();
    assertEquals(install.getData(), started(1).get(0).getData());
    assertEquals(2, server.getRequestCount());
  }

  private void market(String pkg) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = pkg;
    // Each call registers one more package that resolves the market details URI for the app.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jxzzhy")), info);
  }

  @Test
  public void marketNamedByFlagsOpensInsteadOfDownloading() throws Exception {
    market("com.xiaomi.market");
    market("com.huawei.appmarket");
    // The flag selects the matching market package, and only the release query is made, with no
    // download.
    newer("0", ",\"huawei\":true").binding.positiveButton.performClick();
    Intent opened = started(1).get(0);
    assertEquals("com.huawei.appmarket", opened.getPackage());
    assertEquals("market://details?id=com.jxzzhy", opened.getDataString());
    assertEquals(1, server.getRequestCount());
  }

  @Test
  public void mobileNetworkConfirmsThenMd5MismatchDeletesFile() throws Exception {
    network(ConnectivityManager.TYPE_MOBILE);
    // On a mobile network the click shows a confirmation containing the non-wifi text while the
    // buttons stay visible. Confirming hides them for the download.
    UpdateDialog dialog = newer("0123", "");
    dialog.binding.positiveButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(confirm.getContentView().getText().toString().contains("非wifi"));
    assertEquals(VISIBLE, dialog.binding.buttonContainer.getVisibility());
    confirm.getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals(GONE, dialog.binding.buttonContainer.getVisibility());
    // fileMd5 0123 cannot match the download. The buttons come back, the parse-failure toast
    // shows, 2.apk is gone from the downloads dir, and no install intent is started.
    waitFor(() -> dialog.binding.buttonContainer.getVisibility() == VISIBLE);
    assertEquals("解析更新包失败", ShadowToast.getTextOfLatestToast());
    assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2.apk").exists());
    assertNull(shadowOf(getApplication()).getNextStartedActivity());
  }
}
