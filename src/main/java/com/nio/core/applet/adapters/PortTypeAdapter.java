/*
 * Reads PortTypeInterface values by trying each class in a shared static map until plain Gson
 * produces a non-null object. It writes them with plain Gson using the given type. The map must be
 * filled before reading; if it is empty or no class yields an object, the error is logged and the
 * result is null.
 */
package com.nio.core.applet.adapters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class PortTypeAdapter<T extends PortTypeInterface> implements JsonDeserializer, JsonSerializer<T> {

    private static final String TAG_LOG = PortTypeAdapter.class.getSimpleName();

    /**
     * Static registry shared by all instances. Only the class values are used for parsing; the
     * keys just drive the iteration. ConcurrentHashMap iteration order is not insertion order.
     */
    public static final ConcurrentHashMap<String, Class<PortTypeInterface>> map_portTypeInterfaces = new ConcurrentHashMap<>();

    @Override
    public Object deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {

        return deserializeTag(elem, interfaceType, context);
    }

    public final JsonElement serialize(T object, Type interfaceType, JsonSerializationContext serializationContext) {
        Log.d(TAG_LOG, "serialize object:" + object + "   interfaceType:" + interfaceType);
        Gson gson = new Gson();
        // A fresh Gson has none of the registered adapters, so this call does not come back into
        // this adapter.
        JsonElement jsonTag = gson.toJsonTree(object, interfaceType);
        JsonElement root = serializationContext.serialize(jsonTag);
        Log.v(TAG_LOG, "serialized = " + root);
        return root;
    }

    /**
     * Возвращает типизированный контейнер для порта тэга
     * подготавливает объекты и осуществляет десериализацию
     */
    public final T deserializeTag(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {

        if (elem == null) return null;
        Log.d(TAG_LOG, "elem = " + elem);
        Log.d(TAG_LOG, "interfaceType = " + interfaceType);

        try {
            // Any failure, including the exception thrown when nothing matches, is caught and
            // gives null.
            Object object = findPortTypeObject(elem);
            Log.v(TAG_LOG, "deserialize obj:  class:" + (object.getClass()) + "   obj:" + object);
            return (T) object;
        } catch (Exception e) {
            Log.e(TAG_LOG, "elem is null!!!");
            e.printStackTrace();
        }

        return null;
    }

    private Object findPortTypeObject(JsonElement element) {
        Gson gson = new Gson();
        for (String port_tag_class : map_portTypeInterfaces.keySet()) {
             // For a JSON object, plain Gson ignores members the class lacks, so a non-null result
             // only shows that parsing succeeded. The first class in the map's iteration order
             // that parses is returned.
             Object portType = gson.fromJson(element, map_portTypeInterfaces.get(port_tag_class));
            Log.v(TAG_LOG, "findObjectNew   obj= " + portType);
            if (portType != null)
                return portType;
        }
        throw new JsonParseException("Tag not fined");
    }
}
