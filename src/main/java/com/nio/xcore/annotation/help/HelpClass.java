/*
 * Runtime type annotation naming front and back panel strings for a class; each reads as "auto"
 * when a use omits it.
 */
package com.nio.xcore.annotation.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HelpClass {
    String FrontPanel() default "auto";
    String BackPanel() default "auto";
}
