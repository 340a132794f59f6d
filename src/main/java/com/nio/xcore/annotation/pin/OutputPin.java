/*
 * Runtime field annotation declaring an output pin with the same elements as InputPin; ID,
 * POSITION, Location, CLASS and TAG are required.
 */
package com.nio.xcore.annotation.pin;

import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OutputPin {
    int ID();

    Position POSITION();

    int Location();

    Class<?> CLASS();

    /**
     * "auto" means auto binded to system generated Label
     */
    String Label() default InputPin.AUTO;

    /**
     * Unlike InputPin's TagName, this one is not marked deprecated; it defaults to an empty
     * string.
     */
    String TagName() default "";

    PortType TAG();

    PackingType PackingType() default PackingType.SINGLE;

}
