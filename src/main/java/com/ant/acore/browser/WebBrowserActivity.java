package com.ant.acore.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import b.a.a.a.c.a_2;

import com.afollestad.materialdialogs.e;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ant.acore.R;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.aspect.PermissionAspect;
import com.ant.acore.base.ActivityStackApplication;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.databinding.ActivityBrowserBinding;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.PermissionUtils;
import com.ant.acore.util.ToastUtil;
import com.ant.acore.update.UpdateViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebChromeClient;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * WebView
 */
@Route(path = "/browser/web")
public class WebBrowserActivity extends BaseActivity<UpdateViewModel, ActivityBrowserBinding> implements
        JsInterface.DownFileListener, JsInterface.ScanQrListener {

    private static Annotation onDownFileAnnotation;
    private static Annotation onScanQRAnnotation;

    @Autowired(name = "url")
    String mUrl;
    @Autowired
    boolean quitConfirm;
    @Autowired
    boolean hideToolbar;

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
        LiveEventBus.get("paySucceed", String.class).observe(this, normal -> {
            Log.i("WebBrowserActivity", "pay succeed");
            showToast(R.string.pay_succeed);
            agentWeb.getJsAccessEntrace().quickCallJs("paySucceed", getString(R.string.pay_succeed));
        });
        LiveEventBus.get("payFail", String.class).observe(this, normal -> {
            Log.i("WebBrowserActivity", "pay failed");
            agentWeb.getJsAccessEntrace().quickCallJs("payFail", getString(R.string.pay_failed));
            showToast(R.string.pay_failed);
        });
    }

    private void initWebView() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(binding.webLayout, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .closeIndicator()
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
                .setPermissionInterceptor((url, permissions, action) -> {
                    Log.i("WebBrowserActivity", "permission:" + PermissionUtils.arrayToString(permissions)+" action:"+action);
                    return false;
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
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
        agentWeb.getJsInterfaceHolder().addJavaObject("app", jsInterface);
        agentWeb.getJsInterfaceHolder().addJavaObject("downloadFile", jsInterface);
        agentWeb.getJsInterfaceHolder().addJavaObject("pay", jsInterface);
    }

    @Override
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onDownFile(String url, String fileName) throws NoSuchMethodException {
        // woven entry point: the permission aspect decides whether the body runs
        d.a.a.a_2 joinPoint = d.a.b.b.b_2.a(onDownFileJoinPoint, this, this, url, fileName);
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] args = {this, url, fileName, joinPoint};
        d.a.a.c_2 proceedingJoinPoint = new WebBrowserFileInvoker(args).a(69648);
        Annotation annotation = onDownFileAnnotation;
        if (annotation == null) {
            annotation = WebBrowserActivity.class.getDeclaredMethod("onDownFile", String.class, String.class)
                    .getAnnotation(PermissionNeed.class);
            onDownFileAnnotation = annotation;
        }
        aspect.checkPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    static final void startDownload(WebBrowserActivity activity, String url, String fileName, d.a.a.a_2 joinPoint) {
        String downloadDir = ApkInstaller.getDownloadDir(contextOf(activity)).getPath();
        if (!isInsideDir(downloadDir, fileName)) {
            Log.w("WebBrowserActivity", "download file name outside download dir: " + fileName);
            return;
        }
        e.e_2 builder = new e.e_2(activity);
        builder.a(false, 100);
        builder.a(false);
        builder.a("下载：%1dKB/%2dKB");
        e dialog = builder.c();
        activity.viewModel.download(url, downloadDir, fileName)
                .observe(activity, resource -> resource.handler(new WebBrowserDownloadCallback(activity, dialog)));
    }

    // checks that the named file resolves to a location below the given directory
    private static boolean isInsideDir(String dir, String name) {
        if (name == null)
            return true;
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    // context accessor for helper classes
    static Context contextOf(WebBrowserActivity activity) {
        activity.getContext();
        return activity;
    }

    @Override
    @PermissionNeed(permissions = Manifest.permission.CAMERA)
    public void onScanQR() throws NoSuchMethodException {
        // woven entry point: the permission aspect decides whether the body runs
        d.a.a.a_2 joinPoint = d.a.b.b.b_2.a(onScanQRJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] args = {this, joinPoint};
        d.a.a.c_2 proceedingJoinPoint = new WebBrowserQrInvoker(args).a(69648);
        Annotation annotation = onScanQRAnnotation;
        if (annotation == null) {
            annotation = WebBrowserActivity.class.getDeclaredMethod("onScanQR").getAnnotation(PermissionNeed.class);
            onScanQRAnnotation = annotation;
        }
        aspect.checkPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    static final void openQrScanner(WebBrowserActivity activity, d.a.a.a_2 joinPoint) {
        a_2.b().a("/zxing/capture").navigation(activity, 257);
    }

    // 处理二维码扫描结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (257 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("qr_scan_result")) {
                Uri uri = Uri.parse(data.getStringExtra("qr_scan_result"));
                String deviceNo = uri.getQueryParameter("id");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(deviceNo)) {
                    a_2.b().a("/patrol/register").withString("deviceCode", deviceNo).withString("type", type).navigation();
                    return;
                }
            }
            ToastUtil.show("未识别到设备编码");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String url = agentWeb.getWebCreator().getWebView().getUrl();
        if (keyCode == KeyEvent.KEYCODE_BACK && url != null && url.contains("login.aspx")) {
            onBackPressed();
            return true;
        }
        return agentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!quitConfirm) {
            super.onBackPressed();
        } else try {
            e.e_2 builder = new e.e_2(this);
            builder.e(R.string.remind);
            builder.b(R.string.confirm_exit);
            builder.a(false);
            builder.c(R.string.cancel);
            builder.d(R.string.now_exit);
            builder.b((dialog, which) -> finish());
            builder.c();
        } catch (Exception e) {
            Log.e("WebBrowserActivity", "showConfirmDialog: ", e);
        }
    }

    @Override
    protected void onPause() {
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

    private static d.a.a.a_2.a_3 onDownFileJoinPoint = null;
    private static d.a.a.a_2.a_3 onScanQRJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        d.a.b.b.b_2 factory = new d.a.b.b.b_2("WebBrowserActivity.java", WebBrowserActivity.class);
        onDownFileJoinPoint = factory.a("method-execution", factory.a("1", "onDownFile", "com.ant.acore.browser.WebBrowserActivity", "java.lang.String:java.lang.String", "url:fileName", "", "void"), 178);
        onScanQRJoinPoint = factory.a("method-execution", factory.a("1", "onScanQR", "com.ant.acore.browser.WebBrowserActivity", "", "", "", "void"), 236);
    }
}
