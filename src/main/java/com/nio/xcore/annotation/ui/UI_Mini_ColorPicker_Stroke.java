/*
 * Runtime field annotation for a compact stroke color picker; Pos and Title are required, and
 * KEY_LISTENER defaults to -1.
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
public @interface UI_Mini_ColorPicker_Stroke {
    int Pos();

    String Title();

    int KEY_LISTENER() default -1;
}
