/*
 * Runtime-visible field annotation for an enum spinner with a position, title, optional icon name
 * and listener key defaulting to -1; unlike UI_Spinner it declares no ListResource.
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
public @interface UI_Spinner_Enum
{
    int Pos();

    String Title();

    String IconName() default "";

    int KEY_LISTENER() default -1;
}
