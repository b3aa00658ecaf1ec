/*
 * Shows one image from a routed url and saves a copy to storage once the image has loaded.
 * processLogic is only an entry point: it builds a join point and hands it, together with the
 * cached PermissionNeed annotation, to PermissionAspect. loadPicture takes the same activity and
 * join point as the args array and does the loading. A valid url is loaded through Glide into the
 * photo view with SaveImageListener attached, while an invalid one shows an error toast.
 */
package com.ant.acore.browser;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ant.acore.R;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.aspect.PermissionAspect;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.base.NormalViewModel;
import com.ant.acore.databinding.ActivityPictureBrowserBinding;
import com.ant.acore.util.UrlUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;

/**
 * 图片浏览
 */

@Route(path = "/browser/picture")
public class PictureBrowserActivity extends BaseActivity<NormalViewModel, ActivityPictureBrowserBinding> {
    /**
     * Filled by the first reflective lookup so later calls skip getDeclaredMethod.
     */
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
            JoinPoint joinPoint = Factory.makeJP(processLogicJoinPoint, this, this);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PictureBrowserInvoker(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = processLogicAnnotation;
            if (annotation == null) {
                // Reads the storage permissions declared on processLogic, which the aspect is
                // given as the permissions to request.
                annotation = PictureBrowserActivity.class.getDeclaredMethod("processLogic").getAnnotation(PermissionNeed.class);
                processLogicAnnotation = annotation;
            }
            aspect.aroundRequest(proceedingJoinPoint, (PermissionNeed) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void loadPicture(PictureBrowserActivity activity, JoinPoint joinPoint) {
        Log.d("PictureBrowserActivity", "photo url : " + activity.url);
        if (UrlUtil.isValid(activity.url)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(activity.url);
            requestBuilder.listener(new SaveImageListener(activity));
            // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's
            // disk cache.
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(activity.binding.photoView);
        } else
            activity.showToast(R.string.error_image_url);
    }

    /**
     * Asks the media scanner to index the saved file so it appears in gallery apps;
     * SaveImageListener calls it after a successful save.
     */
    final void scanMediaFile(String fileName) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                .setData(Uri.fromFile(new File(fileName))));
    }

    private static JoinPoint.StaticPart processLogicJoinPoint = null;

    static {
        // Runs at class load, so the static join point is set before processLogic first builds a
        // join point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PictureBrowserActivity.java", PictureBrowserActivity.class);
        // Describes processLogic by name, declaring class and void return for the join point the
        // aspect receives.
        processLogicJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "processLogic", "com.ant.acore.browser.PictureBrowserActivity", "", "", "", "void"), 49);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
