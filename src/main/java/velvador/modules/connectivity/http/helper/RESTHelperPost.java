/*
 * Wraps HTTP POST calls as RxJava Singles for four result types: Gson JsonObject, Gson JsonArray,
 * String and byte array. On subscription, each method builds a RequestPost that holds the Single's
 * emitter, the header map and the parameter map. It gives the request a new retry policy and
 * queues it through VollyController.getInstance(context) under a combined tag. RequestPost sends
 * the parameters as Volley's form-encoded body and settles the emitter with the parsed response or
 * the failure. Work before queueing runs on a new thread, and outcomes are observed on the Android
 * main thread.
 */
package velvador.modules.connectivity.http.helper;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.gson.JsonArray;

import java.util.HashMap;

import velvador.modules.connectivity.http.core.volly.VollyController;
import velvador.modules.connectivity.http.requests.RequestPost;

public class RESTHelperPost {

    static final String TAG_LOG = RESTHelperPost.class.getSimpleName();
    /**
     * Settings every request starts from; each request gets its own policy.
     */
    private static RetryPolicy newRetryPolicy() {
        // The timeout starts at 5000 ms and doubles on each of up to five retries with multiplier
        // 1f. Each retry sends the POST body again, so the server may receive it more than once.
        return new DefaultRetryPolicy(5000, 5, 1f);
    }

    /**
     * headerMap and parametersMap may hold any values. RequestPost stores String.valueOf of each,
     * so 1 becomes "1" and null becomes "null".
     */
    public static Single<com.google.gson.JsonObject> CreateRequest_Json(final Context context,final String _url, final String tag,final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {

        // Because the request is created inside subscribe, every subscription sends a new POST.
        // subscribeOn and observeOn choose the threads for that work and for the result.
        return Single.create(new io.reactivex.SingleOnSubscribe<com.google.gson.JsonObject>(){
            @Override
            public void subscribe(final SingleEmitter<com.google.gson.JsonObject> emitter) throws Exception {

                RequestPost request = new RequestPost<com.google.gson.JsonObject>(
                        _url,
                        com.google.gson.JsonObject.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                // The tag is tag followed directly by uuidModule, for example "login" and 2 give
                // "login2".
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

    /**
     * Expects a JSON array body; anything else surfaces as onError with a ParseError.
     */
    public static Single<JsonArray> CreateRequest_JsonArray(final Context context,final String _url, final String tag,final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<JsonArray>() {
            @Override
            public void subscribe(final SingleEmitter<JsonArray> emitter) throws Exception {

                RequestPost request = new RequestPost<JsonArray>(
                        _url,
                        JsonArray.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }


    /**
     * The String result is what Gson reads from the decoded body, not the body text passed through
     * unchanged.
     */
    public static Single<String> CreateRequest_String(final Context context, final String _url, final String tag, final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {

                RequestPost request = new RequestPost<String>(
                        _url,
                        String.class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }


    /**
     * The byte[] comes from Gson reading the body text as a JSON array of numbers such as [1,2,3],
     * not from the raw response bytes.
     */
    public static Single<byte[]> CreateRequest_ByteArray(final Context context, final String _url, final String tag, final HashMap<String,Object> headerMap, final HashMap<String,Object> parametersMap, final int uuidModule)
    {
        return Single.create(new io.reactivex.SingleOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final SingleEmitter<byte[]> emitter) throws Exception {

                RequestPost request = new RequestPost<byte[]>(
                        _url,
                        byte[].class,
                        headerMap,
                        parametersMap,
                        emitter);

                request.setRetryPolicy(newRetryPolicy());
                VollyController.getInstance(context).addToRequestQueue(request, (tag+uuidModule));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) ;

    }

}
