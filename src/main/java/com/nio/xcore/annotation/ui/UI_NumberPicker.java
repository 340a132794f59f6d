/*
 * Runtime field annotation for a number picker; with MinValue 0 and MaxValue Integer.MAX_VALUE as
 * defaults, an omitted range spans 0 to 2147483647.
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
public @interface UI_NumberPicker {
    String Title();

    int MinValue() default 0;

    int MaxValue() default Integer.MAX_VALUE;

    int Pos();

    String IconName() default "";
}
