/*
 * Maps TypefaceSetting to and from its plain Gson form. On reading, it rebuilds the runtime
 * typeface from the stored path using the Context given at construction. Both directions use a
 * fresh Gson, so the strategies and adapters set up in GsonFactory are not applied to this value.
 */
package com.nio.core.applet.adapters;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;

import java.lang.reflect.Type;

public class TypefaceAdapter implements JsonDeserializer, JsonSerializer<TypefaceSetting> {

    private static final String TAG_LOG = TypefaceAdapter.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
        return deserializeTypeface(elem, interfaceType, context);
    }

    /**
     * Used only to build the typeface on reading, and held for the adapter's lifetime.
     */
    private Context context;

    public TypefaceAdapter(Context c) {
        this.context = c;
    }

    public final JsonElement serialize(TypefaceSetting object, Type interfaceType, JsonSerializationContext serializationContext) {
        Gson gson = new Gson();
        TypefaceSetting tmp = object;
        JsonElement jsonTag = gson.toJsonTree(tmp, interfaceType);
        return jsonTag;
    }

    public final TypefaceSetting deserializeTypeface(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
        TypefaceSetting tmp = null;
        try {

            Gson gson = new Gson();
            tmp = gson.fromJson(elem, interfaceType);

            // A null or empty path leaves the typeface unset by this method; otherwise
            // GenerateTypeface fills it from the path.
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
