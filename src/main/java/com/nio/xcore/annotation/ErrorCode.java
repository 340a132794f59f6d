/*
 * Groups int error-code constants; SOURCE retention drops the annotation itself from class files.
 */
package com.nio.xcore.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    int ERROR_CODE_NOT_SUPPORT_API            = 1;
}
