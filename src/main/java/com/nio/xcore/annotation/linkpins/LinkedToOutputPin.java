/*
 * Mirrors LinkedToInputPin element for element: LinkTag defaults to true, LinkPackingType to
 * false, and MasterPinID must be set at every use.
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
public @interface LinkedToOutputPin {
    boolean LinkTag() default true;

    boolean LinkPackingType() default false;

    int MasterPinID();
}
