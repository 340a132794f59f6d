/*
 * Runtime field annotation for an image selector; unlike the file and applet selectors,
 * ExtensionFilter has a default list of six image extensions.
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
public @interface UI_ImageSelect {
    int Pos();

    String[] ExtensionFilter() default {"png", "jpeg", "jpg", "bmp", "tif", "tiff"};

    String IconName() default "";

    String Title();
}
