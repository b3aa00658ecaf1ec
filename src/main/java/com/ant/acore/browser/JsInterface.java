/*
 * Exposes app actions to page JavaScript: each @JavascriptInterface method can be called from a
 * web view that registers this object (WebTabFragment registers it as "app"). Some calls act
 * directly through ActivityStackApplication, ARouter, SpUtil or WxPayHelper. Others hand off to
 * the host through the listeners stored by setDownFileListener and setScanQrListener. Without a
 * listener, scanQR and non-image downFile calls do nothing. The constructor's context is used for
 * the exit dialog, cache clearing and payment.
 */
package com.ant.acore.browser;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.base.ActivityStackApplication;
import com.ant.acore.util.SpUtil;
import com.ant.acore.util.ToastUtil;
import com.ant.acore.util.UrlUtil;
import com.ant.acore.util.WxPayHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AgentWebConfig;

public class JsInterface {

    private Context context;
    private Instrumentation instrumentation;
    private DownFileListener downFileListener;
    private ScanQrListener scanQrListener;


    public JsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void toHomePage() {
        ActivityStackApplication.getInstance().initComponents();
    }

    @JavascriptInterface
    public String getUserId() {
        return ActivityStackApplication.getInstance().getAppName();
    }

    @JavascriptInterface
    public void downImage(String src) {
        // Opens the picture route with the address in the "url" extra; downFile also uses this for
        // image addresses.
        ARouter.getInstance()
                .build("/browser/picture")
                .withString("url", src)
                .navigation();
    }

    public void setDownFileListener(DownFileListener downFileListener) {
        this.downFileListener = downFileListener;
    }

    @JavascriptInterface
    public void downFile(String url, String name) throws NoSuchMethodException {
        // The page may pass the arguments in either order
        if (UrlUtil.isUrl(name)) {
            // Example: called as downFile(name, address), the address fails the first check and
            // lands in name, so the two values are exchanged.
            String temp = name;
            name = url;
            url = temp;
        }
        // Image addresses skip the listener, so they still open when no DownFileListener has been
        // set.
        if (UrlUtil.isImageUrl(url)) {
            downImage(url);
        } else if (downFileListener != null) {
            // Only the last path segment reaches the listener, so "a/b/report.pdf" arrives as
            // "report.pdf". An empty or null result stops here with a toast.
            name = fileBaseName(name);
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(R.string.error_file_name_empty);
                return;
            }
            downFileListener.onDownFile(url, name);
        }
    }

    /**
     * Keeps the text after whichever of '/' or '\' comes last. With neither present, both
     * lastIndexOf calls return -1, so substring(0) keeps the whole name. Example:
     * "dir\sub/file.txt" gives "file.txt". "." and ".." become empty so downFile rejects them, and
     * null stays null.
     */
    private static String fileBaseName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    @JavascriptInterface
    public void clearCache() {
        try {
            // An exception from either step shows the failure toast instead of the success toast
            // and is logged.
            AgentWebConfig.clearDiskCache(context);
            context.getCacheDir().delete();
            ToastUtil.show("缓存已清理");
        } catch (Exception e) {
            ToastUtil.show("清理缓存失败");
            Log.e("JSInterface", "clearCache: ", e);
        }
    }

    @JavascriptInterface
    public void previousPage() {
        try {
            // The Instrumentation is created on the first call and reused. A down and up back key
            // pair is injected, and any exception is only logged.
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            Log.e("JSInterface", "previousPage: ", e);
        }
    }

    @JavascriptInterface
    public void closePage() {
        ActivityStackApplication.getInstance().finishTop();
    }

    @JavascriptInterface
    public void safeExit() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        builder.content(R.string.confirm_exit);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.now_exit);
        // The app is reset only on the positive button; the negative button just closes the
        // dialog.
        builder.onPositive((dialog, which) -> {
            ActivityStackApplication.getInstance().initApp();
        });
        builder.show();
    }


    @JavascriptInterface
    public void wxPay(String partnerId, String prepayId, String nonceStr, String sign) {
        // The third argument passed to pay is the current time in whole seconds, e.g.
        // 1,700,000,000,123 ms gives 1,700,000,000. The result string is both the LiveEventBus
        // channel name and the payload, so results "paySucceed" and "payFail" reach
        // WebTabFragment's observers.
        WxPayHelper.getInstance(context).pay(partnerId, prepayId, String.valueOf(System.currentTimeMillis() / 1000), new WxPayHelper.WxPayCallback() {
            @Override
            public void onResult(String result) {
                LiveEventBus.get(result, String.class).post(result);
            }
        });
    }

    @JavascriptInterface
    public void jump(String uri) {
        try {
            Postcard router;
            // Full URLs open the web route with the toolbar hidden; anything else is used as an
            // ARouter path. Any exception while building or navigating shows a toast containing
            // the address.
            if (UrlUtil.isUrl(uri)) {
                router = ARouter.getInstance()
                        .build("/browser/web")
                        .withBoolean("hideToolbar", true)
                        .withString("url", uri);
            } else {
                router = ARouter.getInstance().build(uri);
            }
            router.navigation();
        } catch (Exception e) {
            ToastUtil.show("地址错误，url = %s", uri);
        }
    }

    @JavascriptInterface
    public void put(String key, String value) {
        // Stores the value through SpUtil under a key the page chooses; get reads the same key.
        SpUtil.putString(key, value);
    }

    @JavascriptInterface
    public String get(String key) {
        // Passes an empty string as the default, so the page gets "" for a key it never stored.
        return SpUtil.getString(key, "");
    }

    /**
     * Receives non-image downloads with the address and a bare file name. NoSuchMethodException is
     * declared so implementations can do reflective lookups, as WebTabFragment does.
     */
    public interface DownFileListener {
        void onDownFile(String url, String name) throws NoSuchMethodException;
    }

    public void setScanQrListener(ScanQrListener scanQrListener) {
        this.scanQrListener = scanQrListener;
    }

    @JavascriptInterface
    public void scanQR() throws NoSuchMethodException {
        // With no ScanQrListener set, the page's request is dropped silently.
        if (scanQrListener != null) {
            scanQrListener.onScanQR();
        }
    }

    /**
     * Host hook for QR scans; it shares the NoSuchMethodException contract of DownFileListener.
     */
    public interface ScanQrListener {
        void onScanQR() throws NoSuchMethodException;
    }
}
