package com.ui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts scale-independent pixels (font sizes) to pixels, with the user's font scale.
 */
public class UnitUtils {

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
