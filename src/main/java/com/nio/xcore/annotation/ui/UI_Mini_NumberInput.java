/*
 * Runtime field annotation for a compact number input; it repeats UI_Mini_TextInput's elements,
 * but InputType defaults to InputType.TYPE_CLASS_NUMBER and it adds SpecialFeature.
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
public @interface UI_Mini_NumberInput {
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

    int InputType() default InputType.TYPE_CLASS_NUMBER;

    int SpecialFeature() default 0;

    /**
     * Implicitly public static final; the default SpecialFeature of 0 has no bits set, so this bit
     * is absent unless a use supplies it.
     */
    int FEATURE_ABSOLUTE_TIME_PICKER = 0x00000001;
}
