/*
 * Runtime marker with no elements, usable on both types and methods and detectable through
 * reflection.
 */
package com.nio.xcore.annotation.ide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface OnlyInIDE {
}
