/*
 * Runtime type annotation attaching a required name string to a type, readable through reflection.
 */
package com.nio.xcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortTypePackage {
    String name();
}
