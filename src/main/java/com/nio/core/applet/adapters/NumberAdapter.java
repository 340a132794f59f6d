package com.nio.core.applet.adapters;

import android.util.Log;

import com.google.b.f_2;
import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.o;
import com.google.b.p;
import com.google.b.s;
import com.google.b.t;

import java.lang.reflect.Type;

public class NumberAdapter implements k, t<Number> {

    private static final String TAG_LOG = "f";

    @Override
    public Object a(l elem, Type interfaceType, j context) throws p {
        return deserializeNumber(elem, interfaceType, context);
    }


    /**
     * Every Number is written as an object whose "value" is its doubleValue. An integer 3 is
     * therefore written as 3.0.
     */
    public final l a(Number object, Type interfaceType, s serializationContext) {
        o wrapper = new o();
        Log.v(TAG_LOG, "serialize > object:" + object + "   interfaceType:" + interfaceType);
        wrapper.a("value", object.doubleValue() );
        return serializationContext.a(wrapper);
    }

    /**
     * Two forms are read: the object form written above, and a bare value. An object without
     * "value" gives null rather than an error.
     */
    public final Number deserializeNumber(l elem, Type interfaceType, j context) throws p {
        f_2 gson;
        gson = new f_2();

        if (elem instanceof o) {
            Log.v(TAG_LOG, "deserialize > is JsonObject > elem= " + elem + "   interfaceType= " + interfaceType);

            try {
                l value = getRequiredMember((o) elem, "value");
                return gson.a(value, Number.class);
            } catch (Exception e) {
                return null;
            }
        }
        Log.v(TAG_LOG, "deserialize > elem= " + elem + "   interfaceType= " + interfaceType);
        return gson.a(elem, interfaceType);
    }
    
    private l getRequiredMember(o jsonObject, String member) {

        if (jsonObject.b(member) == null)
            throw new p("no '" + member + "' member found in json file.");
        return jsonObject.b(member);
    }
}
