/*
 * Runtime-visible field annotation for a space entry, carrying a required position and title and
 * an icon name that defaults to empty.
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
public @interface UI_Space
{
    int Pos();

    String Title();

    String IconName() default "";
}
