package com.nio.xcore.types.logs;

/**
 * WARNING is declared first, so ordinal order does not rank severity.
 */
public enum LogType {

    //
    // Summary:
    //     Log type warning
    WARNING,
    //
    // Summary:
    //     Log type error
    ERROR,
    //
    // Summary:
    //     Log type info
    INFO,
    //
    // Summary:
    //     Log type debug
    DEBUG;
}
