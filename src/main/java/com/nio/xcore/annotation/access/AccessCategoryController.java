/*
 * Runtime type annotation listing the AccessCategory values for a class, plus optional PREFIX
 * strings.
 */
package com.nio.xcore.annotation.access;

import com.nio.xcore.permissions.AccessCategory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AccessCategoryController {
    AccessCategory[] AccessCategories();
    /**
     * The default holds one empty string, so the array length is 1 rather than 0.
     */
    String[] PREFIX() default {""};
}
