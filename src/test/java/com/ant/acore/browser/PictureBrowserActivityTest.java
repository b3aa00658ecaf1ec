/*
 * Robolectric tests drive the picture browser through its route with a URL, then build the
 * permission activity that the browser starts, and check what happens when storage permissions are
 * already held, granted later or denied. A MockWebServer serves image bytes. The tests watch the
 * image view, the media-scanner broadcast for the saved file, toasts, and the dialog shown on
 * denial. servePng must run before open, because it starts the server whose URL open passes on.
 * open must run before anything reads the picture field, because open sets it.
 */
package com.ant.acore.browser;

import static com.ant.app.TestSupport.nextStarted;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.aspect.PermissionAspectActivity;
import com.ant.acore.util.ApkInstaller;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowserActivityTest {
    /**
     * These names are used both to grant permissions on the shadow application and as the names
     * reported back in permission results.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Set by open; read by the tests and by deny after the browser has been built.
     */
    private PictureBrowserActivity picture;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Navigating records a start intent. The first nextStarted builds the picture browser, and its
     * setup starts the permission activity, so the second nextStarted builds that one. The two
     * calls must stay in this order. The returned activity is the one tests use to inspect and
     * answer the permission request.
     */
    private PermissionAspectActivity open(String url) throws Exception {
        ARouter.getInstance().build("/browser/picture").withString("url", url).navigation();
        picture = Robolectric.buildActivity(PictureBrowserActivity.class, nextStarted()).setup().get();
        return Robolectric.buildActivity(PermissionAspectActivity.class, nextStarted()).setup().get();
    }

    /**
     * Queues one response holding the bytes decoded from the embedded Base64 text, then starts the
     * server. The default queue answers requests in order whatever their path, so the /a.png path
     * only shapes the URL handed to the browser.
     */
    private String servePng() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.start();
        return server.url("/a.png").toString();
    }

    @Test
    public void heldPermissionsShowAndSavePicture() throws Exception {
        // Ten one-byte files, 0.jpg through 9.jpg, are placed in the download directory first. The
        // loop at the end checks that each still holds its single byte, so the save did not write
        // over any of them.
        File[] earlier = new File[10];
        for (int i = 0; i < 10; i++) {
            earlier[i] = new File(ApkInstaller.getDownloadDir(app), i + ".jpg");
            Files.write(earlier[i].toPath(), new byte[1]);
        }
        // With both permissions already held, the permission activity requests nothing and
        // finishes at once.
        shadowOf(app).grantPermissions(WRITE, READ);
        PermissionAspectActivity asker = open(servePng());
        assertNull(shadowOf(asker).getLastRequestedPermission());
        assertTrue(asker.isFinishing());
        // The test polls rather than asserting directly: first for the loaded drawable, then for
        // the broadcast that follows a finished save.
        waitFor(() -> picture.binding.photoView.getDrawable() != null);
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // The first broadcast must be the media-scanner request, and the path of its data URI is
        // the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(ApkInstaller.getDownloadDir(app), saved.getParentFile());
        // The saved name must be digits followed by .jpg, such as 1234.jpg, and the file must not
        // be empty.
        assertTrue(saved.getName().matches("[0-9]+\\.jpg") && saved.length() > 0);
        for (File file : earlier) {
            assertEquals(1, file.length());
        }
    }

    @Test
    public void failedSaveToastsError() throws Exception {
        // Replacing the download directory with a plain file of the same name makes saving into it
        // fail. The && also checks that both the delete and the create succeeded.
        File dir = ApkInstaller.getDownloadDir(app);
        assertTrue(dir.delete() && dir.createNewFile());
        shadowOf(app).grantPermissions(WRITE, READ);
        open(servePng());
        // The error toast comes after the save attempt, so the test polls for it. A failed save
        // sends no scan broadcast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_save_image), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void badUrlToastsError() throws Exception {
        shadowOf(app).grantPermissions(WRITE, READ);
        // No waitFor is used here, so the URL error toast must already be showing when setup
        // returns, and no image is set.
        open("not a url");
        assertEquals(app.getString(R.string.error_image_url), ShadowToast.getTextOfLatestToast());
        assertNull(picture.binding.photoView.getDrawable());
    }

    @Test
    public void askedThenGrantedRunsMethodQuietly() throws Exception {
        // Without held permissions the asker stays open and makes a request, and nothing has run
        // yet, so there is no toast.
        PermissionAspectActivity asker = open("bad");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(asker.isFinishing());
        // The recorded request code is sent back so the result matches the pending request.
        int code = shadowOf(asker).getLastRequestedPermission().requestCode;
        // The permissions are granted on the shadow application before the callback, so checks
        // made after the result see them as held.
        shadowOf(app).grantPermissions(WRITE, READ);
        asker.onRequestPermissionsResult(code, new String[] {WRITE, READ},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, the guarded code runs: the bad URL now shows its toast, the asker
        // finishes, and no explanation dialog appears.
        assertEquals(app.getString(R.string.error_image_url), ShadowToast.getTextOfLatestToast());
        assertTrue(asker.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Reports WRITE denied and READ granted for the last request, and returns the dialog that
     * follows. It checks that the dialog text is the storage tip formatted with the app name and
     * that the picture browser is still open. Callers can then press a button and assert that both
     * activities finish.
     */
    private MaterialDialog deny(PermissionAspectActivity asker) {
        shadowOf(app).grantPermissions(READ);
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode,
                new String[] {WRITE, READ}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String name = app.getString(R.string.app_name);
        assertEquals(app.getString(R.string.permission_tips_storage, name), dialog.getContentView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains(name));
        assertFalse(picture.isFinishing());
        return dialog;
    }

    @Test
    public void deniedThenSettingOpensAppSettingsAndClosesActivities() throws Exception {
        PermissionAspectActivity asker = open("bad");
        // The positive button starts the app-details settings screen for the package URI and
        // finishes both activities without a toast.
        deny(asker).getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:com.jxzzhy"), settings.getData());
        assertTrue(picture.isFinishing() && asker.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedThenCancelClosesActivities() throws Exception {
        PermissionAspectActivity asker = open("bad");
        deny(asker).getActionButton(DialogAction.NEGATIVE).performClick();
        // After cancel, the next started intent carries the platform permission-request action,
        // and both activities finish without a toast.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertTrue(picture.isFinishing() && asker.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
