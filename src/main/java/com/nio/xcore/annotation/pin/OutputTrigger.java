/*
 * Runtime field annotation declaring an output trigger, matching InputTrigger: ID, POSITION and
 * Location are required, and Label defaults to InputPin.AUTO.
 */
package com.nio.xcore.annotation.pin;

import com.nio.xcore.module.connector.enums.Position;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OutputTrigger {
    int ID();

    Position POSITION();

    int Location();

    /**
     * "auto" means auto binded
     */
    String Label() default InputPin.AUTO;
}
