/*
 * Bridges Volley to RxJava. Each send method builds a Gson-backed GET or POST request for a
 * resolved URL, gives it a fresh retry policy and queues it under a tag through the app
 * controller. It then turns the outcome into emitter events. A parsed reply becomes one onNext
 * followed by onComplete. A Volley error, or any exception while building or queuing, becomes
 * onError.
 */
package com.SERVER.wwwniomatic;

import io.reactivex.ObservableEmitter;

import com.AppController;
import com.SERVER.ServerUrls;
import com.SERVER.wwwniomatic.requests.GetGsonRequest;
import com.SERVER.wwwniomatic.requests.PostGsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.Map;

public class RequestHelper {

    /**
     * Timeout starts at 5 s with up to 5 retries. Volley adds timeout×1.0 after each try, so
     * attempts wait 5, 10, 20, 40, 80 and 160 s. Each request gets its own policy with these
     * settings, since a policy keeps its retry count and grown timeout.
     */
    static RetryPolicy newRetryPolicy() {
        return new DefaultRetryPolicy(5*1000, 5, (float) 1.0);
    }


    /**
     * Headers go to the GET request as given, and the reply body is parsed into classType.
     */
    public static <T> void sendGet(String url, Map<String,String> headers, Class<T> classType, final String cn_tag, final ObservableEmitter<T> observableEmitter){
        try {
            Response.ErrorListener errorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this only after the retry policy has given up, so the
                    // subscriber sees one failure rather than one per attempt.
                    observableEmitter.onError(error);
                }

            };
            Response.Listener successListener = new Response.Listener<T>(){
                @Override
                public void onResponse(T response) {
                    observableEmitter.onNext(response);
                    // Completing right after the single value makes the emitter a one-shot source.
                    observableEmitter.onComplete();
                }
            };
            GetGsonRequest getGsonRequest = new GetGsonRequest<T>(ServerUrls.resolve(url),classType,headers,successListener, errorListener);
            getGsonRequest.setRetryPolicy(newRetryPolicy());
            AppController.getInstance().addToRequestQueue(getGsonRequest, cn_tag);
        } catch (Exception e) {
            observableEmitter.onError(e);
        }
    }


    /**
     * Params become the POST form body; no headers are passed, so the request builds its own map.
     */
    public static <T> void sendPost(String url, Map<String,String> params, Class<T> classType, final String cn_tag, final ObservableEmitter<T> observableEmitter){
        try {
            Response.ErrorListener errorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    observableEmitter.onError(error);
                }

            };

            Response.Listener successListener = new Response.Listener<T>(){
                @Override
                public void onResponse(T response) {
                    observableEmitter.onNext(response);
                    observableEmitter.onComplete();
                }
            };
            PostGsonRequest postGsonRequest = new PostGsonRequest<T>(ServerUrls.resolve(url),classType,null,params,successListener, errorListener);
            postGsonRequest.setRetryPolicy(newRetryPolicy());
            AppController.getInstance().addToRequestQueue(postGsonRequest, cn_tag);
        } catch (Exception e) {
            observableEmitter.onError(e);
        }
    }


}
