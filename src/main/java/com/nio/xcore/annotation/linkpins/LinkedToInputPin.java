/*
 * Runtime, documented field annotation with LinkTag (default true), LinkPackingType (default
 * false) and an int MasterPinID.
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
public @interface LinkedToInputPin {
    boolean LinkTag() default true;
    boolean LinkPackingType() default false;
    /**
     * No default, so every use must name the pin ID.
     */
    int MasterPinID();
}
