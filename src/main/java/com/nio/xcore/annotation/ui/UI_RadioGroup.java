/*
 * Runtime-visible field annotation describing a radio-group control: a position, a title, an
 * optional icon name, a listener key defaulting to -1, and required caption and value arrays.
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
public @interface UI_RadioGroup
{
    int Pos();


    String Title();

    String IconName() default "";

    /**
     * Used to match the listener with the radio group
     */
    int KEY_LISTENER() default -1;

    String[] ListCaptions();
    int[] ListValues();
}
