package com.nio.xcore.module.connector.enums;

import com.google.b.a.c_2;

/**
 * Each annotation string equals its constant's name, so a rename changes name() but not that
 * string.
 */
public enum  ModuleModel {
    @c_2(a = "MODULE")
    MODULE,
    @c_2(a = "SIMPLE")          SIMPLE,
    @c_2(a = "INDICATOR")       INDICATOR,
    @c_2(a = "STARTER")         STARTER,
    @c_2(a = "CONSTANT")        CONSTANT,
    @c_2(a = "LABEL")           LABEL,
    @c_2(a = "FREE_VIEW")       FREE_VIEW,
    @c_2(a = "GROUP")           GROUP,
    @c_2(a = "DATA_CONVERTER")  DATA_CONVERTER,
    @c_2(a = "PORT")            PORT,
    @c_2(a = "DEBUG")            DEBUG,
}
