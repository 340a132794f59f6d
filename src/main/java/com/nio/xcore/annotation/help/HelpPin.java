/*
 * Runtime field annotation holding a required Note string for a field, readable through
 * reflection.
 */
package com.nio.xcore.annotation.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HelpPin {
    String Note();
}
