package velvador.modules.connectivity.http.helper;

import android.content.Context;

import b.a.a.b.a_2;
import b.a.o;
import b.a.p;

import com.android.volley.e_2;
import com.android.volley.r;
import com.google.b.i;
import com.nio.xcore.types.DataTypes.Cluster;

import velvador.modules.connectivity.http.core.volly.VollyController;
import velvador.modules.connectivity.http.requests.RequestDelete;

/**
 * Same pattern as the GET helper, but each request also carries inputParameter, which
 * RequestDelete converts to string values.
 */
public class RESTHelperDelete {

    static final String TAG_LOG = RESTHelperDelete.class.getSimpleName();
    /**
     * Shared by all requests this class queues; changing it changes every DELETE variant at once.
     */
    private static r retryPolicy = new e_2(5000, 5, 1f);

    /**
     * inputHeader and inputParameter are passed where Map<String,Object> is expected; null values
     * in them are sent as the text "null".
     */
    public static o<com.google.b.o> CreateRequest_Json(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return o.a(new b.a.r<com.google.b.o>() {
            @Override
            public void subscribe(final p<com.google.b.o> emitter) throws Exception {
                // A new request is created on each subscribe call, so subscribing again sends the
                // DELETE again. The emitter receives both the parsed body and any error.
                RequestDelete request = new RequestDelete<com.google.b.o>(
                        _url,
                        com.google.b.o.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                // The tag is tag followed by uuidModule as decimal text, e.g. "door" and 7 give
                // "door7"; different pairs can produce the same tag.
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<i> CreateRequest_JsonArray(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return o.a(new b.a.r<i>() {
            @Override
            public void subscribe(final p<i> emitter) throws Exception {

                RequestDelete request = new RequestDelete<i>(
                        _url,
                        i.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }


    public static o<String> CreateRequest_String(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return o.a(new b.a.r<String>() {
            @Override
            public void subscribe(final p<String> emitter) throws Exception {

                RequestDelete request = new RequestDelete<String>(
                        _url,
                        String.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<byte[]> CreateRequest_ByteArray(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return o.a(new b.a.r<byte[]>() {
            @Override
            public void subscribe(final p<byte[]> emitter) throws Exception {

                RequestDelete request = new RequestDelete<byte[]>(
                        _url,
                        byte[].class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }


}
