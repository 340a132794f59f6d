/*
 * Runtime-visible field annotation describing a toggle button: a position, a title, an optional
 * icon name, a listener key defaulting to -1, and a type code.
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
public @interface UI_ToggleButton
{
    int Pos();

    String Title();

    String IconName() default "";

    int KEY_LISTENER() default -1;

    int Type() default ToggleType.TYPE_NON;

    /**
     * ToggleType keeps the allowed Type codes 0 to 2 and is source-retained, so only its constants
     * stay in use at runtime; Type defaults to TYPE_NON (0).
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ToggleType
    {
        int TYPE_NON = 0;
        int TYPE_3POINT = 1;
        int TYPE_RIGHT_ARROW = 2;
    }
}
