/*
 * Runtime-visible field annotation describing a switch: a position, a title, an enable flag
 * defaulting to true, optional button-drawable and icon names, and a listener key defaulting to
 * -1.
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
public @interface UI_Switch
{
    int Pos();

    String Title();

    boolean Enable() default true;

    String ButtonDrawable() default "";

    String IconName() default "";

    int KEY_LISTENER() default -1;
}
