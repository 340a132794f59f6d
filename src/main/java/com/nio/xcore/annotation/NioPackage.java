/*
 * Runtime type annotation describing a package; version, name and date have no defaults, so every
 * use must set them.
 */
package com.nio.xcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NioPackage {
    float version();

    String name();

    String date();

    String Company() default "NIO co";

    /**
     * The default is a one-element array holding an empty string, so its length is 1, not 0.
     */
    String[] OldVersionNames() default {""};
}
