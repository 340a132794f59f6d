/*
 * Holds ready-made two-colour gradient drawables as static fields built once when the class loads,
 * one set for playback states and one for dialogs. Each field is a single object, so every view
 * given the same field draws from, and shares any later change to, that one drawable.
 */
package com.ui.gradient;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

public class GradientColors {

    /**
     * Both colours are opaque ARGB values, and the gradient runs from the top-left corner to the
     * bottom-right.
     */
    public static final GradientDrawable  gradientDrawable_play = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF009688,0xFFCDDC39});
    public static final GradientDrawable  gradientDrawable_pause = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFFF6F00,0xFFF9A825});
    public static final GradientDrawable  gradientDrawable_stop = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFC41411,0xFFFF5722});
    public static final GradientDrawable  gradientDrawable_error = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF673AB7,0xFFE91E63});
    public static final GradientDrawable  gradientDrawable_destroy = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF3B50CE,0xFF00BCD4});

    /**
     * Dialog backgrounds use the same diagonal direction as the state gradients above.
     */
    public static final GradientDrawable  dialog_YEllow = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFF57F17,0xFFFF6F00});
    public static final GradientDrawable  dialog_RED = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFF44336,0xFFB0120A});
    public static final GradientDrawable  dialog_PINK = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFE91E63,0xFF9C27B0});
    public static final GradientDrawable  dialog_GREEN = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF009688,0xFF4CAF50});
    public static final GradientDrawable  dialog_BLUE = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF00838F,0xFF2196F3});

    // The computed size is not stored anywhere.
    static {
        // Runs once at class load, and Resources.getSystem() supplies the metrics without needing
        // a Context.
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, 3f, Resources.getSystem().getDisplayMetrics());
    }

}
