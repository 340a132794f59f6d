/*
 * Wraps HTTP DELETE calls as RxJava Singles yielding a Gson JsonObject, a Gson JsonArray, a String
 * or a byte array. Each method only describes the call. On subscription, it builds a RequestDelete
 * around the Single's emitter with the header and parameter clusters, attaches a new retry policy
 * and queues it through VollyController.getInstance(context). RequestDelete settles the emitter
 * with the Gson-parsed body or the Volley error. Subscription work runs on a fresh thread, and
 * results arrive on the Android main thread.
 */
package velvador.modules.connectivity.http.helper;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.gson.JsonArray;
import com.nio.xcore.types.DataTypes.Cluster;

import velvador.modules.connectivity.http.core.volly.VollyController;
import velvador.modules.connectivity.http.requests.RequestDelete;

public class RESTHelperDelete {

    static final String TAG_LOG = RESTHelperDelete.class.getSimpleName();
    /**
     * The DELETE retry settings; each queued request gets its own policy.
     */
    private static RetryPolicy newRetryPolicy() {
        // Starting at 5000 ms with five retries and multiplier 1f, Volley doubles the timeout
        // after each failure. A server that keeps timing out costs up to
        // 5000+10000+20000+40000+80000+160000 = 315000 ms before onError.
        return new DefaultRetryPolicy(5000, 5, 1f);
    }

    /**
     * inputHeader becomes the request's header map and inputParameter its parameter map, both with
     * every value turned into a String by RequestDelete.
     */
    public static Single<com.google.gson.JsonObject> CreateRequest_Json(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        // Because the request is built inside subscribe, each subscriber sends its own DELETE.
        // subscribeOn puts that work on a new thread, and observeOn delivers the outcome on the
        // main thread.
        return Single.create(new io.reactivex.SingleOnSubscribe<com.google.gson.JsonObject>() {
            @Override
            public void subscribe(final SingleEmitter<com.google.gson.JsonObject> emitter) throws Exception {
                RequestDelete request = new RequestDelete<com.google.gson.JsonObject>(
                        _url,
                        com.google.gson.JsonObject.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                // The queue tag is plain concatenation: tag "user" with uuidModule 7 gives
                // "user7", and "user1" with 23 gives the same tag as "user12" with 3.
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * A body that is not a JSON array makes Gson throw, which reaches the subscriber as onError
     * with a ParseError.
     */
    public static Single<JsonArray> CreateRequest_JsonArray(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<JsonArray>() {
            @Override
            public void subscribe(final SingleEmitter<JsonArray> emitter) throws Exception {

                RequestDelete request = new RequestDelete<JsonArray>(
                        _url,
                        JsonArray.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }


    /**
     * The String result is produced by Gson from the decoded body, so the response still passes
     * through JSON parsing.
     */
    public static Single<String> CreateRequest_String(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {

                RequestDelete request = new RequestDelete<String>(
                        _url,
                        String.class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * The bytes are produced by Gson from the body text, so the response must be JSON that maps to
     * byte[], for example [104,105].
     */
    public static Single<byte[]> CreateRequest_ByteArray(final Context context, final String _url, final String tag, final Cluster inputHeader, final Cluster inputParameter, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final SingleEmitter<byte[]> emitter) throws Exception {

                RequestDelete request = new RequestDelete<byte[]>(
                        _url,
                        byte[].class,
                        inputHeader,
                        inputParameter,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }


}
