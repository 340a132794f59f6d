/*
 * Wraps HTTP GET calls as RxJava Singles that yield a Gson JsonObject, a Gson JsonArray, a String
 * or a byte array. Nothing is sent when a method returns. On subscription, a RequestGet is built
 * around the Single's emitter, given a fresh retry policy and queued through
 * VollyController.getInstance(context) under a tag. RequestGet then settles that emitter with the
 * parsed body or the Volley error.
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
import velvador.modules.connectivity.http.requests.RequestGet;

public class RESRHelperGet {

    static final String TAG_LOG = RESRHelperGet.class.getSimpleName();
    /**
     * Default policy settings; every request this class queues gets its own instance with these
     * settings, across all four result types.
     */
    private static RetryPolicy newRetryPolicy() {
        // Volley's DefaultRetryPolicy adds the current timeout times the multiplier after each
        // failure. With 1f the timeout doubles: 5000, 10000, 20000, 40000, 80000, then 160000 ms,
        // over at most six attempts.
        return new DefaultRetryPolicy(5000, 5, 1f);
    }

    /**
     * Yields the body parsed by Gson as a JsonObject. A JSON array body fails with a ParseError
     * instead.
     */
    public static Single<com.google.gson.JsonObject> CreateRequest_Json(final Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        // subscribeOn runs this callback, with its request building and queueing, on a new thread
        // for each subscription. observeOn moves onSuccess and onError to the Android main thread.
        return Single.create(new io.reactivex.SingleOnSubscribe<com.google.gson.JsonObject>() {
            @Override
            public void subscribe(final SingleEmitter<com.google.gson.JsonObject> emitter) throws Exception {

                RequestGet request = new RequestGet<com.google.gson.JsonObject>(
                        _url,
                        com.google.gson.JsonObject.class,
                        inputHeader,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                // The tag joins tag and uidModule with no separator: "feed" and 3 give "feed3",
                // and "feed1" with 23 gives the same "feed123" as "feed12" with 3.
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * Same flow as CreateRequest_Json, but the body must be a JSON array; an object body ends in
     * onError.
     */
    public static Single<JsonArray> CreateRequest_JsonArray(final Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return Single.create(new io.reactivex.SingleOnSubscribe<JsonArray>() {
            @Override
            public void subscribe(final SingleEmitter<JsonArray> emitter) throws Exception {

                RequestGet request = new RequestGet<JsonArray>(
                        _url,
                        JsonArray.class,
                        inputHeader,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * The body is not handed over as is. Gson reads it into a String, and a body Gson cannot read
     * that way ends in onError.
     */
    public static Single<String> CreateRequest_String(Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return Single.create(new io.reactivex.SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {

                RequestGet request = new RequestGet<String>(
                        _url,
                        String.class,
                        inputHeader,
                        emitter);
                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * The byte[] also comes from Gson reading the decoded body text, so the body must be JSON such
     * as [1,2,3], not raw binary bytes.
     */
    public static Single<byte[]> CreateRequest_Binary(Context context, final String _url, final String tag, final Cluster inputHeader,final int uidModule)
    {

        return Single.create(new io.reactivex.SingleOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final SingleEmitter<byte[]> emitter) throws Exception {

                RequestGet request = new RequestGet<byte[]>(
                        _url,
                        byte[].class,
                        inputHeader,
                        emitter);
                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uidModule));


            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

}
