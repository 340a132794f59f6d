/*
 * Runtime field annotation for an animation control; Pos is required, while Title defaults to
 * empty and KEY_LISTENER to -1.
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
public @interface UI_Animation {
    int Pos();

    String Title() default "";

    int KEY_LISTENER() default -1;
}
