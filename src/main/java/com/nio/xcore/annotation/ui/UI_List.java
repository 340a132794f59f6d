/*
 * Runtime field annotation for a list control; Pos and Title are required, and an omitted MaxCount
 * reads as Integer.MAX_VALUE, the largest int.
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
public @interface UI_List {
    int Pos();

    String Title();

    int MaxCount() default Integer.MAX_VALUE;

    int AutoCompleteAction() default 0;

    /**
     * A separate flag from AutoCompleteAction, whose own default is 0.
     */
    boolean HasAutoCompleteAction() default false;
}
