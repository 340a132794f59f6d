package com.nio.xcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets serializers read this flag through reflection from fields and methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface GsonPolicy {
    /**
     * Whether the annotated member is skipped when serializing for critical low size.
     */
    boolean ShouldSkipFieldForCriticalLowSize() default false;
}
