/*
 * Shows short toasts by resource id, text or format string through the application context, so no
 * activity is needed.
 */
package com.ant.acore.util;

import android.widget.Toast;

import com.ant.acore.base.ActivityStackApplication;

/**
 * Shows short toasts with the application context.
 */
public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(ActivityStackApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        Toast.makeText(ActivityStackApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A call with text only resolves to show(String), so a lone message is never passed through
     * String.format.
     */
    public static void show(String format, Object... args) {
        show(String.format(format, args));
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
