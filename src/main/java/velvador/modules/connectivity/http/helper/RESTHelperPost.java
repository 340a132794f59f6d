package velvador.modules.connectivity.http.helper;

import android.content.Context;

import b.a.a.b.a_2;
import b.a.o;
import b.a.p;

import com.android.volley.e_2;
import com.android.volley.r;
import com.google.b.i;

import java.util.HashMap;

import velvador.modules.connectivity.http.core.volly.VollyController;
import velvador.modules.connectivity.http.requests.RequestPost;

/**
 * Unlike the GET and DELETE helpers, these take plain HashMaps for headers and parameters. Each
 * value is turned into text with String.valueOf when the request is built.
 */
public class RESTHelperPost {

    static final String TAG_LOG = RESTHelperPost.class.getSimpleName();
    /**
     * One instance shared by every request this class queues.
     */
    private static r retryPolicy = new e_2(5000, 5, 1f);

    /**
     * The maps are held by reference until subscribe runs and are converted only then, so changes
     * the caller makes before subscribing are included.
     */
    public static o<com.google.b.o> CreateRequest_Json(final Context context,final String _url, final String tag,final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {

        return o.a(new b.a.r<com.google.b.o>(){
            @Override
            public void subscribe(final p<com.google.b.o> emitter) throws Exception {

                // Built inside subscribe, so a caller that subscribes twice sends two POSTs. The
                // emitter is the listener for both success and error.
                RequestPost request = new RequestPost<com.google.b.o>(
                        _url,
                        com.google.b.o.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                // The queue tag joins tag and uuidModule, e.g. "upload" and 3 give "upload3";
                // pairs like "a1" with 23 and "a12" with 3 share "a123".
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

    public static o<i> CreateRequest_JsonArray(final Context context,final String _url, final String tag,final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return o.a(new b.a.r<i>() {
            @Override
            public void subscribe(final p<i> emitter) throws Exception {

                RequestPost request = new RequestPost<i>(
                        _url,
                        i.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }


    public static o<String> CreateRequest_String(final Context context, final String _url, final String tag, final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return o.a(new b.a.r<String>() {
            @Override
            public void subscribe(final p<String> emitter) throws Exception {

                RequestPost request = new RequestPost<String>(
                        _url,
                        String.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }


    public static o<byte[]> CreateRequest_ByteArray(final Context context, final String _url, final String tag, final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return o.a(new b.a.r<byte[]>() {
            @Override
            public void subscribe(final p<byte[]> emitter) throws Exception {

                RequestPost request = new RequestPost<byte[]>(
                        _url,
                        byte[].class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(retryPolicy);
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).b(b.a.h.a_2.d()).a(a_2.a()) ;

    }

}
