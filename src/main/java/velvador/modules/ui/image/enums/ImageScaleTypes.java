/*
 * Wraps each of the eight ImageView.ScaleType values in a same-named enum constant and exposes the
 * platform value through the public scaleType field, so callers can pick a scale type by this enum
 * and apply its field to an ImageView.
 */
package velvador.modules.ui.image.enums;

import android.widget.ImageView;

public enum ImageScaleTypes {
    CENTER (ImageView.ScaleType.CENTER),
    CENTER_CROP (ImageView.ScaleType.CENTER_CROP),
    CENTER_INSIDE (ImageView.ScaleType.CENTER_INSIDE),
    FIT_CENTER (ImageView.ScaleType.FIT_CENTER),
    FIT_END (ImageView.ScaleType.FIT_END),
    FIT_START (ImageView.ScaleType.FIT_START),
    FIT_XY (ImageView.ScaleType.FIT_XY),
    MATRIX (ImageView.ScaleType.MATRIX);

    public ImageView.ScaleType scaleType;
    ImageScaleTypes(ImageView.ScaleType scaleType){
        this.scaleType = scaleType;
    }
}
