package velvador.modules.ui.image.enums;

import android.content.Context;

import com.squareup.picasso.ae;

import jp.a.a.a.a.d_2;
import jp.a.a.a.a.e_2;
import jp.a.a.a.a.f_2;
import jp.a.a.a.a.g;
import jp.a.a.a.a.h;
import jp.a.a.a.a.i;
import jp.a.a.a.a.j;
import jp.a.a.a.a.k;
import jp.a.a.a.a_2;
import jp.a.a.a.b_2;

public class TransformationHelper {
    /**
     * Each call returns a new instance. NoFilter and any constant the switch does not match return
     * null, so callers must treat null as "no transformation". A null argument throws
     * NullPointerException from the enum switch. Circle is the only case that does not use
     * context.
     */
    public static ae getTransformation(Transformations transformation, Context context){
        switch (transformation){
            case NoFilter: return null;
            case Circle: return new b_2();
            case Bluer: return new a_2(context);
            case Toon: return new j(context);
            case Sepia: return new g(context);
            case Contrast: return new jp.a.a.a.a.b_2(context);
            case Invert: return new d_2(context);
            case Pixelation: return new f_2(context);
            case ketch: return new h(context);
            case Swirl: return new i(context);
            case Brightness: return new jp.a.a.a.a.a_2(context);
            case Kuwahara: return new e_2(context);
            case Vignette: return new k(context);
            default: return null;
        }
    }


}
