/*
 * Runtime field annotation for a font control; Title and Pos are required, and Resources defaults
 * to the single entry UI_Alignment also uses.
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
public @interface UI_Font {
    String Title();

    String[] Resources() default {"asset:custom-fonts"};

    int Pos();

    String IconName() default "";

    int KEY_LISTENER() default -1;
}
