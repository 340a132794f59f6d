/*
 * Runtime field annotation for a compact text input; Pos, Title and Hint are required, and the
 * five boolean elements all default to false.
 */
package com.nio.xcore.annotation.ui;

import android.text.InputType;
import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UI_Mini_TextInput {
    int Pos();

    String Title();

    String IconName() default "";

    String Hint();

    int Gravity() default Gravity.LEFT;

    boolean isPassword() default false;

    boolean isShowable() default false;

    boolean isLocakable() default false;

    boolean hasPast() default false;

    boolean hasCopy() default false;

    /**
     * The default ORs Android's text class with its multi-line flag, so an omitted InputType
     * yields a multi-line text type.
     */
    int InputType() default InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
}
