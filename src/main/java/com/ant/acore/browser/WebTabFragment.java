/*
 * Shows a web page in a fragment at the /browser/webTab route. initView loads the injected url
 * into AgentWeb and registers a JsInterface as "app", with this fragment as its download and scan
 * listener. It also relays LiveEventBus payment results back to the page. onDownFile and onScanQR
 * hand PermissionAspect a join point whose closure calls startDownload or startQrScan. A scan
 * result returns through onActivityResult under request code 258. AgentWeb's lifecycle follows the
 * fragment's pause, resume and destroy.
 */
package com.ant.acore.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.aspect.PermissionAspect;
import com.ant.acore.base.ActivityStackApplication;
import com.ant.acore.base.BaseFragment;
import com.ant.acore.databinding.FragmentWebTabBinding;
import com.ant.acore.update.UpdateViewModel;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.ToastUtil;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

@Route(path = "/browser/webTab")
public class WebTabFragment extends BaseFragment<UpdateViewModel, FragmentWebTabBinding> implements JsInterface.DownFileListener, JsInterface.ScanQrListener {
    private static JoinPoint.StaticPart downFileJoinPoint;
    private static Annotation downFileAnnotation;
    private static JoinPoint.StaticPart scanQrJoinPoint;
    private static Annotation scanQrAnnotation;
    private AgentWeb agentWeb;
    @Autowired
    String url;

    static {
        // Must run before any onDownFile or onScanQR call, because both pass these static parts to
        // Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Started for result with request code 258, the same code onActivityResult checks before
     * reading the scan.
     */
    static final void startQrScan(WebTabFragment fragment, JoinPoint joinPoint) {
        ARouter.getInstance()
                .build("/zxing/capture")
                .navigation(fragment.getActivity(), 258);
    }

    /**
     * Shows a non-cancelable progress dialog, initially out of 100, whose two %d slots show
     * current and total KB. It then downloads into ApkInstaller's download directory. Each
     * resource the LiveData emits while the fragment observes it is handled by a new
     * WebTabDownloadCallback holding that same dialog.
     */
    static final void startDownload(WebTabFragment fragment, String url, String fileName, JoinPoint joinPoint) {
        // 下载文件
        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getContext());
        builder.progress(false, 100);
        builder.cancelable(false);
        builder.progressNumberFormat("下载：%1dKB/%2dKB");
        final MaterialDialog progressDialog = builder.show();
        fragment.viewModel.downloadApk(url, ApkInstaller.getDownloadDir(fragment.getContext()).getPath(), fileName)
                .observe(fragment, resource -> resource.handler(new WebTabDownloadCallback(fragment, progressDialog)));
    }

    private static void initJoinPoints() {
        // The signatures describe the public void methods onDownFile(String url, String fileName)
        // and onScanQR() of this class as method-execution join points.
        Factory factory = new Factory("WebTabFragment.java", WebTabFragment.class);
        downFileJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDownFile", "com.ant.acore.browser.WebTabFragment", "java.lang.String:java.lang.String",
                        "url:fileName", "", "void"), 138);
        scanQrJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onScanQR", "com.ant.acore.browser.WebTabFragment", "", "", "", "void"), 176);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb consumes stop here; all others fall through to the base fragment.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_tab;
    }

    @Override
    protected void initView() {
        // Web debugging is switched on only when ActivityStackApplication.debugEnabled is set.
        if (ActivityStackApplication.debugEnabled) {
            AgentWebConfig.debug();
        }
        Log.d("WebTabFragment", "load url = " + url);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(binding.webContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
                .setPermissionInterceptor((url, permissions, action) -> {
                    // Each permission request from the page is logged; returning false leaves it
                    // to AgentWeb's normal handling.
                    Log.i("WebTabFragment", "url:" + url + "  permission:" + new Gson().toJson(permissions) + " action:" + action);
                    return false;
                })
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(this.url);
        // Page scripts reach JsInterface as the global "app"; this fragment receives its non-image
        // downloads and scan requests.
        JsInterface jsInterface = new JsInterface(getContext());
        jsInterface.setDownFileListener(this);
        jsInterface.setScanQrListener(this);
        agentWeb.getJsInterfaceHolder().addJavaObject("app", jsInterface);
        // Both observers are bound to this fragment's lifecycle. Each shows a toast and calls the
        // page's JavaScript function of the same name with the localized message.
        LiveEventBus.get("paySucceed", String.class).observe(this, s -> {
            Log.i("WebTabFragment", "pay succeed");
            showToast(R.string.pay_succeed);
            agentWeb.getJsAccessEntrace().quickCallJs("paySucceed", getString(R.string.pay_succeed));
        });
        LiveEventBus.get("payFail", String.class).observe(this, s -> {
            Log.i("WebTabFragment", "pay failed");
            agentWeb.getJsAccessEntrace().quickCallJs("payFail", getString(R.string.pay_failed));
            showToast(R.string.pay_failed);
        });
    }

    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    @Override
    public void onDownFile(String url, String fileName) throws NoSuchMethodException {
        // The download runs through the permission aspect, which calls startDownload once granted
        JoinPoint joinPoint = Factory.makeJP(downFileJoinPoint, this, this, url, fileName);
        PermissionAspect aspect = PermissionAspect.getInstance();
        // The order must match WebTabDownFileInvoker's casts: fragment, url, file name, join
        // point.
        Object[] state = {this, url, fileName, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new WebTabDownFileInvoker(state).linkClosureAndJoinPoint(69648);
        // The annotation is read by reflection on the first call and kept in the static field;
        // getDeclaredMethod is why NoSuchMethodException is declared.
        Annotation annotation = downFileAnnotation;
        if (annotation == null) {
            annotation = WebTabFragment.class.getDeclaredMethod("onDownFile", String.class, String.class)
                    .getAnnotation(PermissionNeed.class);
            downFileAnnotation = annotation;
        }
        aspect.aroundRequest(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 258 is handled. The scanned text is parsed as a URI:
        // "...?id=A1&type=2" yields device code "A1" and type "2". A missing extra or an empty id
        // falls through to the toast.
        if (258 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("qr_scan_result")) {
                Uri uri = Uri.parse(data.getStringExtra("qr_scan_result"));
                String deviceCode = uri.getQueryParameter("id");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(deviceCode)) {
                    ARouter.getInstance()
                            .build("/patrol/register")
                            .withString("deviceCode", deviceCode)
                            .withString("type", type)
                            .navigation();
                    return;
                }
            }
            ToastUtil.show("未识别到设备编码");
        }
    }

    @Override
    public void onPause() {
        // agentWeb is assigned in initView, so these lifecycle hooks rely on initView having run
        // first.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @PermissionNeed(permissions = Manifest.permission.CAMERA)
    @Override
    public void onScanQR() throws NoSuchMethodException {
        // The scan runs through the permission aspect, which calls startQrScan once granted
        JoinPoint joinPoint = Factory.makeJP(scanQrJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getInstance();
        // The order must match WebTabScanQrInvoker's casts: fragment, then join point.
        Object[] state = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new WebTabScanQrInvoker(state).linkClosureAndJoinPoint(69648);
        // The cache is filled on the first call, as in onDownFile.
        Annotation annotation = scanQrAnnotation;
        if (annotation == null) {
            annotation = WebTabFragment.class.getDeclaredMethod("onScanQR").getAnnotation(PermissionNeed.class);
            scanQrAnnotation = annotation;
        }
        aspect.aroundRequest(proceedingJoinPoint, (PermissionNeed) annotation);
    }
}
