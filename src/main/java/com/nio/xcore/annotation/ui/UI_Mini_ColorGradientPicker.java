/*
 * Runtime field annotation for a compact gradient picker; hasTypeOption and hasAngleOption have no
 * defaults and must be set, while hasDirectionOption defaults to false.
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
public @interface UI_Mini_ColorGradientPicker {
    boolean hasTypeOption();

    boolean hasAngleOption();

    boolean hasDirectionOption() default false;

    int Pos();

    String Title();

    int KEY_LISTENER() default -1;
}
