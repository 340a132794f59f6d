/*
 * Runtime type annotation listing the AccessType values for a class; the array has no default and
 * is required at each use.
 */
package com.nio.xcore.annotation.access;

import com.nio.xcore.permissions.AccessType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AccessTypeController {
    AccessType[] AccessTypes();
}
