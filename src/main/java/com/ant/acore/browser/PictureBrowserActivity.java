package com.ant.acore.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import b.b.a.c_2;
import b.b.a.i;
import b.b.a.p.f;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ant.acore.R;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.aspect.PermissionAspect;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.base.NormalViewModel;
import com.ant.acore.databinding.ActivityPictureBrowserBinding;
import com.ant.acore.util.UrlUtil;

import d.a.b.b.b_2;

import java.io.File;
import java.lang.annotation.Annotation;

/**
 * 图片浏览
 */

@Route(path = "/browser/picture")
public class PictureBrowserActivity extends BaseActivity<NormalViewModel, ActivityPictureBrowserBinding> {
    private static Annotation processLogicAnnotation;
    @Autowired
    String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_browser;
    }

    @Override
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    protected void processLogic() {
        // woven entry point: the permission aspect decides whether the body runs
        try {
            d.a.a.a_2 joinPoint = b_2.a(processLogicJoinPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            d.a.a.c_2 proceedingJoinPoint = new PictureBrowserInvoker(args).a(69648);
            Annotation annotation = processLogicAnnotation;
            if (annotation == null) {
                annotation = PictureBrowserActivity.class.getDeclaredMethod("processLogic").getAnnotation(PermissionNeed.class);
                processLogicAnnotation = annotation;
            }
            aspect.checkPermission(proceedingJoinPoint, (PermissionNeed) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void loadPicture(PictureBrowserActivity activity, d.a.a.a_2 joinPoint) {
        Log.d("PictureBrowserActivity", "photo url : " + activity.url);
        if (UrlUtil.isValid(activity.url)) {
            i<Drawable> requestBuilder = c_2.a(activity).a(activity.url);
            requestBuilder.a(new SaveImageListener(activity));
            requestBuilder.a(f.b(com.bumptech.glide.load.n.j.a)).a(activity.binding.photoView);
        } else
            activity.showToast(R.string.error_image_url);
    }

    final void scanMediaFile(String fileName) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                .setData(Uri.fromFile(new File(fileName))));
    }

    // context accessor for helper classes
    static Context contextOf(PictureBrowserActivity activity) {
        activity.getContext();
        return activity;
    }

    private static d.a.a.a_2.a_3 processLogicJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        b_2 factory = new b_2("PictureBrowserActivity.java", PictureBrowserActivity.class);
        processLogicJoinPoint = factory.a("method-execution", factory.a("4", "processLogic", "com.ant.acore.browser.PictureBrowserActivity", "", "", "", "void"), 49);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
