/*
 * Marks a method with a member-free annotation that is kept at run time, so it can be found by
 * reflection.
 */
package com.ant.acore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface PermissionDeniedForever {
}
