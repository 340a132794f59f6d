/*
 * Writes every Number as an object {"value": <double>} and reads either that wrapped form or a
 * bare JSON value. Bare values are parsed with a fresh Gson into the requested type.
 */
package com.nio.core.applet.adapters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class NumberAdapter implements JsonDeserializer, JsonSerializer<Number> {

    private static final String TAG_LOG = NumberAdapter.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
        return deserializeNumber(elem, interfaceType, context);
    }


    public final JsonElement serialize(Number object, Type interfaceType, JsonSerializationContext serializationContext) {
        JsonObject wrapper = new JsonObject();
        Log.v(TAG_LOG, "serialize > object:" + object + "   interfaceType:" + interfaceType);
        // The value goes through doubleValue, so an integer 3 is written as 3.0.
        wrapper.addProperty("value", object.doubleValue() );
        return serializationContext.serialize(wrapper);
    }

    public final Number deserializeNumber(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
        Gson gson;
        gson = new Gson();

        // For the wrapped form, a missing "value" member or any conversion error returns null
        // instead of throwing.
        if (elem instanceof JsonObject) {
            Log.v(TAG_LOG, "deserialize > is JsonObject > elem= " + elem + "   interfaceType= " + interfaceType);

            try {
                JsonElement value = getRequiredMember((JsonObject) elem, "value");
                return gson.fromJson(value, Number.class);
            } catch (Exception e) {
                return null;
            }
        }
        Log.v(TAG_LOG, "deserialize > elem= " + elem + "   interfaceType= " + interfaceType);
        // Any other element, such as a plain number, is converted by a fresh Gson, which lacks
        // this adapter, so the call does not recurse.
        return gson.fromJson(elem, interfaceType);
    }
    
    /**
     * Throws JsonParseException when the member is absent; deserializeNumber turns that into null.
     */
    private JsonElement getRequiredMember(JsonObject jsonObject, String member) {

        if (jsonObject.get(member) == null)
            throw new JsonParseException("no '" + member + "' member found in json file.");
        return jsonObject.get(member);
    }
}
