/*
 * Holds a section's colours as JSON strings and turns them into Android colour ints. When a value
 * is missing or cannot be parsed, it falls back to fixed defaults.
 */
package com.DORRARO.store;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class StoreStyle {

    @SerializedName(value = "text")
    public String TextColor;

    @SerializedName(value = "bg")
    public String BackgroundColor;

    @SerializedName(value = "text-bg")
    public boolean HasBackground;

    public StoreStyle() {
        HasBackground = false;
    }

    /**
     * Parses TextColor; for example "#FF0000" gives opaque red. A null string, or one that
     * parseColor rejects, gives DKGRAY after printing the exception's stack trace.
     */
    public int getTextColorInt() {
        int color;
        if (TextColor != null) {
            try {
                color = Color.parseColor(TextColor);
            } catch (Exception x) {
                color = Color.DKGRAY;
                x.printStackTrace();
            }
        } else {
            color = Color.DKGRAY;
        }
        return color;
    }

    /**
     * Uses the same scheme as getTextColorInt, but the fallback colour is WHITE.
     */
    public int getBackgroundColorInt() {
        int color;
        if (BackgroundColor != null) {
            try {
                color = Color.parseColor(BackgroundColor);
            } catch (Exception x) {
                color = Color.WHITE;
                x.printStackTrace();
            }
        } else {
            color = Color.WHITE;
        }
        return color;
    }

    public boolean hasBackground() { return HasBackground; }

}
