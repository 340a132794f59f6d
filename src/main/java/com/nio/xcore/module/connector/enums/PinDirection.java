package com.nio.xcore.module.connector.enums;

import com.google.b.a.c_2;

/**
 * The constants are mixed case, so name() yields "Input" and "Output", not upper case.
 */
public enum PinDirection {
    @c_2(a = "Input")
    Input,
    @c_2(a = "Output")
    Output
}
