/*
 * Turns a drawable resource into a bitmap. A bitmap drawable returns its own bitmap, while a
 * framework or compat vector is rendered onto a new ARGB_8888 bitmap at its intrinsic width and
 * height.
 */
package com.nio.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class BitmapUtils {

    /**
     * The framework VectorDrawable exists only from API 21, so resourceToBitmap calls this
     * overload only behind an SDK check.
     */
    @TargetApi(21)
    private static Bitmap toBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, because a drawable with empty bounds draws nothing.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap toBitmap(VectorDrawableCompat vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }


    public static Bitmap resourceToBitmap(Context context, int resource) {
        Drawable drawable = AppCompatResources.getDrawable(context, resource);

        // The drawable may be a framework vector or a compat vector, so both vector branches are
        // needed.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return toBitmap((VectorDrawableCompat) drawable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawable instanceof VectorDrawable) {
                return toBitmap((VectorDrawable) drawable);
            }
        }

        // Also reached for shape, color or other drawable types, and when no drawable came back,
        // since instanceof is false for null.
        return null;
    }
}
