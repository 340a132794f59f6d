/*
 * Runtime field annotation for an alignment control: Title and Pos are required, while Resources,
 * IconName and KEY_LISTENER fall back to defaults.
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
public @interface UI_Alignment {
    String Title();
    String[] Resources() default {"asset:custom-fonts"};

    int Pos();

    String IconName() default "";

    int KEY_LISTENER() default -1;
}
