/*
 * Runtime type annotation listing PermissionCategory values; because the required element is named
 * value and Description has a default, a use can write the array without the element name.
 */
package com.nio.xcore.annotation.permisssion;

import com.nio.xcore.permissions.PermissionCategory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Permissions {
    PermissionCategory[] value();

    String Description() default "";
}
