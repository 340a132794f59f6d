package com.nio.xcore.material;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Colour helpers shared by the module views and dialogs.
 * (The dialog gradients, dialog_BLUE and the others, are in com.ui.gradient.GradientColors.)
 */
public class COLOR {

    /**
     * Scales each RGB channel by factor and keeps alpha, as BackPanelViewAbstract.darker does.
     */
    public static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.max((int) (Color.red(color) * factor), 0),
                Math.max((int) (Color.green(color) * factor), 0),
                Math.max((int) (Color.blue(color) * factor), 0));
    }

    /**
     * Black text on bright colours and white text on dark ones (luma below one half).
     */
    public static int ContrastColor(int background) {
        double luma = (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255;
        return luma > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * A rounded rectangle shading from color (top left) to color darkened by factor (bottom right).
     */
    public static GradientDrawable CreateGradient(int color, float factor, int cornerRadius) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, darker(color, factor)});
        gd.setCornerRadius(cornerRadius);
        return gd;
    }
}
