/*
 * Runtime field annotation for an applet selector: Pos, ExtensionFilter and Title are required, so
 * each use must list its extensions.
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
public @interface UI_AppletSelect {
    int Pos();

    String[] ExtensionFilter();

    String IconName() default "";

    String Title();
}
