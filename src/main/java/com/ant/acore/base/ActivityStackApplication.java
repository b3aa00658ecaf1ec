/*
 * Tracks live activities in a stack fed by lifecycle callbacks that the application registers on
 * itself, so other code can finish the newest activity or all of them. onCreate stores the
 * singleton, sets up ARouter and LiveEventBus, then registers the callbacks. The static accessors
 * rely on onCreate having already run, because they read instance.
 */
package com.ant.acore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 跟Activity堆栈相关的操作
 */

public abstract class ActivityStackApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Read in onCreate, so it must be set before the application is created for ARouter's log and
     * debug mode to be turned on.
     */
    public static boolean debugEnabled;
    protected static ActivityStackApplication instance;
    /**
     * Ordered by creation: onActivityCreated pushes and onActivityDestroyed removes, so the top is
     * the newest activity not yet destroyed.
     */
    protected Stack<Activity> activityStack = new Stack<>();
    protected WeakReference<Stack<Activity>> activityStackRef = new WeakReference<>(activityStack);

    public static void finishAllFromApp() {
        instance.finishAll();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static ActivityStackApplication getInstance() {
        return instance;
    }

    public abstract String getAppName();

    public void finishTop() {
        Activity topActivity = activityStackRef.get().peek();
        if (topActivity != null)
            topActivity.finish();
    }

    public void finishAll() {
        // finish() only schedules destruction, and removal happens later in onActivityDestroyed,
        // so the loop does not change the stack it is walking.
        for (Activity activity : activityStackRef.get()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStackRef.get().push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStackRef.get().remove(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (debugEnabled) {
            // The log and debug switches are set before init so that they apply to it.
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);

        LiveEventBus.config();
        registerActivityLifecycleCallbacks(this);
    }

    public abstract void initComponents();

    public abstract void initApp();
}
