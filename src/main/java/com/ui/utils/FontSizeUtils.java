package com.ui.utils;

import android.content.Context;

/**
 * Font sizes given in sp, as pixels for a Paint.
 */
public class FontSizeUtils {

    public static float toPx(Context context, float sp) {
        return UnitUtils.spToPx(context, sp);
    }
}
