/*
 * Finds the app's download directory, checks and hashes files there, and opens a file in another
 * app through a FileProvider content URI with read permission granted.
 */
package com.ant.acore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Download directory, file and APK install helpers.
 */
public class ApkInstaller {

    /**
     * Prefers the app's external Downloads folder; when external storage is unavailable it falls
     * back to files/download in internal storage, and it creates either one if absent.
     */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir;
    }

    public static File createFile(Context context, String name) {
        return new File(getDownloadDir(context), name);
    }

    public static File getApkFile(Context context, String name) {
        return new File(getDownloadDir(context), name);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.isFile();
    }

    /**
     * Streams the file through MD5 and returns 32 lowercase hex digits, or null if the file can't
     * be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void openFile(File file, Context context) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = ext == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        if (type == null) {
            type = "*/*";
        }
        startView(file, context, type);
    }

    public static void installApk(File file, Context context) {
        startView(file, context, "application/vnd.android.package-archive");
    }

    /**
     * The authority must match the FileProvider declared in the manifest. NEW_TASK allows a
     * non-activity context, and the read grant lets the chosen app open the content URI.
     */
    private static void startView(File file, Context context, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
