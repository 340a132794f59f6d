/*
 * Runtime field annotation for an icon control; Pos and Title are required, and IconName defaults
 * to an empty string.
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
public @interface UI_Icon {
    int Pos();

    String Title();

    String IconName() default "";
}
