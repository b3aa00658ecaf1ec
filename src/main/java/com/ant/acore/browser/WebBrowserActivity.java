/*
 * Hosts a web page in AgentWeb and connects it to native features. A JsInterface object registered
 * under three names lets the page request file downloads and QR scans, and pay results from
 * LiveEventBus go back to the page as JavaScript calls. onDownFile and onScanQR only hand a join
 * point and their PermissionNeed annotation to PermissionAspect, while startDownload and
 * openQrScanner take the matching arguments and do the work. Scan results come back through
 * onActivityResult under the request code that openQrScanner uses. Key handling and the pause,
 * resume and destroy forwards all use the AgentWeb instance created in processLogic.
 */
package com.ant.acore.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ant.acore.R;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.aspect.PermissionAspect;
import com.ant.acore.base.ActivityStackApplication;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.databinding.ActivityBrowserBinding;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.PermissionUtil;
import com.ant.acore.util.ToastUtil;
import com.ant.acore.update.UpdateViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebChromeClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * WebView
 */
@Route(path = "/browser/web")
public class WebBrowserActivity extends BaseActivity<UpdateViewModel, ActivityBrowserBinding> implements
        JsInterface.DownFileListener, JsInterface.ScanQrListener {

    /**
     * Cached PermissionNeed annotations, filled by reflection on first use.
     */
    private static Annotation onDownFileAnnotation;
    private static Annotation onScanQRAnnotation;

    @Autowired(name = "url")
    String mUrl;
    @Autowired
    boolean quitConfirm;
    @Autowired
    boolean hideToolbar;

    /**
     * Created in initWebView; the key handling and lifecycle overrides read it.
     */
    private AgentWeb agentWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void processLogic() {
        binding.toolbar.setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
        if (ActivityStackApplication.debugEnabled)
            AgentWebConfig.debug();
        Log.d("WebBrowserActivity", "load url = " + mUrl);
        initWebView();
        // These observers are bound to this activity's lifecycle. Each result is shown as a toast
        // and passed to the page's paySucceed or payFail function with the localized message.
        LiveEventBus.get("paySucceed", String.class).observe(this, result -> {
            Log.i("WebBrowserActivity", "pay succeed");
            showToast(R.string.pay_succeed);
            agentWeb.getJsAccessEntrace().quickCallJs("paySucceed", getString(R.string.pay_succeed));
        });
        LiveEventBus.get("payFail", String.class).observe(this, result -> {
            Log.i("WebBrowserActivity", "pay failed");
            agentWeb.getJsAccessEntrace().quickCallJs("payFail", getString(R.string.pay_failed));
            showToast(R.string.pay_failed);
        });
    }

    private void initWebView() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(binding.webLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .closeIndicator()
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
                .setPermissionInterceptor((url, permissions, action) -> {
                    Log.i("WebBrowserActivity", "permission:" + PermissionUtil.arrayToString(permissions)+" action:"+action);
                    return false;
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Copies each page title into the toolbar.
                        binding.toolbar.setTitle(title);
                    }
                })
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(mUrl);
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setDownFileListener(this);
        jsInterface.setScanQrListener(this);
        // The same object is registered as app, downloadFile and pay, so page scripts reach the
        // same methods under any of these names.
        agentWeb.getJsInterfaceHolder().addJavaObject("app", jsInterface);
        agentWeb.getJsInterfaceHolder().addJavaObject("downloadFile", jsInterface);
        agentWeb.getJsInterfaceHolder().addJavaObject("pay", jsInterface);
    }

    /**
     * Reached through the JsInterface download listener. The join point carries url and fileName,
     * and the storage PermissionNeed is what the aspect checks.
     */
    @Override
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onDownFile(String url, String fileName) throws NoSuchMethodException {
        // woven entry point: the permission aspect decides whether the body runs
        JoinPoint joinPoint = Factory.makeJP(onDownFileJoinPoint, this, this, url, fileName);
        PermissionAspect aspect = PermissionAspect.getInstance();
        Object[] args = {this, url, fileName, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new WebBrowserFileInvoker(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = onDownFileAnnotation;
        if (annotation == null) {
            // The parameter types must match onDownFile's signature, or getDeclaredMethod throws
            // the NoSuchMethodException this method declares.
            annotation = WebBrowserActivity.class.getDeclaredMethod("onDownFile", String.class, String.class)
                    .getAnnotation(PermissionNeed.class);
            onDownFileAnnotation = annotation;
        }
        aspect.aroundRequest(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    static final void startDownload(WebBrowserActivity activity, String url, String fileName, JoinPoint joinPoint) {
        // Resolved first so the file name can be checked against it before any dialog is shown.
        String downloadDir = ApkInstaller.getDownloadDir(activity).getPath();
        // A rejected name only logs a warning: no dialog opens and nothing is downloaded.
        if (!isInsideDir(downloadDir, fileName)) {
            Log.w("WebBrowserActivity", "download file name outside download dir: " + fileName);
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // Determinate progress with a maximum of 100. The dialog is not cancelable, so the user
        // cannot dismiss it during the download.
        builder.progress(false, 100);
        builder.cancelable(false);
        builder.progressNumberFormat("下载：%1dKB/%2dKB");
        MaterialDialog dialog = builder.show();
        // Observed for this activity's lifecycle; each Resource is handled by a
        // WebBrowserDownloadCallback holding the dialog.
        activity.viewModel.downloadApk(url, downloadDir, fileName)
                .observe(activity, resource -> resource.handler(new WebBrowserDownloadCallback(activity, dialog)));
    }

    // checks that the named file resolves to a location below the given directory
    private static boolean isInsideDir(String dir, String name) {
        // A null name passes the check.
        if (name == null)
            return true;
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The separator is appended so that a sibling such as /data/dl2 does not count as
            // inside /data/dl. Example: with base /data/dl, the name a.apk resolves to
            // /data/dl/a.apk and passes, while ../a.apk resolves to /data/a.apk and is rejected.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    // called when a download has finished
    void downloadFinished() {
    }

    @Override
    @PermissionNeed(permissions = Manifest.permission.CAMERA)
    public void onScanQR() throws NoSuchMethodException {
        // woven entry point: the permission aspect decides whether the body runs
        JoinPoint joinPoint = Factory.makeJP(onScanQRJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getInstance();
        Object[] args = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new WebBrowserQrInvoker(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = onScanQRAnnotation;
        if (annotation == null) {
            annotation = WebBrowserActivity.class.getDeclaredMethod("onScanQR").getAnnotation(PermissionNeed.class);
            onScanQRAnnotation = annotation;
        }
        aspect.aroundRequest(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    static final void openQrScanner(WebBrowserActivity activity, JoinPoint joinPoint) {
        // Request code 257 is the one onActivityResult checks for a scan result.
        ARouter.getInstance().build("/zxing/capture").navigation(activity, 257);
    }

    // 处理二维码扫描结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, or not OK, are ignored after super.
        if (257 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("qr_scan_result")) {
                // Example: a scanned URI whose query has id=A1 and type=2 opens /patrol/register
                // with deviceCode A1 and type 2. A result without the extra, or with an empty id,
                // falls through to the toast.
                Uri uri = Uri.parse(data.getStringExtra("qr_scan_result"));
                String deviceNo = uri.getQueryParameter("id");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(deviceNo)) {
                    ARouter.getInstance().build("/patrol/register").withString("deviceCode", deviceNo).withString("type", type).navigation();
                    return;
                }
            }
            ToastUtil.show("未识别到设备编码");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String url = agentWeb.getWebCreator().getWebView().getUrl();
        // On a page whose URL contains login.aspx, back skips the web history and goes straight to
        // onBackPressed, which may ask the user to confirm exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && url != null && url.contains("login.aspx")) {
            onBackPressed();
            return true;
        }
        // AgentWeb consumes the key when it can handle it, for example by going back in the page
        // history; otherwise the default handling runs.
        return agentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With quitConfirm false the default back behaviour runs. With it true, a dialog appears
        // whose positive button finishes the activity and whose negative button does nothing more.
        if (!quitConfirm) {
            super.onBackPressed();
        } else try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.remind);
            builder.content(R.string.confirm_exit);
            builder.cancelable(false);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.now_exit);
            builder.onPositive((dialog, which) -> finish());
            builder.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the error is logged and the activity stays
            // open.
            Log.e("WebBrowserActivity", "showConfirmDialog: ", e);
        }
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the web view before the base class runs; these calls
        // need agentWeb, which processLogic creates.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    private static JoinPoint.StaticPart onDownFileJoinPoint = null;
    private static JoinPoint.StaticPart onScanQRJoinPoint = null;

    static {
        // Runs at class load, so both static join points exist before either entry method builds a
        // join point from them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WebBrowserActivity.java", WebBrowserActivity.class);
        // The signature lists parameter types and the names url and fileName, matching onDownFile.
        onDownFileJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDownFile", "com.ant.acore.browser.WebBrowserActivity", "java.lang.String:java.lang.String", "url:fileName", "", "void"), 178);
        onScanQRJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onScanQR", "com.ant.acore.browser.WebBrowserActivity", "", "", "", "void"), 236);
    }
}
