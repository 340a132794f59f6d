/*
 * Runtime field annotation for a button; Pos, Title and Type are required, and Gravity defaults to
 * Gravity.CENTER.
 */
package com.nio.xcore.annotation.ui;

import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UI_Button_Normal {
    int Pos();

    String Title();

    int Gravity() default Gravity.CENTER;

    String IconName() default "";

    int Type();

    /**
     * Constants declared in an annotation are implicitly public static final; these two name
     * candidate values for Type.
     */
    int TYPE3POINT = 1;
    int TYPERIGHTARROW = 2;
}
