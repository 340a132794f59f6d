/*
 * Runtime field annotation declaring an input pin: ID, POSITION, Location, CLASS and TAG must be
 * set, while Label, TagName and PackingType have defaults.
 */
package com.nio.xcore.annotation.pin;

import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InputPin {
    /**
     * "auto" means auto binded
     */
    String AUTO = "auto";

    int ID();

    Position POSITION();

    int Location();

    Class<?> CLASS();

    /**
     * Defaults to AUTO, the same constant that InputTrigger, OutputPin and OutputTrigger use for
     * their Label defaults.
     */
    String Label() default AUTO;

    @Deprecated
    String TagName() default "";

    PortType TAG();

    PackingType PackingType() default PackingType.SINGLE;

}
