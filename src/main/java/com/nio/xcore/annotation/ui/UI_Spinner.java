/*
 * Runtime-visible field annotation describing a spinner: a position, a title, an optional icon
 * name, a listener key defaulting to -1, and a required integer list resource.
 */
package com.nio.xcore.annotation.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UI_Spinner
{
    int Pos();

    String Title();

    String IconName() default "";

    int KEY_LISTENER() default -1;

    int ListResource();
}
