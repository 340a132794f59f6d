/*
 * Marker annotation with no elements for types; runtime retention lets reflection detect it on a
 * class.
 */
package com.nio.xcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoTriggerOnInputDataChange {
}
