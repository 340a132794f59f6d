/*
 * Runtime field annotation declaring an input trigger with required ID, POSITION and Location;
 * unlike InputPin it has no CLASS or TAG element.
 */
package com.nio.xcore.annotation.pin;

import com.nio.xcore.module.connector.enums.Position;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InputTrigger {
    int ID();

    Position POSITION();

    int Location();

    /**
     * "auto" means auto binded
     */
    String Label() default InputPin.AUTO;
}
