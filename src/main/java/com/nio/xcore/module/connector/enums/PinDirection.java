/*
 * Pin directions, Input or Output, which Gson serializes under those exact names.
 */
package com.nio.xcore.module.connector.enums;

import com.google.gson.annotations.SerializedName;

public enum PinDirection {
    @SerializedName(value = "Input")
    Input,
    @SerializedName(value = "Output")
    Output
}
