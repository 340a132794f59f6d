/*
 * Holds a gradient description whose fields Gson maps to the JSON keys type, colors, orientation
 * and angle, and turns it into an Android GradientDrawable. CreateGradientDrawable reads the
 * current fields on each call and copies the colors into new arrays. Setter changes therefore show
 * only in drawables created afterwards, while earlier drawables keep what they were built with.
 */
package com.nio.xcore.types.AppearanceTypes;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GradientSetting {
    /**
     * Package-private; defaults to LINEAR when JSON omits the key.
     */
    @SerializedName(value = "type")
    GRADIENT_TYPE gradient_type = GRADIENT_TYPE.LINEAR;

    @SerializedName(value = "colors")
    public List<Integer> colors = new ArrayList<>();

    /**
     * Defaults to top-left to bottom-right when JSON omits the key.
     */
    @SerializedName(value = "orientation")
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;

    @SerializedName(value = "angle")
    public float angle = 0;

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public GRADIENT_TYPE getGradient_type() {
        return gradient_type;
    }

    public void setGradient_type(GRADIENT_TYPE gradient_type) {
        this.gradient_type = gradient_type;
    }

    /**
     * Gson writes and reads these constants as the lowercase strings linear, circular and sweep.
     */
    public enum GRADIENT_TYPE {
        @SerializedName(value = "linear")
        LINEAR,
        @SerializedName(value = "circular")
        CIRCULAR,
        @SerializedName(value = "sweep")
        SWEEP;
    }

    public GradientDrawable CreateGradientDrawable() {
        // Bounds, and so the size the radius depends on, are only known when the drawable is laid
        // out, so the radius is recomputed on every bounds change.
        GradientDrawable gd = new GradientDrawable() {
            @Override
            protected void onBoundsChange(Rect r) {
                super.onBoundsChange(r);
                // A circular gradient reaches the corners, as in the picker's preview: its radius
                // is half the diagonal. Example: 60×80 gives 50.
                setGradientRadius((float) Math.hypot(r.width(), r.height()) / 2);
            }
        };
        gd.setShape(GradientDrawable.RECTANGLE); // <shape android:shape="rectangle">
        // An empty list gives two transparent stops, so nothing visible is drawn; a single color
        // is repeated so the fill is uniform.
        if (colors.size() == 0) {
            gd.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        } else if (colors.size() == 1) {
            gd.setColors(new int[]{colors.get(0), colors.get(0)});
        } else {
            // setColors takes an int array, so the list is unboxed entry by entry; a null entry
            // throws NullPointerException.
            int[] colorsInt = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorsInt[i] = colors.get(i);
            }
            gd.setColors(colorsInt);
        }
        gd.setOrientation(orientation);
        // If gradient_type is null, no branch matches and the drawable keeps its default gradient
        // type.
        if (gradient_type == GRADIENT_TYPE.SWEEP) {
            gd.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        } else if (gradient_type == GRADIENT_TYPE.CIRCULAR) {
            gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        } else if (gradient_type == GRADIENT_TYPE.LINEAR) {
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        gd.setDither(true);
        return gd;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }
}
