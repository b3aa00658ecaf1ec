/*
 * Marks a method as needing the listed Android permissions; PermissionAspect reads both members
 * and hands them to the permission screen before letting the call run.
 */
package com.ant.acore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 此注解如果不在baseActivity等基类中作处理，在Android 4.x中需要判断permission是否已经允许
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface PermissionNeed {
    String[] permissions();
    // Echoed back to the grant callback and used to match the permission result; left at 0 unless
    // set.
    int requestCode() default 0;
}
