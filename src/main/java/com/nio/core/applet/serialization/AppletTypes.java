/*
 * Holds the reflective Type for AppletFormat, captured through an anonymous TypeToken subclass,
 * for Gson calls that take a Type.
 */
package com.nio.core.applet.serialization;

import com.nio.core.applet.format.AppletFormat;

import java.lang.reflect.Type;

public class AppletTypes {

    public static Type NioFormatType = new com.google.gson.reflect.TypeToken<AppletFormat>() {
    }.getType();
}
