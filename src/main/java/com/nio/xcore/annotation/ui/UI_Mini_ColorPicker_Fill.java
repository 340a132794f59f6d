/*
 * Runtime field annotation for a compact fill color picker, with the same elements as the stroke
 * variant: Pos, Title and KEY_LISTENER.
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
public @interface UI_Mini_ColorPicker_Fill {
    int Pos();

    String Title();

    int KEY_LISTENER() default -1;
}
