/*
 * These tests exercise two JavaScript-bridge calls of the web browser: a QR scan that leads to the
 * patrol register screen, and a WeChat payment whose outcome reaches the page through evaluated
 * script. openBrowser sets the browser and web fields and returns the bridge registered as app.
 * scan chains together the permission activity, the capture activity and the delivery of its
 * result back to the browser. The payment tests poll for toasts because the answers arrive later.
 */
package com.ant.acore.browser;

import static com.ant.app.TestSupport.nextStarted;
import static com.ant.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.aspect.PermissionAspectActivity;
import com.ant.acore.util.WxPayHelper;
import com.ant.patrol.PatrolRegisterActivity;
import com.ant.zxing.CaptureActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanAndPayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebBrowserActivity browser;
    private WebView web;

    /**
     * The web view is the first child of the browser's web layout, and the bridge is the object it
     * registered under the name app.
     */
    private JsInterface openBrowser() throws Exception {
        ARouter.getInstance().build("/browser/web").withString("url", "http://127.0.0.1/pay").navigation();
        browser = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        web = (WebView) browser.binding.webLayout.getChildAt(0);
        return (JsInterface) shadowOf(web).getJavascriptInterface("app");
    }

    /**
     * The camera is granted first so the permission activity lets the request through, and setting
     * that activity up makes the browser start the capture activity for a result.
     * CaptureActivity.nextResult is set before the capture activity is built. The capture
     * activity's result is then handed back to the browser by hand.
     */
    private void scan(String text) throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        openBrowser().scanQR();
        Robolectric.buildActivity(PermissionAspectActivity.class, nextStarted()).setup();
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        // The scan is started for a result with request code 257 and is aimed at the capture
        // activity.
        assertEquals(257, request.requestCode);
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        CaptureActivity.nextResult = text;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        shadowOf(browser).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanWithIdOpensPatrolRegister() throws Exception {
        // A scanned URL with id D42 and type pump opens the register screen carrying those two
        // query values.
        scan("http://x.cn/device?id=D42&type=pump");
        PatrolRegisterActivity register = Robolectric.buildActivity(PatrolRegisterActivity.class, nextStarted()).setup().get();
        assertEquals("D42", register.getDeviceCode());
        assertEquals("pump", register.getType());
    }

    @Test
    public void scanWithoutIdToasts() throws Exception {
        // Without an id, a toast shows and the next started activity is the capture activity
        // again.
        scan("http://x.cn/device?type=pump");
        assertEquals("未识别到设备编码", ShadowToast.getTextOfLatestToast());
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payWithoutWeChatAnswersUnpaid() throws Exception {
        // With no WeChat package installed, the payment fails: a toast shows, and the page's
        // payFail function is called with the same text.
        openBrowser().wxPay("p1", "wx-prepay", "nonce", "sign");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("payFail('" + app.getString(R.string.pay_failed) + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void paidAnswerReachesPage() throws Exception {
        // A fake WeChat package with this metadata is installed so the payment request is sent to
        // that package instead of failing.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000000);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        openBrowser().wxPay("p1", "wx-prepay", "nonce", "sign");
        // Idling the main looper runs the queued work so the order intent has been started before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", order.getComponent().getPackageName());
        // An errCode of 0 passed to the shared helper counts as success: the page gets paySucceed
        // with the success text, and a toast shows the same text.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        WxPayHelper.getInstance(app).onResp(resp);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.pay_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("paySucceed('" + app.getString(R.string.pay_succeed) + "')", shadowOf(web).getLastEvaluatedJavascript());
    }
}
