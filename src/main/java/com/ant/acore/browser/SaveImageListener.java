package com.ant.acore.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import b.b.a.p.e;
import b.b.a.p.j.h;

import com.ant.acore.R;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.BitmapUtils;
import com.bumptech.glide.load.a_2;

import java.io.File;
import java.util.Random;

/**
 * 保存图片的Listener
 */

class SaveImageListener implements e<Drawable> {
    final PictureBrowserActivity activity;

    SaveImageListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Drawable resource, Object model
            , h<Drawable> target, a_2 dataSource
            , boolean isFirstResource) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        Random random = new Random();
        File file = ApkInstaller.createFile(PictureBrowserActivity.contextOf(activity), random.nextInt(10) + ".jpg");
        if (BitmapUtils.saveBitmap(bitmap, file))
            activity.scanMediaFile(file.getAbsolutePath());
        else activity.showToast(R.string.error_save_image);
        return false;
    }

    @Override
    public boolean a(@Nullable com.bumptech.glide.load.n.q e, Object model, h<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
