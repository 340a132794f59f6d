/*
 * Marker annotation retained at runtime and allowed only on types; it declares no elements, so it
 * can only be present or absent.
 */
package com.nio.xcore.annotation.versions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Beta
{
}
