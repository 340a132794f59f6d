package com.ui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the display of the given context.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
