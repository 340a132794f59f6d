package com.nio.xcore.module.connector.enums;

import com.google.b.a.c_2;

/**
 * TOP and BOTTOM are deprecated, leaving only LEFT and RIGHT undeprecated.
 */
public enum Position {
    @c_2(a = "TOP") @Deprecated
    TOP,
    @c_2(a = "LEFT")
    LEFT,
    @c_2(a = "RIGHT")
    RIGHT,
    @c_2(a = "BOTTOM") @Deprecated
    BOTTOM,
}
