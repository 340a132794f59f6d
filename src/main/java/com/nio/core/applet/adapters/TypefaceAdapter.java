package com.nio.core.applet.adapters;

import android.content.Context;
import android.util.Log;

import com.google.b.f_2;
import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.p;
import com.google.b.s;
import com.google.b.t;
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;

import java.lang.reflect.Type;

public class TypefaceAdapter implements k, t<TypefaceSetting> {

    private static final String TAG_LOG = "h";

    @Override
    public Object a(l elem, Type interfaceType, j context) throws p {
        return deserializeTypeface(elem, interfaceType, context);
    }

    private Context context;

    /**
     * The Context is kept to build the typeface while deserializing.
     */
    public TypefaceAdapter(Context c) {
        this.context = c;
    }

    public final l a(TypefaceSetting object, Type interfaceType, s serializationContext) {
        f_2 gson = new f_2();
        TypefaceSetting tmp = object;
        l jsonTag = gson.a(tmp, interfaceType);
        return jsonTag;
    }

    /**
     * GenerateTypeface runs only for a non-empty path; otherwise typeface stays as parsed. Any
     * failure, including JSON null that parses to null, returns null.
     */
    public final TypefaceSetting deserializeTypeface(l elem, Type interfaceType, j context) throws p {
        TypefaceSetting tmp = null;
        try {

            f_2 gson = new f_2();
            tmp = gson.a(elem, interfaceType);

            if (!(tmp.path == null || tmp.path.isEmpty())) {
                tmp.typeface = TypefaceSetting.GenerateTypeface(this.context, tmp.path);
            }
            Log.v(TAG_LOG, "deserialize > typeface= " + tmp.typeface);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return tmp;
    }

}
