/*
 * Runtime field annotation for a large switch control; Title and Pos are required, and Enable
 * reads as true when a use omits it.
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
public @interface UI_BigSwitch {
    String Title();

    int Pos();

    String IconName() default "";

    String ButtonDrawable() default "";

    int KEY_LISTENER() default -1;

    boolean Enable() default true;
}
