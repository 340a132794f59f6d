/*
 * Picks black or white text for a background color from the color's weighted brightness.
 */
package com.nio.core.ui;

import android.graphics.Color;

public class ContrastColor {



    public static int getContrastColor(int background) {
        // Pure red gives 1 - 0.299 = 0.701, so white text.
        double a = 1 - ( 0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background))/255;
        int d ;

        if (a < 0.5) {
            d = 0; // bright colors - black font
        } else
            d = 255;

        return Color.rgb(d,d,d); // dark colors - white font
    }
}
