/*
 * Runtime-visible field annotation describing a seek bar: a position, a title, optional left and
 * right icon names, a listener key defaulting to -1, and a required maximum.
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
public @interface UI_SeekBar
{
    int Pos();

    String Title();

    String IconLeftName() default "";
    String IconRightName() default "";

    int KEY_LISTENER() default -1;

    int Max();
}
