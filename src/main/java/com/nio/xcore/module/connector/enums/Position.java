/*
 * Four side positions for Gson JSON; TOP and BOTTOM are deprecated but Gson still reads and writes
 * them.
 */
package com.nio.xcore.module.connector.enums;

import com.google.gson.annotations.SerializedName;

public enum Position {
    @SerializedName(value = "TOP") @Deprecated
    TOP,
    @SerializedName(value = "LEFT")
    LEFT,
    @SerializedName(value = "RIGHT")
    RIGHT,
    @SerializedName(value = "BOTTOM") @Deprecated
    BOTTOM,
}
