/*
 * Wraps a method marked with PermissionNeed so that its body runs only once the listed permissions
 * are held. Below Android M it runs the call at once. From M on, it looks for a Context and starts
 * PermissionAspectActivity with a callback that resumes the call. The one instance is built in a
 * static block and handed out by getInstance.
 */
package com.ant.acore.aspect;

import android.content.Context;
import android.os.Build;

import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.base.ActivityStackApplication;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class PermissionAspect {
    
    /**
     * Stays null if construction threw; in that case the cause is kept in initError for
     * getInstance to report.
     */
    public static PermissionAspect instance = null;
    private static Throwable initError;
    
    static {
        try {
            init();
        } catch(Throwable cause) {
            initError = cause;
        }
    }
    
    private static void init() {
        instance = new PermissionAspect();
    }
    
    /**
     * Throws NoAspectBoundException, carrying the saved init failure as its cause, when no
     * instance was built.
     */
    public static PermissionAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ant.acore.aspect.PermissionAspect", initError);
        }
        return instance;
    }
    
    /**
     * Tries three sources in order: the target object, then a Context passed as the first
     * argument, then the application context, so a static method or a plain object still gets a
     * Context.
     */
    public Context findContext(final ProceedingJoinPoint joinPoint) {
        Object object = joinPoint.getTarget();
        if (object instanceof Context) {
            return (Context) object;
        }
        Object[] args = joinPoint.getArgs();
        if (args.length > 0 && args[0] instanceof Context) {
            return (Context) args[0];
        }
        return ActivityStackApplication.getAppContext();
    }
    
    public void aroundRequest(final ProceedingJoinPoint joinPoint, PermissionNeed permission) {
        // Before M, permissions are granted at install time, so the call proceeds at once; any
        // throwable from it is printed and swallowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        Context context = findContext(joinPoint);
        // The original call is only resumed from onGranted, later and on the grant path; if the
        // user refuses, the wrapped method never runs.
        PermissionAspectActivity.start(context, permission.permissions(), permission.requestCode(), new PermissionAspectActivity.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }
    
}
