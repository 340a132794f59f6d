/*
 * Runtime field annotation giving a required key string plus optional alternate strings, which
 * default to an empty array.
 */
package com.nio.xcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingValue {
    String key();

    String[] alternate() default {};
}
