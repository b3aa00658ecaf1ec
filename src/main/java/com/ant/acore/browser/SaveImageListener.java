/*
 * Glide listener that saves each loaded image to a new timestamp-named .jpg file. On success it
 * asks the activity to scan the file; if saving fails it shows an error toast.
 */
package com.ant.acore.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ant.acore.R;
import com.ant.acore.util.ApkInstaller;
import com.ant.acore.util.BitmapUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

/**
 * 保存图片的Listener
 */

class SaveImageListener implements RequestListener<Drawable> {
    final PictureBrowserActivity activity;

    SaveImageListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model
            , Target<Drawable> target, DataSource dataSource
            , boolean isFirstResource) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        // The name is the current milliseconds since the epoch plus .jpg, so each load writes a
        // new file.
        File file = ApkInstaller.createFile(activity, System.currentTimeMillis() + ".jpg");
        if (BitmapUtils.saveBitmap(bitmap, file))
            activity.scanMediaFile(file.getAbsolutePath());
        else activity.showToast(R.string.error_save_image);
        // Returning false leaves Glide to put the drawable into the target, so the image is shown
        // as well as saved.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false keeps Glide's normal failure handling, and nothing is saved.
        return false;
    }
}
