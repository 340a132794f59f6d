/*
 * Runtime-visible field annotation for a list item: a required position, item type and
 * description, plus an input type, acceptable port types and a cover text.
 */
package com.nio.xcore.annotation.ui.list;

import com.nio.xcore.module.connector.tags.PortType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UI_List_Item
{
    /**
     * Type codes 1 to 11 meant for TypeItem; the annotation itself does not check that TypeItem
     * matches one of them.
     */
    int STRING = 1;
    int COLOR = 2;
    int LINE_SIZE = 3;
    int LINE_TYPE = 4;
    int STROCK_COLOR = 5;
    int FLOAT = 6;
    int BOOLEAN = 7;
    int TAG_DATA_TYPE = 8;
    int ICON = 9;
    int SPACE = 10;
    int SPEECH_INPUT_LIST = 11;


    /**
     * Defaults to 1, the same number as STRING.
     */
    int InputType() default 1;

    PortType[] AcceptableTag() default {};

    int PosItem();
    int TypeItem();
    String Description();
    String Cover() default "";
}
