package com.ui.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Tints a drawable, or the drawable an image view shows, with one colour.
 */
public class DrawableTinter {

    public static void tint(Drawable drawable, int color) {
        if (drawable != null)
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tint(ImageView imageView, int color) {
        if (imageView != null)
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
