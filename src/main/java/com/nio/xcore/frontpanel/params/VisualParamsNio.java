/*
 * Gson-serialized visual settings of a module: background color, lock, printable flag, elevation
 * and padding. Several fields carry UI annotations that give a position, title key and icon name.
 * The get/set pairs wrap the lock, printable, elevation and background-color fields, while padding
 * and corner are read and written directly.
 */
package com.nio.xcore.frontpanel.params;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_SeekBar;
import com.nio.xcore.annotation.ui.UI_Space;
import com.nio.xcore.annotation.ui.UI_Switch;

public class VisualParamsNio {
    @SerializedName(value = "bg-color")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "VisualParamsNio.UI_BGColor.Title")
    public int UI_BGColor = 0;

    /**
     * Lock and printable are boxed Booleans, and Gson stores null in them when the JSON holds an
     * explicit null. isLocked and isPrintable then return null, and unboxing that value throws.
     */
    @SerializedName(value = "lock")
    @UI_Switch(IconName = "gmd-lock", Pos = 3, Title = "VisualParamsNio.UI_Locked.Title")
    public Boolean UI_Locked = false;

    @SerializedName(value = "printable")
    @UI_Switch(IconName = "gmd-print", Pos = 4, Title = "VisualParamsNio.UI_Printable.Title")
    public Boolean UI_Printable = true;

    /**
     * Deprecated, with no UI annotation and no accessor, yet it is still written to and read from
     * JSON under "corner".
     */
    @SerializedName(value = "corner")
    @Deprecated
    public int UI_Corner = 0;

    @SerializedName(value = "elevation")
    @UI_SeekBar(IconLeftName = "gmd-layers", Pos = 10, Title = "VisualParamsNio.UI_Elevation.Title", Max = 100)
    public int UI_Elevation = 0;

    /**
     * Being transient, this field is skipped by Gson in both directions. Its value is a text key,
     * and the annotation places it at position 11, right after elevation at 10.
     */
    @UI_Space(Pos = 11, Title = "VisualParamsNio.ElevationCation.Title")
    transient String ElevationCaution = "VisualParamsNio.ElevationCation.Description";

    @SerializedName(value = "padding-left")
    public int padding_left = 0;
    @SerializedName(value = "padding-right")
    public int padding_right = 0;
    @SerializedName(value = "padding-top")
    public int padding_top = 0;
    @SerializedName(value = "padding-bottom")
    public int padding_bottom = 0;

    public Boolean isLocked() {
        return UI_Locked;
    }

    public void setLocked(Boolean Locked) {
        UI_Locked = Locked;
    }

    public Boolean isPrintable() {
        return UI_Printable;
    }

    public void setPrintable(Boolean printable) {
        UI_Printable = printable;
    }

    public int getElevation() {
        return UI_Elevation;
    }

    public void setElevation(int elevation) {
        UI_Elevation =elevation;
    }

    public int getBackgroundColor() {
        return UI_BGColor;
    }

    public void setBackgroundColor(int color) {
        UI_BGColor = color;
    }
}
