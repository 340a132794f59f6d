/*
 * Maps a Transformations constant to a new Picasso Transformation from the wasabeef
 * picasso-transformations library. The single static method keeps no state, and each call builds a
 * fresh object. The GPU filters and the blur need a Context, while the circle crop does not.
 */
package velvador.modules.ui.image.enums;

import android.content.Context;

import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.KuwaharaFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class TransformationHelper {
    /**
     * Returns null for NoFilter, so callers must check for null before handing the result to
     * Picasso. A null transformation argument makes the enum switch throw NullPointerException.
     */
    public static Transformation getTransformation(Transformations transformation, Context context){
        switch (transformation){
            case NoFilter: return null;
            case Circle: return new CropCircleTransformation();
            case Bluer: return new BlurTransformation(context);
            case Toon: return new ToonFilterTransformation(context);
            case Sepia: return new SepiaFilterTransformation(context);
            case Contrast: return new jp.wasabeef.picasso.transformations.gpu.ContrastFilterTransformation(context);
            case Invert: return new InvertFilterTransformation(context);
            case Pixelation: return new PixelationFilterTransformation(context);
            case ketch: return new SketchFilterTransformation(context);
            case Swirl: return new SwirlFilterTransformation(context);
            case Brightness: return new jp.wasabeef.picasso.transformations.gpu.BrightnessFilterTransformation(context);
            case Kuwahara: return new KuwaharaFilterTransformation(context);
            case Vignette: return new VignetteFilterTransformation(context);
            // Every current Transformations constant has its own case above, so this branch is
            // reached only by a constant that has no matching case, and it also yields null.
            default: return null;
        }
    }


}
