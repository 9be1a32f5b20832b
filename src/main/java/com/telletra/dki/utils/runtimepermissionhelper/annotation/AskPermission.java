/*
 * Marks methods for runtime reflection, carrying one optional permission name that defaults to an
 * empty string.
 */
package com.telletra.dki.utils.runtimepermissionhelper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AskPermission {
    String permission() default "";
}
