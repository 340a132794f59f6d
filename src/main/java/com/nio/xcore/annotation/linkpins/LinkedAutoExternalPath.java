/*
 * Runtime field annotation with two flags, LinkTag defaulting to true and LinkPackingType to
 * false; @Documented puts it in generated Javadoc.
 */
package com.nio.xcore.annotation.linkpins;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LinkedAutoExternalPath {
    boolean LinkTag() default true;

    boolean LinkPackingType() default false;
}
