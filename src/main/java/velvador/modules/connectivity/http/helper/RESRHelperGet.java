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
import velvador.modules.connectivity.http.requests.RequestGet;

/**
 * Each factory wraps one GET. The request is built and queued only inside subscribe, so every
 * subscription sends its own request.
 */
public class RESRHelperGet {

    static final String TAG_LOG = RESRHelperGet.class.getSimpleName();
    /**
     * One policy instance is shared by every request this class queues, across all four result
     * types.
     */
    private static r retryPolicy = new e_2(5000, 5, 1f);

    public static o<com.google.b.o> CreateRequest_Json(final Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return o.a(new b.a.r<com.google.b.o>() {
            @Override
            public void subscribe(final p<com.google.b.o> emitter) throws Exception {

                // The emitter doubles as the request listener, so parsed results and errors both
                // reach the subscriber through it.
                RequestGet request = new RequestGet<com.google.b.o>(
                        _url,
                        com.google.b.o.class,
                        inputHeader,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                // The queue tag is tag and uidModule joined as text, e.g. "sensor" and 12 give
                // "sensor12"; different pairs can collide, as "a1" with 23 and "a12" with 3 both
                // give "a123".
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<i> CreateRequest_JsonArray(final Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return o.a(new b.a.r<i>() {
            @Override
            public void subscribe(final p<i> emitter) throws Exception {

                RequestGet request = new RequestGet<i>(
                        _url,
                        i.class,
                        inputHeader,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<String> CreateRequest_String(Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return o.a(new b.a.r<String>() {
            @Override
            public void subscribe(final p<String> emitter) throws Exception {

                RequestGet request = new RequestGet<String>(
                        _url,
                        String.class,
                        inputHeader,
                        emitter);
                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<byte[]> CreateRequest_Binary(Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return o.a(new b.a.r<byte[]>() {
            @Override
            public void subscribe(final p<byte[]> emitter) throws Exception {

                RequestGet request = new RequestGet<byte[]>(
                        _url,
                        byte[].class,
                        inputHeader,
                        emitter);
                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

}
