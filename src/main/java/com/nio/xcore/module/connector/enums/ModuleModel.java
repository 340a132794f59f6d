/*
 * Enumerates eleven model constants that Gson reads and writes by the exact string in each
 * @SerializedName; since each string repeats its constant's name, the JSON text stays the same
 * even if a constant is renamed.
 */
package com.nio.xcore.module.connector.enums;

import com.google.gson.annotations.SerializedName;

public enum  ModuleModel {
    @SerializedName(value = "MODULE")
    MODULE,
    @SerializedName(value = "SIMPLE")          SIMPLE,
    @SerializedName(value = "INDICATOR")       INDICATOR,
    @SerializedName(value = "STARTER")         STARTER,
    @SerializedName(value = "CONSTANT")        CONSTANT,
    @SerializedName(value = "LABEL")           LABEL,
    @SerializedName(value = "FREE_VIEW")       FREE_VIEW,
    @SerializedName(value = "GROUP")           GROUP,
    @SerializedName(value = "DATA_CONVERTER")  DATA_CONVERTER,
    @SerializedName(value = "PORT")            PORT,
    @SerializedName(value = "DEBUG")            DEBUG,
}
